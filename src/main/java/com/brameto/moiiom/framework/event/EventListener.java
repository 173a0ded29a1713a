/*
 * Callback interface whose onEvent is passed the Event being delivered.
 */
package com.brameto.moiiom.framework.event;

public interface EventListener {

    void onEvent(Event event);
}

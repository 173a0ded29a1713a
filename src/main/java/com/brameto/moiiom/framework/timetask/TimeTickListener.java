/*
 * Contract for a tick callback: a name plus a per-tick hook.
 */
package com.brameto.moiiom.framework.timetask;

public interface TimeTickListener {


    public String getName();

    public void onServerTimeTick();
}

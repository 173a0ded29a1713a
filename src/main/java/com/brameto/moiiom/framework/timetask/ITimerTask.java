/*
 * Contract for a timed task: init prepares it, and startTask begins it.
 */
package com.brameto.moiiom.framework.timetask;

public interface ITimerTask {

    void init();

    void startTask();
}

package com.brameto.moiiom.framework.event;

import com.alibaba.fastjson.JSONObject;

/**
 * A named event, found at startup on beans annotated with EventInstance.
 */
public interface Event {

    String getName();

    void setEventParams(JSONObject eventParams);

    EventListener[] eventListeners();

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}

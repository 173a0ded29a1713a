/*
 * Stores JSON handlers in a plain HashMap keyed by service name. Adding under an existing name
 * replaces the old handler, and lookups or removals of unknown names return null.
 */
package com.brameto.moiiom.framework.business.handler.impl;

import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandlerContainer;

import java.util.HashMap;

public class DefaultJsonHandlerContainer implements JsonHandlerContainer
{
    /**
     * HashMap is not synchronized, so add and get calls from several threads need outside locking.
     */
    private final HashMap<String, JsonHandler> container = new HashMap<>();

    public void addJsonService(String serviceName, JsonHandler webService)
    {
        container.put(serviceName, webService);
    }

    public JsonHandler getJsonService(String serviceName)
    {
        return container.get(serviceName);
    }

    public JsonHandler removeJsonService(String serviceName)
    {
        return container.remove(serviceName);
    }
}

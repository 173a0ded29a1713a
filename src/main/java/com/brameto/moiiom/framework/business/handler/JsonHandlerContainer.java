/*
 * Name-keyed registry contract for adding, looking up and removing JSON handlers.
 */
package com.brameto.moiiom.framework.business.handler;

public interface JsonHandlerContainer
{
    void addJsonService(String serviceName, JsonHandler webService);
    JsonHandler getJsonService(String serviceName);
    JsonHandler removeJsonService(String serviceName);
}

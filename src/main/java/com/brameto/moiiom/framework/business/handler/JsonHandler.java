/*
 * Contract for handling a request object received on a Netty channel, identified by name.
 */
package com.brameto.moiiom.framework.business.handler;

import org.jboss.netty.channel.Channel;

public interface JsonHandler
{
    void handleRequest(Channel channel, Object request);
    String getName();
}

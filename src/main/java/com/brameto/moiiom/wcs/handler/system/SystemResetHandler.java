/*
 * Answers the JSON network request registered under the name SystemReset. It adds Result=Success
 * to the received object and sends that same object back on the calling channel through the
 * injected response proxy. The handler does no other work.
 */
package com.brameto.moiiom.wcs.handler.system;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetJsonHandler
public class SystemResetHandler implements JsonHandler {
	private static final Logger log = LoggerFactory.getLogger(SystemResetHandler.class);
	private static final String NAME = "SystemReset";
	private final JsonResponseProxy responseProxy;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void handleRequest(Channel channel, Object content) {
		// The cast needs the content to be a JSONObject; any other type throws ClassCastException
		// before a reply is sent.
		JSONObject responseObj = (JSONObject) content;
		responseObj.put("Result","Success");
		responseProxy.commitResponse(channel, responseObj);
	}

	public SystemResetHandler(JsonResponseProxy responseProxy) {
		this.responseProxy = responseProxy;
	}
}

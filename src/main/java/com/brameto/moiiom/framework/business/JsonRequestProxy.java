/*
 * Routes incoming JSON messages to named handlers. init registers every NetJsonHandler-annotated
 * bean that implements JsonHandler in a DefaultJsonHandlerContainer under its getName.
 * handleRequest decodes the message, reads its ServiceName field and passes the parsed object to
 * the handler registered under that name. Registration happens once in @PostConstruct through
 * SpringUtils, so the bean factory must already be held there; after that the container is only
 * read.
 */
package com.brameto.moiiom.framework.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brameto.common.RequestHandler;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandlerContainer;
import com.brameto.moiiom.framework.business.handler.impl.DefaultJsonHandlerContainer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Hands each received JSON message to the handler whose name equals its ServiceName. Unknown or
 * malformed messages are logged and dropped; the connection stays open.
 */
@Component("JsonRequestProxy")
public class JsonRequestProxy implements RequestHandler
{
    private static final Logger log = LoggerFactory.getLogger(JsonRequestProxy.class);

    /**
     * Holds the ServiceName-to-handler mapping that init fills.
     */
    private final JsonHandlerContainer jsonHandlerContainer = new DefaultJsonHandlerContainer();


    @PostConstruct
    public void init()
    {
        Map<String, Object> beans = SpringUtils.getBeansWithAnnotation(NetJsonHandler.class);
        log.info("[NetJsonHandler] Bean Count : [" + beans.size() + "]");
        beans.forEach((key, value) -> {
            if (value instanceof JsonHandler)
            {
                JsonHandler handler = (JsonHandler)value;
                jsonHandlerContainer.addJsonService(handler.getName(), handler);
            }
        });
    }



    @Override
    public void handleRequest(Channel channel, Object request)
    {
        try
        {
            // A byte array is decoded as UTF-8; any other request is turned into text with
            // String.valueOf before parsing.
            String text = request instanceof byte[] ? new String((byte[])request, StandardCharsets.UTF_8) : String.valueOf(request);
            // OrderedField keeps the field order, so echoed messages go back as they came.
            JSONObject requestObj = JSON.parseObject(text, Feature.OrderedField);
            // A message without a ServiceName field passes null to the lookup below.
            String serviceName = requestObj.getString("ServiceName");

            JsonHandler handler = jsonHandlerContainer.getJsonService(serviceName);
            if (handler == null)
            {
                log.warn("[JsonRequestProxy] No handler for ServiceName : " + serviceName);
                return;
            }
            // The handler receives the parsed object, with its original field order, together with
            // the channel to reply on.
            handler.handleRequest(channel, requestObj);
        }
        catch (Exception ex)
        {
            // Parse errors and handler exceptions both end up here; only the exception message is
            // logged, without the stack trace, and this proxy sends no reply.
            log.error("[JsonRequestProxy] Message dropped : " + ex.getMessage());
        }
    }
}

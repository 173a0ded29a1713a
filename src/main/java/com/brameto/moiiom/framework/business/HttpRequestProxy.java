/*
 * Sends outbound HTTP GET or JSON POST requests asynchronously with OkHttp and returns each
 * outcome as a JSON object over a Netty channel through JsonResponseProxy. Both methods read "Url"
 * and "ServiceName" from the parameters, enqueue the call and return at once, so the reply is
 * built later on OkHttp's callback thread. Every reply echoes the ServiceName. Each call creates
 * its own OkHttpClient.
 */
package com.brameto.moiiom.framework.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestProxy")
public class HttpRequestProxy
{
    private static final Logger log = LoggerFactory.getLogger(HttpRequestProxy.class);
    private final JsonResponseProxy responseProxy;

    public void getMethod(final Channel channel, JSONObject paramsObj) throws IOException
    {
        // A missing or malformed Url makes the URL constructor throw before any request is sent,
        // and the exception propagates to the caller.
        URL url = new URL(paramsObj.getString("Url"));
        final String serviceName = paramsObj.getString("ServiceName");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback()
        {
            public void onFailure(Call call, IOException e)
            {
                // JSONObject(true) keeps keys in insertion order, so the serialized reply lists
                // ServiceName, MethodName and Code in that order.
                JSONObject responseObj = new JSONObject(true);
                responseObj.put("ServiceName", serviceName);
                responseObj.put("MethodName", "Get");
                // 1001 marks a GET that never got a response. It is not an HTTP status, and the
                // exception text is not included.
                responseObj.put("Code", 1001);

                responseProxy.commitResponse(channel, responseObj);
            }

            public void onResponse(Call call, Response response) throws IOException
            {
                JSONObject responseObj = new JSONObject(true);

                responseObj.put("ServiceName", serviceName);
                responseObj.put("MethodName", "Get");
                responseObj.put("Code", response.code());
                // Every HTTP status, including 4xx and 5xx, arrives here with its real code. The
                // whole body is read into memory and decoded with the platform default charset.
                responseObj.put("Content", new String(response.body().bytes()));

                responseProxy.commitResponse(channel, responseObj);
            }
        });
    }

    public void postMethod(Channel channel, JSONObject paramsObj) throws IOException
    {
        URL url = new URL(paramsObj.getString("Url"));
        // Content must be a JSON object. If it is missing, toJSONString below throws
        // NullPointerException before any request is queued.
        final JSONObject contentObj = paramsObj.getJSONObject("Content");
        final String serviceName = paramsObj.getString("ServiceName");

        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), contentObj.toJSONString());
        Request request = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback()
        {
            public void onFailure(Call call, IOException e)
            {
                JSONObject responseObj = new JSONObject(true);

                responseObj.put("ServiceName", serviceName);
                responseObj.put("MethodName", "Post");
                // A failed POST is reported as 500 and carries the content that was sent plus the
                // exception message as Reason.
                responseObj.put("Code", 500);
                responseObj.put("Content", contentObj);
                responseObj.put("Reason", e.getMessage());

                responseProxy.commitResponse(channel, responseObj);
            }

            public void onResponse(Call call, Response response) throws IOException
            {
                JSONObject responseObj;
                String postBody = "None";

                if (response.body() == null)
                {
                    responseObj = new JSONObject(true);
                    responseObj.put("MethodName", "Post");
                    responseObj.put("Content", postBody);
                }
                else
                {
                    postBody = new String(response.body().bytes());
                    try
                    {
                        // A body that is JSON text such as {"a":1} becomes the reply itself, with
                        // no MethodName. Empty text yields null, and text such as "ok" throws;
                        // both cases fall through to the wrapper below, giving {MethodName: Post,
                        // Content: "ok"}.
                        responseObj = JSON.parseObject(postBody);
                    }
                    catch (RuntimeException e)
                    {
                        responseObj = null;
                    }
                    if (responseObj == null)
                    {
                        responseObj = new JSONObject(true);
                        responseObj.put("MethodName", "Post");
                        responseObj.put("Content", postBody);
                    }
                }

                // These keys are written last, so they overwrite same-named keys from a parsed
                // body. In every branch Content ends up as the posted request object, replacing
                // the raw body text stored earlier.
                responseObj.put("ServiceName", serviceName);
                responseObj.put("Code", response.code());
                responseObj.put("Content", contentObj);

                responseProxy.commitResponse(channel, responseObj);
            }
        });
    }

    /**
     * Spring supplies the JsonResponseProxy through this constructor.
     */
    public HttpRequestProxy(JsonResponseProxy responseProxy)
    {
        this.responseProxy = responseProxy;
    }
}

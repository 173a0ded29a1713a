/*
 * Sends JSON POST, PUT and DELETE requests and GET requests through an injected OkHttp client and
 * returns the response body as a string. Public methods optionally append query parameters to the
 * URL with getHttpUrl, then build a request with or without headers. Every path ends in execute,
 * which runs the call synchronously. It returns an empty string for non-2xx responses, for thrown
 * exceptions and for methods executeWithHeaders does not handle, so callers cannot tell these
 * cases apart from an empty body.
 */
package com.brameto.moiiom.common.utils.okhttp;

import com.brameto.moiiom.common.utils.DateUtils;

import java.util.Map;

import javax.annotation.Resource;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OkHttpUtil {
    private static final Logger log = LoggerFactory.getLogger(OkHttpUtil.class);
    /**
     * Media type used for every request body built here, so all payloads are sent as UTF-8 JSON.
     */
    private final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client instance is injected by the container and shared by all calls of this bean.
     */
    @Resource
    private OkHttpClient okHttpClient;

    /**
     * get url with query params
     */
    private HttpUrl getHttpUrl(String url, Map<String, String> params) {
        HttpUrl.Builder newBuilder = HttpUrl.parse(url).newBuilder();
        if (null != params && params.keySet().size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                newBuilder.addQueryParameter(stringStringEntry.getKey(),stringStringEntry.getValue());
            }
        }
        return newBuilder.build();
    }

    /**
     * do a post request
     */
    public String doPostJsonAndQueryParams(String url, String json, Map<String, String> params) {
        HttpUrl httpUrl = getHttpUrl(url, params);
        // Timestamps bracket the blocking call so the log line shows how long the round trip took.
        String requestTime = DateUtils.getCurrentTime();
        String strResponse = executeParamsPost(httpUrl.toString(),json);
        String responseTime = DateUtils.getCurrentTime();

        log.info("do Post requestTime[{}], responseTime[{}], httpUrl[{}], request[{}], response[{}]", requestTime, responseTime, httpUrl, json, strResponse);
        return strResponse;
    }

    /**
     * do post call
     */
    private String executeParamsPost(String url, String data) {
        final RequestBody requestBody = RequestBody.create(JSON_TYPE, data);
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        return execute(url, data, request);
    }

    /**
     * execute the request; returns the body on success, otherwise an empty string
     */
    private String execute(String url, String data, Request request) {
        Response response = null;
        try {
            // Synchronous call that blocks the current thread until a response arrives or an
            // exception is thrown.
            response = okHttpClient.newCall(request).execute();
            log.info("HTTP请求记录 url {} 参数 {} 结果 {}", url, data, response);
            if (response.isSuccessful()) {
                // The body is read inside the try, so the finally block closes the response only
                // after its contents are in the returned string.
                return response.body().string();
            }
            return "";
        } catch (Exception e) {
            // Failures are only logged and fall through to the empty-string return below.
            log.info("okhttp post error >> ex = {}", ExceptionUtils.getStackTrace(e));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return "";
    }

    /**
     * do a post request with query params and headers
     */
    public String doPostHandle(String url, String json, Map<String, String> params, Map<String, String> headers) {
        log.info("doPostHandle - url[{}], request[{}], headers[{}]", url, json, headers);
        // Only the POST entry point folds query parameters into the URL; the PUT and generic entry
        // points use the URL as given.
        return executeWithHeaders(getHttpUrl(url, params).toString(), json, headers, "POST");
    }

    /**
     * do a put request
     */
    public String doPutJsonWithHeaders(String url, String json, Map<String, String> headers) {
        log.info("doPutJsonWithHeaders - url[{}], request[{}], headers[{}]", url, json, headers);
        return executeWithHeaders(url, json, headers, "PUT");
    }

    /**
     * do a request with headers using the given HTTP method
     */
    public String doRequestWithHeaders(String url, String json, Map<String, String> headers, String httpMethod) {
        log.info("doRequestWithHeaders - method[{}], url[{}], request[{}], headers[{}]", httpMethod, url, json, headers);
        return executeWithHeaders(url, json, headers, httpMethod);
    }

    /**
     * do a GET request with headers and query parameters
     */
    public String doGetWithHeaders(String url, Map<String, String> headers, Map<String, String> queryParams) {
        log.info("doGetWithHeaders - url[{}], headers[{}], queryParams[{}]", url, headers, queryParams);
        HttpUrl httpUrl = getHttpUrl(url, queryParams);
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();
        // The log receives the base URL without the parameters, so the parameters are logged
        // separately as their map's string form.
        return execute(url,String.valueOf(queryParams), request);
    }

    /**
     * do a GET request with query params and headers
     */
    public String doGetHandle(String url, Map<String, String> params, Map<String, String> headers) {
        // The parameter order differs from doGetWithHeaders: headers come second there and query
        // params third.
        return doGetWithHeaders(url, headers, params);
    }

    private String executeWithHeaders(String url, String json, Map<String, String> headers, String method) {
        // 构建请求
        Request.Builder requestBuilder = new Request.Builder().url(url);

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request;

        // The method name is matched case-insensitively, so "post" and "POST" behave alike; GET
        // ignores the json argument.
        if ("GET".equalsIgnoreCase(method)) {
            request = requestBuilder.get().build();
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody postBody = RequestBody.create(JSON_TYPE, json);
            request = requestBuilder.post(postBody).build();
        } else if ("PUT".equalsIgnoreCase(method)) {
            RequestBody putBody = RequestBody.create(JSON_TYPE, json);
            request = requestBuilder.put(putBody).build();
        } else if ("DELETE".equalsIgnoreCase(method)) {
            // A DELETE carries a body only when json has non-whitespace text; null or "  " sends a
            // bodiless DELETE.
            if (json != null && !json.trim().isEmpty()) {
                RequestBody deleteBody = RequestBody.create(JSON_TYPE, json);
                request = requestBuilder.delete(deleteBody).build();
            } else {
                request = requestBuilder.delete().build();
            }
        } else {
            // Any other method, such as "PATCH", returns an empty string without making a network
            // call.
            log.info("Unsupported HTTP method: {}", method);
            return "";
        }

        return execute(url, json, request);
    }
}

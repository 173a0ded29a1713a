/*
 * Handles an authentication request from a Netty channel. It reads UserName and Password from the
 * JSON content and logs a copy without the password. It passes the credentials to
 * SysLoginService.login and, on success, sends an AuthResult packet carrying the token through the
 * response proxy. If login throws a RuntimeException, it sends the prebuilt AuthResult error
 * packet instead. The proxy is given at construction and is used for both replies.
 */
package com.brameto.moiiom.framework.business.handler.auth;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.JsonResponseProxy;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.framework.web.service.SysLoginService;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NetJsonHandler
public class AuthRequestHandler implements JsonHandler
{
    private static final Logger log = LoggerFactory.getLogger(AuthRequestHandler.class);
    public static final String NAME = "AuthRequest";

    private JsonResponseProxy jsonResponseProxy;
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Expects UserName and Password fields and replies with an AuthResult packet: the token login
     * returns, or the error packet when login refuses.
     */
    @Override
    public void handleRequest(Channel channel, Object content) {
        // 定义错误返回信息包
        JSONObject errorObject = new JSONObject();
        errorObject.put("ServiceName","AuthResult");
        errorObject.put("Result","认证失败,无权限信息");

        // 解析受到的认证报文
        JSONObject jsonObject = (JSONObject) content;
        log.info("AuthenticationHandler Start Authentication...");
        // 日志中不输出密码
        JSONObject logObject = (JSONObject) jsonObject.clone();
        logObject.remove("Password");
        log.info(logObject.toString());
        String username = jsonObject.getString("UserName");
        String password = jsonObject.getString("Password");

        // 通过SysLoginService进行验证
        SysLoginService sysLoginService = SpringUtils.getBean(SysLoginService.class);
        String token;
        // Only a RuntimeException from login leads to the error packet.
        try {
            token = sysLoginService.login(username,password);
        } catch (RuntimeException e) {
            jsonResponseProxy.commitResponse(channel,errorObject);
            return;
        }

        JSONObject tokenResult = new JSONObject();
        // The reply uses the same ServiceName as the error packet above, so both share one service
        // name.
        tokenResult.put("ServiceName","AuthResult");
        tokenResult.put("Token",token);

        jsonResponseProxy.commitResponse(channel,tokenResult);
    }


    public AuthRequestHandler(JsonResponseProxy jsonResponseProxy){
        this.jsonResponseProxy = jsonResponseProxy;
    }

}

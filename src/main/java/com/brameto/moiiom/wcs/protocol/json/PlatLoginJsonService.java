/*
 * Handles PlatLogin requests that log a worker onto a plat device. The request's PlatId must match
 * a PlatInstance known to PlatManager, and its WorkUser and WorkPassword must give a user count
 * above zero from DatabaseManagerByWorkUser. On success the user is stored on the PlatInstance and
 * the reply carries LoginStatus 0 plus FTP, directory, country, plat type, group and barcode
 * pattern settings; every other outcome replies with LoginStatus 1 and a reason.
 */
package com.brameto.moiiom.wcs.protocol.json;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetJsonHandler;
import com.brameto.moiiom.framework.business.handler.JsonHandler;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.config.SorterConfiguration;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByWorkUser;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import org.jboss.netty.channel.Channel;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 判断登录与否
@NetJsonHandler
public class PlatLoginJsonService implements JsonHandler {

    private static final Logger log = LoggerFactory.getLogger(PlatLoginJsonService.class);

    public static final String NAME = "PlatLogin";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void handleRequest(Channel channel, Object jsonData) {
        try {
            JSONObject request = (JSONObject) jsonData;
            String clientPlatId = request.getString("PlatId");
            //判断设备是否存在
            if (clientPlatId == null){
                sendErrorResponse(channel, "Plat Device parameters not found!");
                return;
            }
            PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByClientPlatId(clientPlatId);
            if (platInstance == null) {
                sendErrorResponse(channel, "Can not Found clientPlatId [" + clientPlatId + "]");
                return;
            }
            //日志记录（不输出密码）
            JSONObject loggedRequest = (JSONObject) request.clone();
            if (loggedRequest.containsKey("WorkPassword")) {
                loggedRequest.put("WorkPassword", "******");
            }
            // Requests rejected for a missing or unknown PlatId return before this point and are
            // never logged.
            log.debug("[PlatLoginJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), loggedRequest);
            log.info("[PlatLoginJsonService] Received Message! [ip:{}],[request:{}]", channel.getRemoteAddress(), loggedRequest);
            //处理相关信息
            handleManualScanned(channel, request, platInstance);
        } catch(JSONException ex) {
            // Only JSONException is caught; a ClassCastException from a non-JSONObject payload or
            // failures in the database or send path propagate.
            log.error("[PlatLoginJsonService] Scanned Json Request Service Error : exception info : {}", ex.getMessage());
        }
    }

    private void handleManualScanned(Channel channel, JSONObject request, PlatInstance platInstance){
        String workUser = request.getString("WorkUser");
        String workPassword = request.getString("WorkPassword");
        // Null and empty are both rejected for user and password, before any database query.
        if (workUser == null || workUser.isEmpty() || workPassword == null || workPassword.isEmpty()){
            sendErrorResponse(channel, "No username or password found!");
            return;
        }
        // 验证账号密码是否存在
        long userCount = SpringUtils.getBean(DatabaseManagerByWorkUser.class).queryUserCount(workUser, workPassword);
        // The count is treated as a boolean: any value above zero counts as valid credentials.
        if (userCount > 0){
            // The user is written to the PlatInstance obtained from PlatManager before the success
            // reply is sent.
            platInstance.setWorkUser(workUser);
            sendSuccessResponse(channel, "Login success!", platInstance);
        }else {
            sendErrorResponse(channel, "Check whether the user name and password are correct or whether the account is enabled!");
            return;
        }
    }

    // 错误的返回
    private void sendErrorResponse(Channel channel, String message){
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName", NAME);
        // LoginStatus 1 marks every failure reply, against 0 in sendSuccessResponse.
        jsonObject.put("LoginStatus", 1);
        jsonObject.put("Message", message);
        SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, channel);
    }

    // 返回成功
    private void  sendSuccessResponse(Channel channel, String message, PlatInstance platInstance){
        //包装返回数据
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("ServiceName",NAME);
        jsonObject.put("LoginStatus", 0);
        jsonObject.put("Message",message);
        // Each setting is read from the SorterConfiguration bean at reply time, so the client
        // receives whatever the bean holds at that moment.
        jsonObject.put("FtpUrl", SpringUtils.getBean(SorterConfiguration.class).getFtpUrl());
        jsonObject.put("FtpUser", SpringUtils.getBean(SorterConfiguration.class).getFtpUser());
        jsonObject.put("FtpPwd", SpringUtils.getBean(SorterConfiguration.class).getFtpPwd());
        jsonObject.put("FtpDir",  SpringUtils.getBean(SorterConfiguration.class).getFtpDir());
        jsonObject.put("RemoteFtpDir",  SpringUtils.getBean(SorterConfiguration.class).getRemoteFtpDir());
        jsonObject.put("PicLocalDir",  SpringUtils.getBean(SorterConfiguration.class).getPicLocalDir());
        jsonObject.put("CountryCode",  SpringUtils.getBean(SorterConfiguration.class).getCountry_code());
        jsonObject.put("PlatType", platInstance.getPlatType());
        jsonObject.put("SorterPlatGroup", platInstance.getSorterPlatGroup());
        // The barcode rule string comes from BasicConfigManger and is sent under the lowercase key
        // pattern.
        jsonObject.put("pattern",SpringUtils.getBean(BasicConfigManger.class).getShopee_barcode_rules());
        SpringUtils.getBean(SendManager.class).sendJsonClient(jsonObject, channel);
    }

}

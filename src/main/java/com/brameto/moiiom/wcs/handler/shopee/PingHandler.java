/*
 * Sends heartbeat GET requests to two remote endpoints, sorter and shelf, and logs the returned
 * retcode. Each method joins the configured base address and ping path into a URL, adds a bearer
 * token for the matching configured account, and calls OkHttpUtil.doGetHandle. Nothing is
 * returned; any failure is caught and logged as its message.
 */
package com.brameto.moiiom.wcs.handler.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("PingHandler")
public class PingHandler {
    private static final Logger log = LoggerFactory.getLogger(PingHandler.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    @PostConstruct
    public void init() {

    }

    /**
     * Uses the sorter address, ping path and account, and returns early without parsing when the
     * response is null or empty.
     */
    public void HandlerSorterPingData(){
        try {
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_ping();
            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));
            String response = okHttpUtil.doGetHandle(url,null,headMap);
            if(null == response || response.isEmpty()){
                log.info("Create CBS Ping To ASM Not Response!");
                log.error("Create CBS Ping To ASM Not Response!");
                return;
            }
            JSONObject responseObj = JSONObject.parseObject(response);

            // getInteger yields an Integer, and unboxing it to int throws when retcode is absent;
            // that exception is caught below and logged.
            int status = responseObj.getInteger("retcode");

            log.info("CBS Ping retCode:{} ",status);
        }catch (Exception e){
            // Only the exception message is logged, not the stack trace.
            log.error("Catch On Exception:{}",e.getMessage());
        }
    }

    /**
     * Same request pattern as the sorter ping, built from the shelf address, shelf ping path and
     * shelf account.
     */
    public void HandlerShelfPingData(){
        try {
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getShelf_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getShelf_ping();
            String account = SpringUtils.getBean(ShopeeConfiguration.class).getShelf_account();
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));

            String response = okHttpUtil.doGetHandle(url,null,headMap);
            if(null == response || response.isEmpty()){
                log.info("Create CAB Ping To ASM Not Response!");
                log.error("Create CAB Ping To ASM Not Response!");
            }
            JSONObject responseObj = JSONObject.parseObject(response);

            int status = responseObj.getInteger("retcode");

            log.info("CAB Ping retCode:{} ",status);
        }catch (Exception e){
            log.error("Catch On Exception:{}",e.getMessage());
        }
    }
}

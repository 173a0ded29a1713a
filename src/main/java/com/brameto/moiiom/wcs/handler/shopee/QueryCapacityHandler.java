/*
 * Queries the remote sorter capacity endpoint and logs its retcode. The URL is the configured
 * sorter address plus the capacity-query path, with a bearer token for the sorter account sent
 * through OkHttpUtil.doGetHandle. An empty response ends the call early, and any exception is
 * caught and logged by message only.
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

@Component("QueryCapacityHandler")
public class QueryCapacityHandler {
    private static final Logger log = LoggerFactory.getLogger(QueryCapacityHandler.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    @PostConstruct
    public void init() {

    }

    public void HandlerSorterCapacityQuery(){
        try {
            String account = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_account();
            String address = SpringUtils.getBean(ShopeeConfiguration.class).getSorter_address();
            String url = address + SpringUtils.getBean(ShopeeConfiguration.class).getSorter_capacity_query();

            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", "Bearer " + tokenUtils.getToken(account));

            String response = okHttpUtil.doGetHandle(url,null,headMap);
            if(null == response || response.isEmpty()){
                log.info("Create CBS Ping To ASM Not Response!");
                log.error("Create CBS Ping To ASM Not Response!");
                return;
            }
            JSONObject responseObj = JSONObject.parseObject(response);

            // A missing retcode makes the unboxing to int throw; the catch below logs it.
            int status = responseObj.getInteger("retcode");

            log.info("CBS Capacity retCode:{} ",status);
        }catch (Exception e){
            log.error("Catch On Exception:{}",e.getMessage());
        }
    }
}

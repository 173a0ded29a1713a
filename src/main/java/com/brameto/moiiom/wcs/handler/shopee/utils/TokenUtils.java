package com.brameto.moiiom.wcs.handler.shopee.utils;

import cn.hutool.jwt.JWTUtil;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.wcs.business.config.ShopeeConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Bearer token for the upstream sorting service: a JWT (HS256) carrying the account, its device
 * code and the issue time in seconds, signed with the secret of that account (sorter, shelf or
 * dws settings of shopee.*).
 */
@Component("TokenUtils")
public class TokenUtils {

    @Resource
    private ShopeeConfiguration shopeeConfiguration;

    public String getToken(String account) {
        String code = shopeeConfiguration.getSorter_code();
        String secret = shopeeConfiguration.getSorter_secret();
        if (account.equals(shopeeConfiguration.getShelf_account())) {
            code = shopeeConfiguration.getShelf_code();
            secret = shopeeConfiguration.getShelf_secret();
        } else if (account.equals(shopeeConfiguration.getDws_account())) {
            code = shopeeConfiguration.getDws_code();
            secret = shopeeConfiguration.getDws_secret();
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put("account", account);
        payload.put("code", code);
        payload.put("timestamp", DateUtils.getSecondTime());
        return JWTUtil.createToken(payload, secret.getBytes(StandardCharsets.UTF_8));
    }
}

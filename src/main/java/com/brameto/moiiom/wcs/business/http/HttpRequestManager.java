/*
 * Spring component registered under the bean name HttpRequestManager; it holds a logger and an
 * injected OkHttpUtil but defines no methods of its own.
 */
package com.brameto.moiiom.wcs.business.http;

import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("HttpRequestManager")
public class HttpRequestManager{

    private static final Logger log = LoggerFactory.getLogger(HttpRequestManager.class);

    @Resource
    private OkHttpUtil okHttpUtil;

}

/*
 * Spring component registered as "SorterRequestHandler" with an injected OkHttpUtil and
 * TokenUtils. Its only method looks up the default operator and builds a local entrance id and
 * chute list.
 */
package com.brameto.moiiom.wcs.handler.shopee;

import com.brameto.moiiom.common.utils.okhttp.OkHttpUtil;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.handler.shopee.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("SorterRequestHandler")
public class SorterRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(SorterRequestHandler.class);

    @Resource
    private OkHttpUtil okHttpUtil;

    @Resource
    private TokenUtils tokenUtils;

    @PostConstruct
    public void init() {

    }

    /**
     * Builds entrance "1" and a chute list of "001" followed by "002" three times; the list and
     * the operator lookup stay local to the method.
     */
    public void testSorterRequestHandler(){
        SpringUtils.getBean(BasicConfigManger.class).getDefaultOperator();
        String entranceId = "1";
        List<String> chuteList = new ArrayList<>();
        chuteList.add("001");
        chuteList.add("002");
        chuteList.add("002");
        chuteList.add("002");
    }
}

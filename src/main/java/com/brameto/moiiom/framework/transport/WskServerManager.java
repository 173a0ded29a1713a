/*
 * Bean registered under the name WskServerManager; its post-construct hook runs once at startup
 * and does nothing.
 */
package com.brameto.moiiom.framework.transport;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("WskServerManager")
public class WskServerManager {
    private static final Logger log = LoggerFactory.getLogger(WskServerManager.class);


    @PostConstruct
    public void init(){

    }
}

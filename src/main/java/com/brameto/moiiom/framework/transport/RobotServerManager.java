/*
 * Bean registered under the name RobotTankManager; its post-construct hook runs once at startup
 * and does nothing.
 */
package com.brameto.moiiom.framework.transport;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("RobotTankManager")
public class RobotServerManager {
    private static final Logger log = LoggerFactory.getLogger(RobotServerManager.class);

    @PostConstruct
    public void init(){

    }
}

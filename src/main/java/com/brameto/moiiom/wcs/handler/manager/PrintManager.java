/*
 * Declares an empty print management component whose only member is an unused logger.
 */
package com.brameto.moiiom.wcs.handler.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/** 
 * 喷印管理类
 * 
 */
@Component("PrintManager")
public class PrintManager {
    private static final Logger log = LoggerFactory.getLogger(PrintManager.class);
}

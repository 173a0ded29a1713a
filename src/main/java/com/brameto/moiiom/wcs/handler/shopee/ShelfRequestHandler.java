/*
 * Spring component registered under the bean name "ShelfRequestHandler", holding only a class
 * logger.
 */
package com.brameto.moiiom.wcs.handler.shopee;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("ShelfRequestHandler")
public class ShelfRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(ShelfRequestHandler.class);

}

/*
 * Contract for a named controller that receives SortInfo data along with the Netty channel it came
 * from.
 */
package com.brameto.moiiom.wcs.controller.shopee.impl;

import com.brameto.moiiom.wcs.business.domain.SortInfo;

import org.jboss.netty.channel.Channel;

public interface ISortInfoController {
    public String getName();

    public void onHandleMessage(Channel connection, SortInfo data);
}

package com.brameto.moiiom.wcs.controller.shopee.impl;

import com.brameto.moiiom.wcs.business.domain.SortInfo;

import org.jboss.netty.channel.Channel;

public interface IPlatClearController {
    /**
     * get name for this action controller
     * @return name
     */
    public String getName();

    /**
     * handle message from client
     * @param connection client connection
     * @param data data from client
     */
    public void onHandleMessage(Channel connection, SortInfo data);
}

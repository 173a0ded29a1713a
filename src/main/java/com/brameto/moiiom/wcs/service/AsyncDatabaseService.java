package com.brameto.moiiom.wcs.service;

import com.brameto.moiiom.wcs.plc.entity.data.LineBarcodeReadInfo;

import java.util.List;

/**
 * 异步数据库保存服务接口
 */
public interface AsyncDatabaseService {


    /**
     * 异步保存轮询环线扫码读取数据
     *
     * @param info 轮询环线扫描信息
     */
    void saveLoopLineScanInfoAsync(LineBarcodeReadInfo info);

    /**
     * 批量保存轮询环线扫描数据
     *
     * @param scanInfos 轮询环线扫描信息列表
     */
    void batchSaveLoopLineScanInfo(List<LineBarcodeReadInfo> scanInfos);


    /**
     * 获取轮询环线扫描队列大小
     *
     * @return 队列中待处理记录数量
     */
    int getLoopLineQueueSize();

    /**
     * 手动刷新轮询环线扫描缓存队列
     */
    void flushLoopLineQueue();

    /**
     * 强制刷新所有队列（轮询环线扫描队列）
     */
    void forceFlushAll();

    /**
     * 打印队列详细状态信息（用于调试）
     */
    void printLoopLineQueueDetails();
}

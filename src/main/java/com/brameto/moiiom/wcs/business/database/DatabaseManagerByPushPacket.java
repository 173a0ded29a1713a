/*
 * Reads and writes push packet info records through the injected MyBatis-Plus service. It can list
 * records from a given date on, fetch the newest record for one packet id, or insert a list in one
 * batch. Each query builds its own LambdaQueryWrapper, so the only shared state is the service.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.brameto.moiiom.wcs.business.database.PacketInfo.entity.PushPacketInfoEntity;
import com.brameto.moiiom.wcs.business.database.PacketInfo.services.IPushPacketInfoService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * File Name: DatabaseManagerByPushPacket.java
 * 集合包自动录入信息表
 */
@Component("DatabaseManagerByPushPacket")
public class DatabaseManagerByPushPacket {
    @Resource
    private IPushPacketInfoService iPushPacketInfoService;

    public List<PushPacketInfoEntity> queryAllPacketInfo(Date recordDate) {
        LambdaQueryWrapper<PushPacketInfoEntity> queryWrapper = new LambdaQueryWrapper<>();
        // ge keeps records whose recordDate equals the given date as well as later ones.
        queryWrapper.ge(PushPacketInfoEntity::getRecordDate, recordDate);
        return iPushPacketInfoService.list(queryWrapper);
    }

    public PushPacketInfoEntity queryOnePacketInfo(String packetId) {
        LambdaQueryWrapper<PushPacketInfoEntity> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(PushPacketInfoEntity::getPacketID, packetId);
        // Sorting by id descending, then cutting to one row, returns the highest-id record for the
        // packet, or null when none match.
        queryWrapper.orderByDesc(PushPacketInfoEntity::getId);
        // last appends the raw SQL text, so getOne never sees more than one row.
        queryWrapper.last("limit 1");
        return iPushPacketInfoService.getOne(queryWrapper);
    }

    public boolean savePacketInfoDetailList(List<PushPacketInfoEntity> pushPacketInfoEntityList){
       // Returns the boolean outcome the service reports for the batch insert.
       return iPushPacketInfoService.saveBatch(pushPacketInfoEntityList);
    }
}

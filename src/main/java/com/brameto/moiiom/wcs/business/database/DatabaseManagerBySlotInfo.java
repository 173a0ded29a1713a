/*
 * Reads slot and trash-slot configuration and writes a slot's box code. Each method builds a
 * MyBatis-Plus condition, or none, and passes it to one of the two injected services. The methods
 * share no state apart from those services, so they can be called in any order.
 */
package com.brameto.moiiom.wcs.business.database;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.entity.ConfigSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.ConfigSlot.services.IConfigSlotInfoService;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.entity.ConfigTrashSlotInfoEntity;
import com.brameto.moiiom.wcs.business.database.ConfigTrashSlot.services.IConfigTrashSlotInfoService;
import com.brameto.moiiom.wcs.business.domain.SlotInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * @Description : 数据库操作
 */
@Component("DatabaseManagerBySlotInfo")
public class DatabaseManagerBySlotInfo {

    @Resource
    private IConfigSlotInfoService  iConfigSlotInfoService;

    @Resource
    private IConfigTrashSlotInfoService iConfigTrashSlotInfoService;

    /**
     * 查询所有格口信息
     * @return 所有格口信息
     */
    public List<ConfigSlotInfoEntity> queryAllSlotInfo(){
        // A null wrapper adds no WHERE clause, so every row of the slot configuration table is
        // returned.
        return iConfigSlotInfoService.list(null);
    }

    /**
     * 查询所有垃圾格口
     * @return 所有垃圾格口列表
     */
    public List<ConfigTrashSlotInfoEntity> queryAllTrashSlotInfo(){
        return iConfigTrashSlotInfoService.list(null);
    }

    /**
     * 按类型查询垃圾格口
     * @param type 分拣类型
     * @return 该类型的垃圾格口列表
     */
    public List<ConfigTrashSlotInfoEntity> queryAllTrashSlotInfoByType(Integer type){
        //查询
        LambdaQueryWrapper<ConfigTrashSlotInfoEntity> queryWrapper = new LambdaQueryWrapper<>();
        // The result contains only trash slots whose typeId equals the given type, and it is empty
        // when none match.
        queryWrapper.eq(ConfigTrashSlotInfoEntity::getTypeId, type);

        return iConfigTrashSlotInfoService.list(queryWrapper);
    }

    /**
     * 更新箱码
     * @param info 集包格口信息
     * @return true 更新成功 false 更新失败
     */
    public boolean updateSlotBoxCode(SlotInfo info){
        // Both info and its box info are dereferenced here, so neither may be null.
        int slotId = info.getSlotId();
        String boxCode = info.getBoxInfo().getBoxCode();

        LambdaUpdateWrapper<ConfigSlotInfoEntity> updateWrapper = new LambdaUpdateWrapper<>();
        // The WHERE clause matches on slotId, so every row carrying that slot id receives the new
        // box code.
        updateWrapper.eq(ConfigSlotInfoEntity::getSlotId, slotId);

        //设置更新字段
        ConfigSlotInfoEntity taskSortInfoUpdate = new ConfigSlotInfoEntity();
        // The update entity carries only the box code, which supplies the SET values, while the
        // wrapper supplies the row match.
        taskSortInfoUpdate.setSlotBoxCode(boxCode);

        // MyBatis-Plus reports true only when at least one row was affected, so an unknown slotId
        // yields false.
        return iConfigSlotInfoService.update(taskSortInfoUpdate, updateWrapper);
    }



}

package com.brameto.moiiom.wcs.business.database.RecordSecondarySlot.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Generated;

/**
 * 缓存线二次格口信息
 * @TableName tt_record_cache_secondary_slot
 */
@TableName(value ="tt_record_cache_secondary_slot")
public class CacheLineSecondarySlotInfo {
    @Generated
    public Long getId() {
        return id;
    }
    @Generated
    public String getWaveID() {
        return WaveID;
    }
    @Generated
    public Integer getSlot() {
        return slot;
    }
    @Generated
    public String getFreeType() {
        return freeType;
    }
    @Generated
    public Date getRecordDate() {
        return recordDate;
    }
    @Generated
    public CacheLineSecondarySlotInfo setId(Long id) {
        this.id = id;
        return this;
    }
    @Generated
    public CacheLineSecondarySlotInfo setWaveID(String WaveID) {
        this.WaveID = WaveID;
        return this;
    }
    @Generated
    public CacheLineSecondarySlotInfo setSlot(Integer slot) {
        this.slot = slot;
        return this;
    }
    @Generated
    public CacheLineSecondarySlotInfo setFreeType(String freeType) {
        this.freeType = freeType;
        return this;
    }
    @Generated
    public CacheLineSecondarySlotInfo setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
        return this;
    }
    @Override
    @Generated
    public String toString() {
        return "CacheLineSecondarySlotInfo(" +
                "id=" + getId() +
                ", WaveID=" + getWaveID() +
                ", slot=" + getSlot() +
                ", freeType=" + getFreeType() +
                ", recordDate=" + getRecordDate() +
                ")";
    }
    @Generated
    public CacheLineSecondarySlotInfo() {
    }
    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CacheLineSecondarySlotInfo)) return false;
        final CacheLineSecondarySlotInfo other = (CacheLineSecondarySlotInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$slot = this.getSlot();
        final Object other$slot = other.getSlot();
        if (this$slot == null ? other$slot != null : !this$slot.equals(other$slot)) return false;
        final Object this$WaveID = this.getWaveID();
        final Object other$WaveID = other.getWaveID();
        if (this$WaveID == null ? other$WaveID != null : !this$WaveID.equals(other$WaveID)) return false;
        final Object this$freeType = this.getFreeType();
        final Object other$freeType = other.getFreeType();
        if (this$freeType == null ? other$freeType != null : !this$freeType.equals(other$freeType)) return false;
        final Object this$recordDate = this.getRecordDate();
        final Object other$recordDate = other.getRecordDate();
        if (this$recordDate == null ? other$recordDate != null : !this$recordDate.equals(other$recordDate))
            return false;
        return true;
    }
    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof CacheLineSecondarySlotInfo;
    }
    @Override
    @Generated
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $slot = this.getSlot();
        result = result * PRIME + ($slot == null ? 43 : $slot.hashCode());
        final Object $WaveID = this.getWaveID();
        result = result * PRIME + ($WaveID == null ? 43 : $WaveID.hashCode());
        final Object $freeType = this.getFreeType();
        result = result * PRIME + ($freeType == null ? 43 : $freeType.hashCode());
        final Object $recordDate = this.getRecordDate();
        result = result * PRIME + ($recordDate == null ? 43 : $recordDate.hashCode());
        return result;
    }

    /**
     * ID 自增
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    /**
     * 波次编号
     */
    @TableField(value = "WaveID")
    private String WaveID;

    /**
     * 格口
     */
    @TableField(value = "slot")
    private Integer slot;

    /**
     * 释放方式
     */
    @TableField(value = "freeType")
    private String freeType;
    /**
     * 记录时间
     */
    @Excel(name = "生成时间", width = 30,dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;

    private static final long serialVersionUID = 1L;

}

package com.brameto.moiiom.wcs.business.database.TaskSortInfo.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brameto.moiiom.common.annotation.Excel;

import java.util.Date;

import lombok.Generated;

/**
 * 任务号分拣信息
 * @TableName tt_task_sort_info
 */
@TableName(value ="tt_task_sort_info")
public class TaskSortInfo {
    @Generated
    public Long getId() {
        return id;
    }
    @Generated
    public String getTaskID() {
        return TaskID;
    }
    @Generated
    public Integer getTaskType() {
        return TaskType;
    }
    @Generated
    public Integer getTaskStatus() {
        return TaskStatus;
    }
    @Generated
    public String getWaveID() {
        return WaveID;
    }
    @Generated
    public String getOrderType() {
        return OrderType;
    }
    @Generated
    public String getPriority() {
        return Priority;
    }
    @Generated
    public String getCompleteStatus() {
        return CompleteStatus;
    }
    @Generated
    public String getCurrentNo() {
        return CurrentNo;
    }
    @Generated
    public String getBoxID() {
        return BoxID;
    }
    @Generated
    public String getSlotID() {
        return SlotID;
    }
    @Generated
    public String getSlotLayer() {
        return SlotLayer;
    }
    @Generated
    public String getUuid() {
        return Uuid;
    }
    @Generated
    public Date getRecordDate() {
        return recordDate;
    }
    @Generated
    public TaskSortInfo setId(Long id) {
        this.id = id;
        return this;
    }
    @Generated
    public TaskSortInfo setTaskID(String TaskID) {
        this.TaskID = TaskID;
        return this;
    }
    @Generated
    public TaskSortInfo setTaskType(Integer TaskType) {
        this.TaskType = TaskType;
        return this;
    }
    @Generated
    public TaskSortInfo setTaskStatus(Integer TaskStatus) {
        this.TaskStatus = TaskStatus;
        return this;
    }
    @Generated
    public TaskSortInfo setWaveID(String WaveID) {
        this.WaveID = WaveID;
        return this;
    }
    @Generated
    public TaskSortInfo setOrderType(String OrderType) {
        this.OrderType = OrderType;
        return this;
    }
    @Generated
    public TaskSortInfo setPriority(String Priority) {
        this.Priority = Priority;
        return this;
    }
    @Generated
    public TaskSortInfo setCompleteStatus(String CompleteStatus) {
        this.CompleteStatus = CompleteStatus;
        return this;
    }
    @Generated
    public TaskSortInfo setCurrentNo(String CurrentNo) {
        this.CurrentNo = CurrentNo;
        return this;
    }
    @Generated
    public TaskSortInfo setBoxID(String BoxID) {
        this.BoxID = BoxID;
        return this;
    }
    @Generated
    public TaskSortInfo setSlotID(String SlotID) {
        this.SlotID = SlotID;
        return this;
    }
    @Generated
    public TaskSortInfo setSlotLayer(String SlotLayer) {
        this.SlotLayer = SlotLayer;
        return this;
    }
    @Generated
    public TaskSortInfo setUuid(String Uuid) {
        this.Uuid = Uuid;
        return this;
    }
    @Generated
    public TaskSortInfo setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
        return this;
    }
    @Override
    @Generated
    public String toString() {
        return "TaskSortInfo(" +
                "id=" + getId() +
                ", TaskID=" + getTaskID() +
                ", TaskType=" + getTaskType() +
                ", TaskStatus=" + getTaskStatus() +
                ", WaveID=" + getWaveID() +
                ", OrderType=" + getOrderType() +
                ", Priority=" + getPriority() +
                ", CompleteStatus=" + getCompleteStatus() +
                ", CurrentNo=" + getCurrentNo() +
                ", BoxID=" + getBoxID() +
                ", SlotID=" + getSlotID() +
                ", SlotLayer=" + getSlotLayer() +
                ", Uuid=" + getUuid() +
                ", recordDate=" + getRecordDate() +
                ")";
    }
    @Generated
    public TaskSortInfo() {
    }
    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskSortInfo)) return false;
        final TaskSortInfo other = (TaskSortInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$TaskType = this.getTaskType();
        final Object other$TaskType = other.getTaskType();
        if (this$TaskType == null ? other$TaskType != null : !this$TaskType.equals(other$TaskType)) return false;
        final Object this$TaskStatus = this.getTaskStatus();
        final Object other$TaskStatus = other.getTaskStatus();
        if (this$TaskStatus == null ? other$TaskStatus != null : !this$TaskStatus.equals(other$TaskStatus))
            return false;
        final Object this$TaskID = this.getTaskID();
        final Object other$TaskID = other.getTaskID();
        if (this$TaskID == null ? other$TaskID != null : !this$TaskID.equals(other$TaskID)) return false;
        final Object this$WaveID = this.getWaveID();
        final Object other$WaveID = other.getWaveID();
        if (this$WaveID == null ? other$WaveID != null : !this$WaveID.equals(other$WaveID)) return false;
        final Object this$OrderType = this.getOrderType();
        final Object other$OrderType = other.getOrderType();
        if (this$OrderType == null ? other$OrderType != null : !this$OrderType.equals(other$OrderType)) return false;
        final Object this$Priority = this.getPriority();
        final Object other$Priority = other.getPriority();
        if (this$Priority == null ? other$Priority != null : !this$Priority.equals(other$Priority)) return false;
        final Object this$CompleteStatus = this.getCompleteStatus();
        final Object other$CompleteStatus = other.getCompleteStatus();
        if (this$CompleteStatus == null ? other$CompleteStatus != null : !this$CompleteStatus.equals(other$CompleteStatus))
            return false;
        final Object this$CurrentNo = this.getCurrentNo();
        final Object other$CurrentNo = other.getCurrentNo();
        if (this$CurrentNo == null ? other$CurrentNo != null : !this$CurrentNo.equals(other$CurrentNo)) return false;
        final Object this$BoxID = this.getBoxID();
        final Object other$BoxID = other.getBoxID();
        if (this$BoxID == null ? other$BoxID != null : !this$BoxID.equals(other$BoxID)) return false;
        final Object this$SlotID = this.getSlotID();
        final Object other$SlotID = other.getSlotID();
        if (this$SlotID == null ? other$SlotID != null : !this$SlotID.equals(other$SlotID)) return false;
        final Object this$SlotLayer = this.getSlotLayer();
        final Object other$SlotLayer = other.getSlotLayer();
        if (this$SlotLayer == null ? other$SlotLayer != null : !this$SlotLayer.equals(other$SlotLayer)) return false;
        final Object this$Uuid = this.getUuid();
        final Object other$Uuid = other.getUuid();
        if (this$Uuid == null ? other$Uuid != null : !this$Uuid.equals(other$Uuid)) return false;
        final Object this$recordDate = this.getRecordDate();
        final Object other$recordDate = other.getRecordDate();
        if (this$recordDate == null ? other$recordDate != null : !this$recordDate.equals(other$recordDate))
            return false;
        return true;
    }
    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof TaskSortInfo;
    }
    @Override
    @Generated
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $TaskType = this.getTaskType();
        result = result * PRIME + ($TaskType == null ? 43 : $TaskType.hashCode());
        final Object $TaskStatus = this.getTaskStatus();
        result = result * PRIME + ($TaskStatus == null ? 43 : $TaskStatus.hashCode());
        final Object $TaskID = this.getTaskID();
        result = result * PRIME + ($TaskID == null ? 43 : $TaskID.hashCode());
        final Object $WaveID = this.getWaveID();
        result = result * PRIME + ($WaveID == null ? 43 : $WaveID.hashCode());
        final Object $OrderType = this.getOrderType();
        result = result * PRIME + ($OrderType == null ? 43 : $OrderType.hashCode());
        final Object $Priority = this.getPriority();
        result = result * PRIME + ($Priority == null ? 43 : $Priority.hashCode());
        final Object $CompleteStatus = this.getCompleteStatus();
        result = result * PRIME + ($CompleteStatus == null ? 43 : $CompleteStatus.hashCode());
        final Object $CurrentNo = this.getCurrentNo();
        result = result * PRIME + ($CurrentNo == null ? 43 : $CurrentNo.hashCode());
        final Object $BoxID = this.getBoxID();
        result = result * PRIME + ($BoxID == null ? 43 : $BoxID.hashCode());
        final Object $SlotID = this.getSlotID();
        result = result * PRIME + ($SlotID == null ? 43 : $SlotID.hashCode());
        final Object $SlotLayer = this.getSlotLayer();
        result = result * PRIME + ($SlotLayer == null ? 43 : $SlotLayer.hashCode());
        final Object $Uuid = this.getUuid();
        result = result * PRIME + ($Uuid == null ? 43 : $Uuid.hashCode());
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
     * 任务号
     */
    @Excel(name = "任务号")
    @TableField(value = "TaskID")
    @JsonProperty("TaskID")
    private String TaskID;

    /**
     * 任务类型 0:默认 1:上架任务 2:拣货任务 3:空箱任务
     */
    @Excel(name = "任务类型 0:默认 1:上架任务 2:拣货任务 3:空箱任务" )
    @TableField(value = "TaskType")
    @JsonProperty("TaskType")
    private Integer TaskType;

    /**
     * 任务状态 0:默认 1.正在进行中 2:已完成 3:超时释放 4.波次完成 5:最大限制释放 6:手动释放
     */
    @Excel(name = "任务状态 0:默认 1.正在进行中 2:已完成 3:超时释放 4.波次完成 5:最大限制释放 6:手动释放" )
    @TableField(value = "TaskStatus")
    @JsonProperty("TaskStatus")
    private Integer TaskStatus;

    /**
     * 波次号
     */
    @Excel(name = "波次号")
    @TableField(value = "WaveID")
    @JsonProperty("WaveID")
    private String WaveID;

    /**
     * 订单类型
     */
    @Excel(name = "订单类型")
    @TableField(value = "OrderType")
    @JsonProperty("OrderType")
    private String OrderType;

    /**
     * 任务优先级
     */
    @Excel(name = "任务优先级")
    @TableField(value = "Priority")
    @JsonProperty("Priority")
    private String Priority;

    /**
     * 任务完成状态
     */
    @Excel(name = "任务完成状态")
    @TableField(value = "CompleteStatus")
    @JsonProperty("CompleteStatus")
    private String CompleteStatus;

    /**
     * 当前容器序号
     */
    @Excel(name = "当前容器序号")
    @TableField(value = "CurrentNo")
    @JsonProperty("CurrentNo")
    private String CurrentNo;

    /**
     * 容器号
     */
    @Excel(name = "容器号")
    @TableField(value = "BoxID")
    @JsonProperty("BoxID")
    private String BoxID;

    /**
     * 格口号
     */
    @Excel(name = "格口号")
    @TableField(value = "SlotID")
    @JsonProperty("SlotID")
    private String SlotID;

    /**
     * 格口所在层
     */
    @Excel(name = "格口所在层")
    @TableField(value = "SlotLayer")
    @JsonProperty("SlotLayer")
    private String SlotLayer;

    /**
     * UUID
     */
    @TableField(value = "Uuid")
    @JsonProperty("Uuid")
    private String Uuid;

    /**
     * 记录时间
     */
    @Excel(name = "生成时间", width = 30,dateFormat = "yyyy-MM-dd HH:mm:ss")
    @TableField(value = "recordDate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date recordDate;

    private static final long serialVersionUID = 1L;

}

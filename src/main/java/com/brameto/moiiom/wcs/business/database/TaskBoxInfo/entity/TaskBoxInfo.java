package com.brameto.moiiom.wcs.business.database.TaskBoxInfo.entity;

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
 * 任务、容器信息表
 * @TableName tt_task_box_info
 */
@TableName(value ="tt_task_box_info")
public class TaskBoxInfo {
    @Generated
    public Long getId() {
        return id;
    }
    @Generated
    public String getTaskid() {
        return Taskid;
    }
    @Generated
    public String getBoxID() {
        return BoxID;
    }
    @Generated
    public Long getBoxIDStatus() {
        return BoxIDStatus;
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
    public TaskBoxInfo setId(Long id) {
        this.id = id;
        return this;
    }
    @Generated
    public TaskBoxInfo setTaskid(String Taskid) {
        this.Taskid = Taskid;
        return this;
    }
    @Generated
    public TaskBoxInfo setBoxID(String BoxID) {
        this.BoxID = BoxID;
        return this;
    }
    @Generated
    public TaskBoxInfo setBoxIDStatus(Long BoxIDStatus) {
        this.BoxIDStatus = BoxIDStatus;
        return this;
    }
    @Generated
    public TaskBoxInfo setUuid(String Uuid) {
        this.Uuid = Uuid;
        return this;
    }
    @Generated
    public TaskBoxInfo setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
        return this;
    }
    @Override
    @Generated
    public String toString() {
        return "TaskBoxInfo(" +
                "id=" + getId() +
                ", Taskid=" + getTaskid() +
                ", BoxID=" + getBoxID() +
                ", BoxIDStatus=" + getBoxIDStatus() +
                ", Uuid=" + getUuid() +
                ", recordDate=" + getRecordDate() +
                ")";
    }
    @Generated
    public TaskBoxInfo() {
    }
    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskBoxInfo)) return false;
        final TaskBoxInfo other = (TaskBoxInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$BoxIDStatus = this.getBoxIDStatus();
        final Object other$BoxIDStatus = other.getBoxIDStatus();
        if (this$BoxIDStatus == null ? other$BoxIDStatus != null : !this$BoxIDStatus.equals(other$BoxIDStatus))
            return false;
        final Object this$Taskid = this.getTaskid();
        final Object other$Taskid = other.getTaskid();
        if (this$Taskid == null ? other$Taskid != null : !this$Taskid.equals(other$Taskid)) return false;
        final Object this$BoxID = this.getBoxID();
        final Object other$BoxID = other.getBoxID();
        if (this$BoxID == null ? other$BoxID != null : !this$BoxID.equals(other$BoxID)) return false;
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
        return other instanceof TaskBoxInfo;
    }
    @Override
    @Generated
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $BoxIDStatus = this.getBoxIDStatus();
        result = result * PRIME + ($BoxIDStatus == null ? 43 : $BoxIDStatus.hashCode());
        final Object $Taskid = this.getTaskid();
        result = result * PRIME + ($Taskid == null ? 43 : $Taskid.hashCode());
        final Object $BoxID = this.getBoxID();
        result = result * PRIME + ($BoxID == null ? 43 : $BoxID.hashCode());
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
    private String Taskid;

    /**
     * 容器号
     */
    @Excel(name = "容器号")
    @TableField(value = "BoxID")
    @JsonProperty("BoxID")
    private String BoxID;

    /**
     * 容器状态
     */
    @Excel(name = "容器状态")
    @TableField(value = "BoxIDStatus")
    @JsonProperty("BoxIDStatus")
    private Long BoxIDStatus;

    /**
     * UUID
     */
    @Excel(name = "UUID")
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

/*
 * Maps one row of the tt_config_basic table as a key, value and description with a
 * database-generated id, for MyBatis-Plus persistence and for Excel export through the @Excel
 * annotations. Setters return the entity so calls can be chained, and equals and hashCode take all
 * four fields into account, so two instances are equal only when id, key, value and description
 * all match.
 */
package com.brameto.moiiom.wcs.business.database.ConfigBasic.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.brameto.moiiom.common.annotation.Excel;

import java.io.Serializable;

/**
 * @Description : 基础配置数据表
 */
@TableName("tt_config_basic")
public class ConfigBasicEntity implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so new entities are inserted
     * with id left null.
     */
    @TableId(value = "id",type = IdType.AUTO)
    private Long id;
    /**
     * 键
     */
    @Excel(name = "basicKey")
    @TableField("basicKey")
    private String basicKey;
    /**
     * 值
     */
    @Excel(name = "basicValue")
    @TableField("basicValue")
    private String basicValue;
    /**
     * 描述
     */
    @Excel(name = "basicDesc")
    @TableField("basicDesc")
    private String basicDesc;

    public Long getId() {
        return id;
    }

    public String getBasicKey() {
        return basicKey;
    }

    public String getBasicValue() {
        return basicValue;
    }

    public String getBasicDesc() {
        return basicDesc;
    }

    /**
     * Each setter returns this, which allows chains such as new
     * ConfigBasicEntity().setBasicKey(k).setBasicValue(v).
     */
    public ConfigBasicEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public ConfigBasicEntity setBasicKey(String basicKey) {
        this.basicKey = basicKey;
        return this;
    }

    public ConfigBasicEntity setBasicValue(String basicValue) {
        this.basicValue = basicValue;
        return this;
    }

    public ConfigBasicEntity setBasicDesc(String basicDesc) {
        this.basicDesc = basicDesc;
        return this;
    }

    @Override
    public String toString() {
        // Unset fields appear as the text null, because string concatenation renders null
        // references that way.
        return "ConfigBasicEntity(id=" + this.getId() + ", basicKey=" + this.getBasicKey() + ", basicValue=" + this.getBasicValue() + ", basicDesc=" + this.getBasicDesc() + ")";
    }
    /**
     * Fields are compared in order, and the first mismatch returns false; a null field matches
     * only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConfigBasicEntity)) return false;
        ConfigBasicEntity other = (ConfigBasicEntity) o;
        // Asking the other object's canEqual keeps the check symmetric when a subclass overrides
        // canEqual to refuse base instances.
        if (!other.canEqual((Object) this)) return false;
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        Object this$basicKey = this.getBasicKey();
        Object other$basicKey = other.getBasicKey();
        if (this$basicKey == null ? other$basicKey != null : !this$basicKey.equals(other$basicKey)) return false;
        Object this$basicValue = this.getBasicValue();
        Object other$basicValue = other.getBasicValue();
        if (this$basicValue == null ? other$basicValue != null : !this$basicValue.equals(other$basicValue))
            return false;
        Object this$basicDesc = this.getBasicDesc();
        Object other$basicDesc = other.getBasicDesc();
        if (this$basicDesc == null ? other$basicDesc != null : !this$basicDesc.equals(other$basicDesc)) return false;
        return true;
    }
    /**
     * Subclasses that add state can override this so that they never compare equal to a plain
     * ConfigBasicEntity.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConfigBasicEntity;
    }
    /**
     * Starts from 1 and, for each field, multiplies by 59 and adds the field's hash or 43 for
     * null. With all fields null this gives 1*59+43=102, then 6061, then 357642, then 21100921.
     * Larger values wrap silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $basicKey = this.getBasicKey();
        result = result * PRIME + ($basicKey == null ? 43 : $basicKey.hashCode());
        Object $basicValue = this.getBasicValue();
        result = result * PRIME + ($basicValue == null ? 43 : $basicValue.hashCode());
        Object $basicDesc = this.getBasicDesc();
        result = result * PRIME + ($basicDesc == null ? 43 : $basicDesc.hashCode());
        return result;
    }

}

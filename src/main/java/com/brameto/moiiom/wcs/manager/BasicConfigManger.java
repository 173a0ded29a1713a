/*
 * Holds the control system's runtime settings as one Spring bean named WcsBasicConfigManger, with
 * hard-coded defaults that setters can replace at runtime. Other components read a setting through
 * its getter, so a setter call changes what later reads of the shared instance return. Setters
 * store values as given, with no range or null checks. equals, hashCode and toString cover nine of
 * the eleven settings; enableTestDestination and testDestS take part in none of them.
 */
package com.brameto.moiiom.wcs.manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 记录一些基础的配置
 */
@Component("WcsBasicConfigManger")
public class BasicConfigManger {

    private static final Logger log = LoggerFactory.getLogger(BasicConfigManger.class);

    /**
     * 是否打印所有条码扫描信息日志,默认false不打印
     */
    private Boolean printReadMessageStatus = false;

    /**
     * dws system packet trash slot
     */
    private Integer packetTrashSlot = 0;

    /**
     * dws system packet slot alive days
     */
    private Integer packetSlotAliveDay = 7;
    
    
    
    /**
     * cache-line system trash slot
     */
    private Integer cacheLineTrashSlot = 0;
    
    /**
     * cache-line system outbound slot
     */
    private Integer cacheLineOutboundSlot = 0;
    
    /**
     * cache-line system outbound trash slot
     */
    private Integer cacheLineOutboundTrashSlot = 0;
    
    /**
     * cache-line system secondary trash slot
     */
    private Integer cacheLineSecondaryTrashSlot = 0;
    
    /**
     * cache-line system max count
     */
    private Integer cacheLineMaxCount = 15;
    
    /**
     * cache-line system max time
     */

    private Integer cacheLineMaxTime = 30;

    /**
     * 测试目的地开关,开启后环线/货架扫码目的地固定为test
     */
    private Boolean enableTestDestination = false;

    /**
     * 货架区测试目的地,为空时不覆盖
     */
    private String testDestS = "";

    

	/**
	 * The value is a boxed Boolean, so a caller that unboxes it throws NullPointerException if a
	 * setter has stored null.
	 */
	public Boolean getPrintReadMessageStatus() {
		return printReadMessageStatus;
	}

	/**
	 * Slot numbers here and in the cache-line getters default to 0; this class gives 0 no special
	 * meaning and does not check slot ranges.
	 */
	public Integer getPacketTrashSlot() {
		return packetTrashSlot;
	}

	
	
	/**
	 * The value is a count of days, defaulting to 7; this class performs no date arithmetic with
	 * it.
	 */
	public Integer getPacketSlotAliveDay() {
		return packetSlotAliveDay;
	}

	public Integer getCacheLineTrashSlot() {
		return cacheLineTrashSlot;
	}

	public Integer getCacheLineOutboundSlot() {
		return cacheLineOutboundSlot;
	}

	public Integer getCacheLineOutboundTrashSlot() {
		return cacheLineOutboundTrashSlot;
	}

	public Integer getCacheLineSecondaryTrashSlot() {
		return cacheLineSecondaryTrashSlot;
	}

	public Integer getCacheLineMaxCount() {
		return cacheLineMaxCount;
	}

	public Integer getCacheLineMaxTime() {
		return cacheLineMaxTime;
	}

	/**
	 * This class declares no setter for this flag or for testDestS.
	 */
	public Boolean getEnableTestDestination() {
		return enableTestDestination;
	}

	public String getTestDestS() {
		return testDestS;
	}

	/**
	 * Each setter replaces the value as given, so null, zero or negative numbers are accepted and
	 * come back unchanged from the matching getter.
	 */
	public void setPrintReadMessageStatus(Boolean printReadMessageStatus) {
		this.printReadMessageStatus = printReadMessageStatus;
	}

	public void setPacketTrashSlot(Integer packetTrashSlot) {
		this.packetTrashSlot = packetTrashSlot;
	}

	public void setPacketSlotAliveDay(Integer packetSlotAliveDay) {
		this.packetSlotAliveDay = packetSlotAliveDay;
	}

	public void setCacheLineTrashSlot(Integer cacheLineTrashSlot) {
		this.cacheLineTrashSlot = cacheLineTrashSlot;
	}

	public void setCacheLineOutboundSlot(Integer cacheLineOutboundSlot) {
		this.cacheLineOutboundSlot = cacheLineOutboundSlot;
	}

	public void setCacheLineOutboundTrashSlot(Integer cacheLineOutboundTrashSlot) {
		this.cacheLineOutboundTrashSlot = cacheLineOutboundTrashSlot;
	}

	public void setCacheLineSecondaryTrashSlot(Integer cacheLineSecondaryTrashSlot) {
		this.cacheLineSecondaryTrashSlot = cacheLineSecondaryTrashSlot;
	}

	/**
	 * Replacing the count or time limit only changes what the getters return; this class starts no
	 * recomputation.
	 */
	public void setCacheLineMaxCount(Integer cacheLineMaxCount) {
		this.cacheLineMaxCount = cacheLineMaxCount;
	}

	public void setCacheLineMaxTime(Integer cacheLineMaxTime) {
		this.cacheLineMaxTime = cacheLineMaxTime;
	}

	/**
	 * Compares the settings one by one through their getters and stops at the first mismatch; two
	 * nulls count as equal, while a null against a value does not.
	 */
	@Override
	public boolean equals(Object o) {
		// When both references are the same instance, it returns true before any getter is called.
		if (o == this)
			return true;
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof BasicConfigManger))
			return false;
		BasicConfigManger other = (BasicConfigManger) o;
		// Asking the other object's canEqual lets a subclass that overrides it refuse equality, so
		// a.equals(b) and b.equals(a) agree when one side is a subclass instance.
		if (!other.canEqual(this))
			return false;
		Object this$printReadMessageStatus = getPrintReadMessageStatus();
		Object other$printReadMessageStatus = other.getPrintReadMessageStatus();
		if (this$printReadMessageStatus == null ?
				other$printReadMessageStatus != null :
				!this$printReadMessageStatus.equals(other$printReadMessageStatus))
			return false;
		Object this$packetTrashSlot = getPacketTrashSlot();
		Object other$packetTrashSlot = other.getPacketTrashSlot();
		if (this$packetTrashSlot == null ? other$packetTrashSlot != null :
				!this$packetTrashSlot.equals(other$packetTrashSlot))
			return false;
		Object this$packetSlotAliveDay = getPacketSlotAliveDay();
		Object other$packetSlotAliveDay = other.getPacketSlotAliveDay();
		if (this$packetSlotAliveDay == null ? other$packetSlotAliveDay != null :
				!this$packetSlotAliveDay.equals(other$packetSlotAliveDay))
			return false;
		Object this$cacheLineTrashSlot = getCacheLineTrashSlot();
		Object other$cacheLineTrashSlot = other.getCacheLineTrashSlot();
		if (this$cacheLineTrashSlot == null ? other$cacheLineTrashSlot != null :
				!this$cacheLineTrashSlot.equals(other$cacheLineTrashSlot))
			return false;
		Object this$cacheLineOutboundSlot = getCacheLineOutboundSlot();
		Object other$cacheLineOutboundSlot = other.getCacheLineOutboundSlot();
		if (this$cacheLineOutboundSlot == null ? other$cacheLineOutboundSlot != null :
				!this$cacheLineOutboundSlot.equals(other$cacheLineOutboundSlot))
			return false;
		Object this$cacheLineOutboundTrashSlot = getCacheLineOutboundTrashSlot();
		Object other$cacheLineOutboundTrashSlot = other.getCacheLineOutboundTrashSlot();
		if (this$cacheLineOutboundTrashSlot == null ? other$cacheLineOutboundTrashSlot != null :
				!this$cacheLineOutboundTrashSlot.equals(other$cacheLineOutboundTrashSlot))
			return false;
		Object this$cacheLineSecondaryTrashSlot = getCacheLineSecondaryTrashSlot();
		Object other$cacheLineSecondaryTrashSlot = other.getCacheLineSecondaryTrashSlot();
		if (this$cacheLineSecondaryTrashSlot == null ? other$cacheLineSecondaryTrashSlot != null :
				!this$cacheLineSecondaryTrashSlot.equals(other$cacheLineSecondaryTrashSlot))
			return false;
		Object this$cacheLineMaxCount = getCacheLineMaxCount();
		Object other$cacheLineMaxCount = other.getCacheLineMaxCount();
		if (this$cacheLineMaxCount == null ? other$cacheLineMaxCount != null :
				!this$cacheLineMaxCount.equals(other$cacheLineMaxCount))
			return false;
		Object this$cacheLineMaxTime = getCacheLineMaxTime();
		Object other$cacheLineMaxTime = other.getCacheLineMaxTime();
		if (this$cacheLineMaxTime == null ? other$cacheLineMaxTime != null :
				!this$cacheLineMaxTime.equals(other$cacheLineMaxTime))
			return false;
		return true;
	}

	/**
	 * A subclass that adds state can override this to accept only its own type, which makes the
	 * check in equals fail for a parent instance.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof BasicConfigManger;
	}

	/**
	 * Folds the same nine settings as equals, multiplying by 59 before each addition and adding 43
	 * for a null, so equal objects hash alike. With the defaults the first steps are 1*59+1237
	 * (the hash of Boolean.FALSE) = 1296, then 1296*59+0 = 76464, then 76464*59+7 = 4511383. Later
	 * steps overflow and wrap, as int arithmetic does.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $printReadMessageStatus = getPrintReadMessageStatus();
		result = result * 59 + ($printReadMessageStatus == null ? 43 : $printReadMessageStatus.hashCode());
		Object $packetTrashSlot = getPacketTrashSlot();
		result = result * 59 + ($packetTrashSlot == null ? 43 : $packetTrashSlot.hashCode());
		Object $packetSlotAliveDay = getPacketSlotAliveDay();
		result = result * 59 + ($packetSlotAliveDay == null ? 43 : $packetSlotAliveDay.hashCode());
		Object $cacheLineTrashSlot = getCacheLineTrashSlot();
		result = result * 59 + ($cacheLineTrashSlot == null ? 43 : $cacheLineTrashSlot.hashCode());
		Object $cacheLineOutboundSlot = getCacheLineOutboundSlot();
		result = result * 59 + ($cacheLineOutboundSlot == null ? 43 : $cacheLineOutboundSlot.hashCode());
		Object $cacheLineOutboundTrashSlot = getCacheLineOutboundTrashSlot();
		result = result * 59 + ($cacheLineOutboundTrashSlot == null ? 43 : $cacheLineOutboundTrashSlot.hashCode());
		Object $cacheLineSecondaryTrashSlot = getCacheLineSecondaryTrashSlot();
		result = result * 59 + ($cacheLineSecondaryTrashSlot == null ? 43 : $cacheLineSecondaryTrashSlot.hashCode());
		Object $cacheLineMaxCount = getCacheLineMaxCount();
		result = result * 59 + ($cacheLineMaxCount == null ? 43 : $cacheLineMaxCount.hashCode());
		Object $cacheLineMaxTime = getCacheLineMaxTime();
		result = result * 59 + ($cacheLineMaxTime == null ? 43 : $cacheLineMaxTime.hashCode());
		return result;
	}

	/**
	 * Prints the nine settings in declaration order, shows a null value as null, and leaves out
	 * the two test-destination settings.
	 */
	@Override
	public String toString() {
		return "BasicConfigManger(printReadMessageStatus=" + getPrintReadMessageStatus()
				+ ", packetTrashSlot=" + getPacketTrashSlot()
				+ ", packetSlotAliveDay=" + getPacketSlotAliveDay()
				+ ", cacheLineTrashSlot=" + getCacheLineTrashSlot()
				+ ", cacheLineOutboundSlot=" + getCacheLineOutboundSlot()
				+ ", cacheLineOutboundTrashSlot=" + getCacheLineOutboundTrashSlot()
				+ ", cacheLineSecondaryTrashSlot=" + getCacheLineSecondaryTrashSlot()
				+ ", cacheLineMaxCount=" + getCacheLineMaxCount()
				+ ", cacheLineMaxTime=" + getCacheLineMaxTime()
				+ ")";
	}

}

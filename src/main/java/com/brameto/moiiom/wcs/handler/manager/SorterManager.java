/*
 * Builds an in-memory registry of sorters from SorterConfiguration once the bean is created, and
 * answers lookups against it. init runs initSorter first, which fills crossSorters by sorter id
 * and sorterPlatGroupList from plat group to id. It then runs initReverseOrderPlat, which fills
 * reverseOrderPlat as a set of channel ids. The lookup methods read these maps; equals, hashCode
 * and toString combine the three maps with the configuration.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.wcs.business.config.SorterConfiguration;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 描述：分拣机信息管理类
 */
@Component(value = "SorterManager")
public class SorterManager {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(SorterManager.class);

    /**
     * 描述：承载反向次序的包裹通道Map
     */
    private final ConcurrentSkipListMap<String, String> reverseOrderPlat = new ConcurrentSkipListMap<>();

    /**
     * 描述：承载分拣机组的分组列表，key为分拣机平台组，value为key对应的分拣机ID
     */
    private final ConcurrentSkipListMap<String, String> sorterPlatGroupList = new ConcurrentSkipListMap<>();

    /**
     * 描述：交叉分拣机信息，key为分拣机ID
     */
    private final ConcurrentSkipListMap<String, CrossSorterInfo> crossSorters = new ConcurrentSkipListMap<>();

    /**
     * 描述：引入分拣机配置项
     */
    @Resource
    private SorterConfiguration sorterConfiguration;

    /**
     * 描述：初始化方法
     */
    @PostConstruct
    private void init() {
        // 初始化交叉信息
        initSorter();
        // 初始化反向次序的通道
        initReverseOrderPlat();
    }

    /**
     * 描述：初始化分拣机信息
     */
    private void initSorter() {
        // 遍历配置的分拣机列表
        if (!CollectionUtils.isEmpty(sorterConfiguration.getSorters())) {
            // Each configured sorter becomes one CrossSorterInfo. A later entry with the same id
            // replaces the earlier one in crossSorters, and a later entry with the same plat group
            // repoints that group to its own id.
            for (SorterConfiguration.sorters sorter : sorterConfiguration.getSorters()) {

                // 基本分拣机属性
                String id = sorter.getId();
                String ip = sorter.getIp();
                String sorterName = sorter.getName();
                String layer = sorter.getLayer();
                String sorterCode = sorter.getSorterCode();
                String sorterCarGroup = sorter.getSorterCarGroup();
                String sorterPlatGroup = sorter.getSorterPlatGroup();
                String sorterType = sorter.getSorterType();
                String slotList = sorter.getSlotList(); // 格式：从X-到Y

                // 将分拣机信息写入交叉列表
                CrossSorterInfo info = new CrossSorterInfo();

                // 依据配置序列，解析并填充各个字段
                info.setSorterID(id);
                info.setSorterName(sorterName);
                info.setSorterAddr(ip);
                // layer must be an integer string; otherwise parseInt throws
                // NumberFormatException, which propagates out of init.
                info.setSorterLayer(Integer.parseInt(layer));
                info.setSorterCode(sorterCode);
                info.setSorterCarGroup(sorterCarGroup);
                info.setSorterPlatGroup(sorterPlatGroup);
                // Every sorter starts with status init, whatever its configuration.
                info.setSorterStatus("init");
                info.setSorterType(sorterType);

                // 拆解slotList
                info.getSorterSlotList().clear();
                // slotList is split on '-', so "101-120" gives start 101 and end 120, and the loop
                // below adds the 20 slots 101..120 inclusive. If start exceeds end no slot is
                // added; a value without '-' throws ArrayIndexOutOfBoundsException when the second
                // element is read.
                String[] slotValuesList = slotList.split("-");
                int strStartSlot = Integer.parseInt(slotValuesList[0]);
                int strEndSlot = Integer.parseInt(slotValuesList[1]);
                // 填充包裹通道
                for (int i = strStartSlot; i <= strEndSlot; i++) {
                    info.getSorterSlotList().add(i);
                }

                // 填充数据
                crossSorters.put(id, info);
                // The group-to-id entry that getCrossSortersByPlatGroup resolves before looking up
                // the sorter.
                sorterPlatGroupList.put(sorterPlatGroup, id);
            }
        }
        // 输出各个分拣机信息
        String info = "[SlotManager.init] Current Sorters List : [" + crossSorters + "]";
        log.debug(info);
        log.info(info);
    }


    /**
     * 描述：初始化反向次序的包裹通道
     */
    private void initReverseOrderPlat() {
        // 遍历配置的列表
        if (!CollectionUtils.isEmpty(sorterConfiguration.getReverseOrderPlat())) {
            for (String platIdValue : sorterConfiguration.getReverseOrderPlat()) {
                // Key and value are the same; only key membership is read, by
                // checkReverseOrderPlat.
                reverseOrderPlat.put(platIdValue, platIdValue);
            }
        }
        // 输出反向通道列表
        String info = "[SlotManager.init] Current Reverse Order Plat List : [" + sorterConfiguration.getReverseOrderPlat() + "]";
        log.debug(info);
        log.info(info);
    }


    /**
     * 描述：获取所有交叉信息列表
     *
     * @return 所有交叉信息列表
     */
    public List<CrossSorterInfo> getCrossSorters() {
        // Returns a fresh list in ascending sorter-id order, since skip-list values follow key
        // order. Changing the list does not touch crossSorters, but the CrossSorterInfo objects
        // are the same instances.
        return new ArrayList<>(crossSorters.values());
    }

    /**
     * 描述：根据分拣机组ID获取对应的CrossSorterInfo
     *
     * @param sorterPlatGroup 分拣机组ID
     * @return 对应的CrossSorterInfo，找不到则返回null
     */
    public CrossSorterInfo getCrossSortersByPlatGroup(String sorterPlatGroup) {
        // Two-step lookup, group to id, then id to info. The guard keeps a null key away from the
        // skip-list get, which would throw; an unknown group yields a null id, and
        // getCrossInfoByID then returns null.
        if (sorterPlatGroup == null || sorterPlatGroup.isEmpty()) {
            return null;
        }

        String sorterId = sorterPlatGroupList.get(sorterPlatGroup);
        return getCrossInfoByID(sorterId);
    }


    /**
     * 描述：根据分拣机ID获取对应的CrossSorterInfo
     *
     * @param sorterID 分拣机ID
     * @return 对应的CrossSorterInfo，找不到则返回null
     */
    private CrossSorterInfo getCrossInfoByID(String sorterID) {
        // Also catches the null id returned for an unknown plat group.
        if (sorterID == null || sorterID.isEmpty()) {
            return null;
        }
        return crossSorters.get(sorterID);
    }


    /**
     * 描述：根据IP地址获取对应的交叉分拣机对象
     */
    public CrossSorterInfo getCrossSorterByIP(String address) {
        // 遍历所有分拣机
        for (Map.Entry<String, CrossSorterInfo> infoEmpty : crossSorters.entrySet()) {
            // Linear scan in id order. The first sorter whose address equals the argument wins; a
            // null or unmatched address yields null.
            if (infoEmpty.getValue().getSorterAddr().equals(address)) {
                CrossSorterInfo crossSorterInfo = infoEmpty.getValue();
                return crossSorterInfo;
            }
        }

        return null;
    }


    /**
     * 描述：判断车辆通道ID是否是反向堆叠道口
     *
     * @param platId 车辆通道ID
     * @return 是否是反向堆叠道口
     */
    public boolean checkReverseOrderPlat(String platId) {
        // A null or empty channel id is never reverse-ordered; otherwise membership is an exact,
        // case-sensitive key match.
        if (platId == null || platId.isEmpty()) {
            return false;
        }
        return reverseOrderPlat.containsKey(platId);
    }


    /**
     * Returns the live map, so a caller's changes alter what checkReverseOrderPlat sees.
     */
    public ConcurrentSkipListMap<String, String> getReverseOrderPlat() {
        return reverseOrderPlat;
    }

    /**
     * Also the live map; changes here affect getCrossSortersByPlatGroup.
     */
    public ConcurrentSkipListMap<String, String> getSorterPlatGroupList() {
        return sorterPlatGroupList;
    }

    public SorterConfiguration getSorterConfiguration() {
        return sorterConfiguration;
    }

    /**
     * Replacing the configuration after init does not rebuild the maps; they keep what init read.
     */
    public void setSorterConfiguration(SorterConfiguration sorterConfiguration) {
        this.sorterConfiguration = sorterConfiguration;
    }

    /**
     * Two managers are equal when both pass canEqual and their reverse-order maps, plat group
     * maps, sorter lists and configurations are all equal. crossSorters is compared through
     * getCrossSorters copies, so order and CrossSorterInfo.equals decide that part.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SorterManager)) {
            return false;
        }
        SorterManager other = (SorterManager) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisReverseOrderPlat = getReverseOrderPlat();
        Object otherReverseOrderPlat = other.getReverseOrderPlat();
        if (thisReverseOrderPlat == null ? otherReverseOrderPlat != null
                : !thisReverseOrderPlat.equals(otherReverseOrderPlat)) {
            return false;
        }
        Object thisSorterPlatGroupList = getSorterPlatGroupList();
        Object otherSorterPlatGroupList = other.getSorterPlatGroupList();
        if (thisSorterPlatGroupList == null ? otherSorterPlatGroupList != null
                : !thisSorterPlatGroupList.equals(otherSorterPlatGroupList)) {
            return false;
        }
        Object thisCrossSorters = getCrossSorters();
        Object otherCrossSorters = other.getCrossSorters();
        if (thisCrossSorters == null ? otherCrossSorters != null : !thisCrossSorters.equals(otherCrossSorters)) {
            return false;
        }
        Object thisSorterConfiguration = getSorterConfiguration();
        Object otherSorterConfiguration = other.getSorterConfiguration();
        if (thisSorterConfiguration == null ? otherSorterConfiguration != null
                : !thisSorterConfiguration.equals(otherSorterConfiguration)) {
            return false;
        }
        return true;
    }

    /**
     * A subclass that overrides this can refuse equality with a plain SorterManager, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SorterManager;
    }

    @Override
    public int hashCode() {
        // Folds the four parts in order as result*59 plus each part's hash, using 43 for a null
        // part.
        final int PRIME = 59;
        int result = 1;
        Object reverseOrderPlatValue = getReverseOrderPlat();
        result = result * PRIME + (reverseOrderPlatValue == null ? 43 : reverseOrderPlatValue.hashCode());
        Object sorterPlatGroupListValue = getSorterPlatGroupList();
        result = result * PRIME + (sorterPlatGroupListValue == null ? 43 : sorterPlatGroupListValue.hashCode());
        Object crossSortersValue = getCrossSorters();
        result = result * PRIME + (crossSortersValue == null ? 43 : crossSortersValue.hashCode());
        Object sorterConfigurationValue = getSorterConfiguration();
        result = result * PRIME + (sorterConfigurationValue == null ? 43 : sorterConfigurationValue.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SorterManager(reverseOrderPlat=" + getReverseOrderPlat() + ", sorterPlatGroupList="
                + getSorterPlatGroupList() + ", crossSorters=" + getCrossSorters() + ", sorterConfiguration="
                + getSorterConfiguration() + ")";
    }

}

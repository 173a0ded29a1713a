/*
 * Builds the registry of feeding platforms from the sorter configuration at startup and answers
 * lookups on it. It also keeps a separate table of packet-on details keyed by car ID. init turns
 * each configured plat into a PlatInstance keyed by a composite ID made from its sorter plat group
 * and plat ID, and maps the client plat ID to that composite ID. Client-side lookups therefore go
 * through clientPlatIDList into platList. The packet-on table is static, so every instance of the
 * class shares it, and it is filled and emptied independently of the plat registry.
 */
package com.brameto.moiiom.wcs.handler.manager;

import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.SorterConfiguration;
import com.brameto.moiiom.wcs.business.domain.PacketOnInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component("PlatManager")
public class PlatManager {
    private static final Logger log = LoggerFactory.getLogger(PlatManager.class);

    /**
     * Keyed by the composite ID from createOnlyPlatId and filled only in init.
     */
    private final ConcurrentSkipListMap<String, PlatInstance> platList = new ConcurrentSkipListMap<>();

    //<clientId,onlyId>
    private final ConcurrentSkipListMap<String, String> clientPlatIDList = new ConcurrentSkipListMap<>();

    @Resource
    private SorterConfiguration sorterConfiguration;
    /** <carID,packetOnContent> */
    private static final ConcurrentSkipListMap<String, PacketOnInfo> packetOnHashMap = new ConcurrentSkipListMap<>();

    /**
     * Runs once after injection; every plat lookup below finds nothing until it has filled both
     * maps.
     */
    @PostConstruct
    @DependsOn("SlotManager")
    private void init() {
        //初始化上料站台数据
        for (SorterConfiguration.plat platValue: sorterConfiguration.getPlats()){
            String id = platValue.getId();
            String platId = platValue.getPlatId();
            String clientId = platValue.getClientPlatId();
            String layer = platValue.getLayer();
            String name = platValue.getName();
            String sorterPlatGroup = platValue.getSorterPlatGroup();
            String type = platValue.getType();
            SortProtocolCreator sortProtocolCreator = SpringUtils.getBean(SortProtocolCreator.class);

            // 创建唯一的平台ID
            String onlyPlatId = sortProtocolCreator.createOnlyPlatId(sorterPlatGroup, platId);

            PlatInstance plat = new PlatInstance(id);
            plat.setPlatId(platId);
            // The configured layer must be a whole number, otherwise parseInt throws and this bean
            // fails to start.
            plat.setPlatLayer(Integer.parseInt(layer));
            plat.setOnlyPlatId(onlyPlatId);
            plat.setSorterPlatGroup(sorterPlatGroup);
            plat.setClientPlatID(clientId);
            plat.setWorkUser("");
            plat.setPlatType(type);

            //将平台放入平台集中
            platList.put(onlyPlatId,plat);
            // If two configured plats share a client plat ID, the later one wins here, while both
            // can stay in platList; plats sharing a composite ID likewise overwrite each other in
            // platList.
            clientPlatIDList.put(clientId, onlyPlatId);
        }
        String info = "[PlatManager.init] Current plat number : [" + platList.size() + "]";
        log.debug(info);
        log.info(info);
    }

    public PlatInstance getPlatByOnlyPlatId(String onlyPlatId){
        if(null == onlyPlatId || onlyPlatId.isEmpty())
            return null;

        PlatInstance ret = null;
        // An unknown composite ID leaves ret as null.
        if(platList.containsKey(onlyPlatId))
            ret = platList.get(onlyPlatId);
        return ret;
    }

    /**
     * @param serverPlatId 服务端站台
     */
    public PlatInstance getPlatByClientPlatId(String serverPlatId){
        if(null == serverPlatId || serverPlatId.isEmpty())
            return null;

        // Two-step lookup: an unknown client ID yields a null composite ID, which
        // getPlatByOnlyPlatId turns into a null result.
        return this.getPlatByOnlyPlatId(clientPlatIDList.get(serverPlatId));
    }

    public String getPlatTypeByOnlyPlatId(String onlyPlatId){
        // Falls back to "plat" for an empty ID, an unknown plat, or a plat with no type set.
        String ret = "plat";
        if(null == onlyPlatId || onlyPlatId.isEmpty())
            return ret;

        PlatInstance platInstance = this.getPlatByOnlyPlatId(onlyPlatId);
        if(null != platInstance){
            String platType = platInstance.getPlatType();
            if(null != platType && !platType.isEmpty())
                ret = platType;
        }

        return ret;
    }

    /**
     * 根据站台组获取站台
     */
    public List<PlatInstance> getPlatNumberByPlatGroup(String sorterPlatGroup) {
        // Returns null for an empty group or any exception, and an empty list when no plat
        // matches; matches follow platList's ascending composite-ID order.
        try {
            if (sorterPlatGroup == null || sorterPlatGroup.isEmpty())
                return null;
            List<PlatInstance> list = new ArrayList<>();
            for (PlatInstance plat : platList.values()) {
                //获得平台组信息
                String platGroup = plat.getSorterPlatGroup();
                // Calling equals on the argument keeps plats with a null group from throwing.
                if (sorterPlatGroup.equals(platGroup)) {
                    list.add(plat);
                }
            }
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 保存站台的包裹ID
     */
    public void addPacketOnInfo(String onlyCarId, PacketOnInfo packetOnInfo) {
        if (onlyCarId == null || onlyCarId.isEmpty() || packetOnInfo == null)
            return;

        log.info("[PlatManager] Adding packet info [onlyCarId:{}]", onlyCarId);
        log.debug("[PlatManager] Adding packet info [onlyCarId:{}]", onlyCarId);

        // A newer packet for the same car ID replaces the older one.
        packetOnHashMap.put(onlyCarId, packetOnInfo);
    }

    /**
     * 获取站台的包裹号
     *
     * @param onlyCarId 站台id
     * @return PacketOnInfo
     */
    public PacketOnInfo getPacketOnInfo(String onlyCarId) {
        if (onlyCarId == null || onlyCarId.isEmpty())
            return null;

        return packetOnHashMap.get(onlyCarId);
    }

    /**
     * 删除站台的包裹号
     */
    public void removePacketOnInfo(String onlyCarId) {
        if (onlyCarId == null || onlyCarId.isEmpty())
            return;
        packetOnHashMap.remove(onlyCarId);
    }
}

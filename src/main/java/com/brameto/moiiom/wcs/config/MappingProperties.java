/*
 * Binds the plc.yml keys under mapping into nested objects whose paths follow the keys, such as
 * mapping.bcr.slot.mapping and mapping.valid.destination.slots. Map keys are strings, even where
 * they hold numbers.
 */
package com.brameto.moiiom.wcs.config;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 点位/扫描器/直行映射配置（plc.yml，前缀 mapping），经 MappingConfigUtil 读取
 */
@Component
@ConfigurationProperties(prefix = "mapping")
@Data
public class MappingProperties {

    /**
     * Each intermediate object is created here, so getter chains such as getBcr().getSlot() never
     * return null. The leaf maps stay null when their key is not configured.
     */
    private Bcr bcr = new Bcr();
    private Scanner scanner = new Scanner();
    private Valid valid = new Valid();

    @Data
    public static class Bcr {
        private Slot slot = new Slot();
    }

    @Data
    public static class Slot {
        // 扫描器ID -> 直行号
        private Map<String, Integer> mapping;
    }

    @Data
    public static class Scanner {
        private Id id = new Id();
    }

    @Data
    public static class Id {
        // BCR点位号 -> 扫描器ID
        private Map<String, String> mapping;
        // G区点位号(1-11) -> 扫描器ID
        private Map<String, String> gMapping;
    }

    @Data
    public static class Valid {
        private Destination destination = new Destination();
    }

    @Data
    public static class Destination {
        // 直行号 -> 目的地(dstPlaceId)
        private Map<String, String> slots;
    }
}

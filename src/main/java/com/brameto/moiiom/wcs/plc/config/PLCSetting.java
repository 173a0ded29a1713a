/*
 * Binds the plc.devices list. Each Device pairs its connection address and data-block layout from
 * configuration with runtime connection fields that connection code fills in on the same shared
 * bean.
 */
package com.brameto.moiiom.wcs.plc.config;

import com.sourceforge.snap7.moka7.S7Client;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 西门子 PLC 连接配置（plc.yml，前缀 plc）
 */
@Component
@ConfigurationProperties(prefix = "plc")
@Data
public class PLCSetting {

    private List<Device> devices;

    @Data
    public static class Device {
        private String ip;
        private int port;
        private int rack;
        private int slot;
        /**
         * A Boolean, so it stays null when the key is absent.
         */
        private Boolean linkSwitch;
        private List<DataBlock> dataBlock;

        // 运行时连接状态，不来自配置
        private S7Client s7Client;
        /**
         * Defaults to false, so a read before the first connection sees the device as
         * disconnected.
         */
        private Boolean s7IsConnected = false;
        private long keepLivedTime;
    }

    @Data
    public static class DataBlock {
        /**
         * 实体类全名，简单类名即解码器的 handleKey
         */
        private String entityClassName;
        private int databaseNumber;
        private int offset;
        private int dataSize;
        /**
         * true：每次轮询读取；false：只用于写入（saveBySingle 按类名找 DB）
         */
        private boolean readRepeat;
    }
}

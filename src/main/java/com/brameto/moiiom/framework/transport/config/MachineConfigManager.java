package com.brameto.moiiom.framework.transport.config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * machine-config.log-headers: frame prefixes whose frames the frame server debug-logs.
 */
@Component("MachineConfigManager")
@ConfigurationProperties(prefix = "machine-config")
@Data
public class MachineConfigManager {

    private List<String> logHeaders = new ArrayList<>();

    /**
     * In the hex form FrameProcessor compares them with (StringUtil.byteToHexString): "01 02 ff"
     * is returned as "0102FF".
     */
    public List<String> getLogHeaders() {
        return logHeaders.stream().map(header -> header.replaceAll("\\s", "").toUpperCase())
                .collect(Collectors.toList());
    }
}

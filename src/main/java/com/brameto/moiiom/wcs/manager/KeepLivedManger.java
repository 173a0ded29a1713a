/*
 * Holds the latest integer heartbeat for each string key in a thread-safe map shared by every
 * caller of this Spring bean. Each add overwrites the previous value, and a key never added reads
 * back as null.
 */
package com.brameto.moiiom.wcs.manager;

import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component("KeepLivedManger")
public class KeepLivedManger {

    private final ConcurrentHashMap<String, Integer> currentHeartBeat = new ConcurrentHashMap<>();

    public void addHeartBeat(String heartbeatKey, Integer heartbeat){
        currentHeartBeat.put(heartbeatKey, heartbeat);
    }

    public Integer getHeartBeatValue(String heartbeatKey) {
        return currentHeartBeat.get(heartbeatKey);
    }
}

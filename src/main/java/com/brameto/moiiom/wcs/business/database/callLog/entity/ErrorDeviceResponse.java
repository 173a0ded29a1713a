package com.brameto.moiiom.wcs.business.database.callLog.entity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the error-device service: {"code":200,"list":[...]}; fastjson fills it through the setters.
 */
@Data
@NoArgsConstructor
public class ErrorDeviceResponse {
    private Integer code;
    private List<ErrorDeviceInfo> list;
}

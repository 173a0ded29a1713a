/*
 * Mutable bean pairing a reject reason type code with its reason text.
 */
package com.brameto.moiiom.wcs.business.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RejectInfo {

    /**
     * Boxed, so it stays null when unset.
     */
    private Integer rejectReasonType;

    //拒绝原因
    private String rejectReason;

}

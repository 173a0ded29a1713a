/*
 * Mis-sort efficiency record that extends the database entity with the last box code.
 */
package com.brameto.moiiom.wcs.business.domain;

import com.brameto.moiiom.wcs.business.database.EfficiencyTotalMisSort.entity.RecordEfficiencyTotalMisSortEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equality ignores inherited entity fields and compares only lastBoxCode.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class EfficiencyTotalMisSortInfo extends RecordEfficiencyTotalMisSortEntity {

    private String lastBoxCode = "";

}

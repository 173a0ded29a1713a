/*
 * Groups trash slot numbers under one type id; the list is final and is filled in place.
 */
package com.brameto.moiiom.wcs.business.domain;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;

@Data
public class TrashSlotInfo {
    private int typeId;
    private final List<Integer> trashSlots = new LinkedList<>();
}

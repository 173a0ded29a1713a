/*
 * Lombok bean pairing a configured PLC data block setting with an S7Client, which stays null until
 * assigned.
 */
package com.brameto.moiiom.wcs.plc.entity;

import com.brameto.moiiom.wcs.plc.config.PLCSetting;
import com.sourceforge.snap7.moka7.S7Client;

import lombok.Data;

@Data
public class DataBlockInfo {
  private PLCSetting.DataBlock dataBlock;
  private S7Client s7Client = null;
}

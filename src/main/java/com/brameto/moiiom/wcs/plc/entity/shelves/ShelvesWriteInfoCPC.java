/*
 * Holds the values written to a PLC data block through s7connector, where each field is a two-byte
 * WORD at a fixed byte offset and Lombok @Data generates the accessors.
 */
package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShelvesWriteInfoCPC implements Serializable {

  /**
   * The heartbeat word sits at offset 0, and bytes 2 to 9 are left unmapped.
   */
  @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
  public Integer heartbeat;
  /**
   * Serial confirmations for bcr15 to bcr20 take consecutive words at offset 10 + 2*(n-15), so
   * bcr18 lands at 16.
   */
  @S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
  public Integer bcr15CfmSerial;
  @S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
  public Integer bcr16CfmSerial;
  @S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
  public Integer bcr17CfmSerial;
  @S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
  public Integer bcr18CfmSerial;
  @S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
  public Integer bcr19CfmSerial;
  @S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
  public Integer bcr20CfmSerial;
  /**
   * Destination confirmations follow the same pattern from offset 60, so bcr20 lands at 70, and
   * bytes 22 to 59 stay unmapped.
   */
  @S7Variable(byteOffset = 60, size = 2, type = S7Type.WORD)
  public Integer bcr15CfmDest;
  @S7Variable(byteOffset = 62, size = 2, type = S7Type.WORD)
  public Integer bcr16CfmDest;
  @S7Variable(byteOffset = 64, size = 2, type = S7Type.WORD)
  public Integer bcr17CfmDest;
  @S7Variable(byteOffset = 66, size = 2, type = S7Type.WORD)
  public Integer bcr18CfmDest;
  @S7Variable(byteOffset = 68, size = 2, type = S7Type.WORD)
  public Integer bcr19CfmDest;
  @S7Variable(byteOffset = 70, size = 2, type = S7Type.WORD)
  public Integer bcr20CfmDest;
}

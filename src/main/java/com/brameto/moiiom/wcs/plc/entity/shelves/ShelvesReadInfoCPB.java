package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
  * 库内BCR09-14条码读取
 */
@Data
public class ShelvesReadInfoCPB implements Serializable {

	/**心跳信号*/
	@S7Variable(byteOffset = 0, size = 2,arraySize = 2, type = S7Type.WORD)
	public Integer heartbeat;
	/**09号读码标记*/
	@S7Variable(byteOffset = 10, size = 2, type = S7Type.WORD)
	public Integer bcr09ReqSerial;
	/**10号读码标记*/
	@S7Variable(byteOffset = 12, size = 2, type = S7Type.WORD)
	public Integer bcr10ReqSerial;
	/**11号读码标记*/
	@S7Variable(byteOffset = 14, size = 2, type = S7Type.WORD)
	public Integer bcr11ReqSerial;
	/**12号读码标记*/
	@S7Variable(byteOffset = 16, size = 2, type = S7Type.WORD)
	public Integer bcr12ReqSerial;
	/**13号读码标记*/
	@S7Variable(byteOffset = 18, size = 2, type = S7Type.WORD)
	public Integer bcr13ReqSerial;
	/**14号读码标记*/
	@S7Variable(byteOffset = 20, size = 2, type = S7Type.WORD)
	public Integer bcr14ReqSerial;
	/**09号读码数据*/
	@S7Variable(byteOffset = 100, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr09Barcode;
	/**10号读码数据*/
	@S7Variable(byteOffset = 200, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr10Barcode;
	/**11号读码数据*/
	@S7Variable(byteOffset = 300, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr11Barcode;
	/**12号读码数据*/
	@S7Variable(byteOffset = 400, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr12Barcode;
	/**13号读码数据*/
	@S7Variable(byteOffset = 500, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr13Barcode;
	/**14号读码数据*/
	@S7Variable(byteOffset = 600, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr14Barcode;



}

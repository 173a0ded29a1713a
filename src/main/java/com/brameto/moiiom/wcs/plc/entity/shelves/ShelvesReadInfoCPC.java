package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;

/**
  * 库内BCR15-20条码读取
 */
@Data
public class ShelvesReadInfoCPC implements Serializable {

	/**心跳信号*/
	@S7Variable(byteOffset = 0, size = 2,arraySize = 2, type = S7Type.WORD)
	public Integer heartbeat;
	/**15号读码标记*/
	@S7Variable(byteOffset = 10, size = 2,  type = S7Type.WORD)
	public Integer bcr15ReqSerial;
	/**16号读码标记*/
	@S7Variable(byteOffset = 12, size = 2,  type = S7Type.WORD)
	public Integer bcr16ReqSerial;
	/**17号读码标记*/
	@S7Variable(byteOffset = 14,size = 2,  type = S7Type.WORD)
	public Integer bcr17ReqSerial;
	/**18号读码标记*/
	@S7Variable(byteOffset = 16,size = 2,  type = S7Type.WORD)
	public Integer bcr18ReqSerial;
	/**19号读码标记*/
	@S7Variable(byteOffset = 18, size = 2,type = S7Type.WORD)
	public Integer bcr19ReqSerial;
	/**20号读码标记*/
	@S7Variable(byteOffset = 20,size = 2,type = S7Type.WORD)
	public Integer bcr20ReqSerial;
	/**15号读码数据*/
	@S7Variable(byteOffset = 100, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr15Barcode;
	/**16号读码数据*/
	@S7Variable(byteOffset = 200, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr16Barcode;
	/**17号读码数据*/
	@S7Variable(byteOffset = 300, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr17Barcode;
	/**18号读码数据*/
	@S7Variable(byteOffset = 400, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr18Barcode;
	/**19号读码数据*/
	@S7Variable(byteOffset = 500, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr19Barcode;
	/**20号读码数据*/
	@S7Variable(byteOffset = 600, size = 100,arraySize = 100, type = S7Type.BYTE)
	public byte[] bcr20Barcode;

}

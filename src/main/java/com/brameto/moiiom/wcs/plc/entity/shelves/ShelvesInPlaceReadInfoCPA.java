package com.brameto.moiiom.wcs.plc.entity.shelves;

import com.github.s7connector.api.annotation.S7Variable;
import com.github.s7connector.impl.utils.S7Type;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <pre>
 *     包材库回流口CPA读码信息 (设备到达读码位置, 上报的读码信息同步且PLC保存对应设备最后读码信息)
 *     读码信息内使用无符号短整型表示充电堆垛机站点编码, 使用字节数组表示条码信息
 *     注意: 使用无符号短整型表示充电堆垛机站点编码时, 站点编码有效传输范围为0-65535, 如果扩充规划站点后超出65535范围, 则需要调整数据类型以提升取值范围
 * </pre>
 */
@Data
@NoArgsConstructor
public class ShelvesInPlaceReadInfoCPA implements Serializable {

    /************ 第01个条码读码器数据块 ************/

    /**
     * 第01个条码读码器-序号<br />
     * <pre>
     *     序号, 序号值表示读码信息最后更新时的序号值, 序号值范围:
     *     0表示所有数据清空未检测到任何信息, 若发生条码读取失败时, 不更新序号值
     *     1-65535表示最后检测到信息, 若发生条码读取失败时, 第一个序号值为1, 超出最大值后则重新从1开始累加
     * </pre>
     */
    @S7Variable(byteOffset = 0, size = 2, type = S7Type.WORD)
    public Integer bcr01AcrSerial;

    /**
     * 第01个条码读码器-到达站点<br />
     * <pre>
     *     到达站点ID, 站点ID表示充电堆垛机到达站点编号, 正数1+表示未完全离开站台到达充电堆垛机, 正数1-表示已完全离开站台到达充电堆垛机
     *     例 +107: 表示充电堆垛机在107站点往+方向移动, 未完全到达充电堆垛机, 若为-107: 表示充电堆垛机已完全到达站点107
     *        +0: 表示充电堆垛机在非站点位置+方向移动, 未达到充电堆垛机, 若为-0: 表示充电堆垛机已完全在非站点位置
     * </pre>
     */
    @S7Variable(byteOffset = 2, size = 2, type = S7Type.WORD)
    public Integer bcr01AcrStationNo;

    /**
     * 第01个条码读码器
     * <pre>
     *     条码读码器条码有效数据存入字节数组(包含补齐的空格字节)
     * </pre>
     */
    @S7Variable(byteOffset = 4, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr01AcrBarcode;

    /**
     * 第02个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 104, size = 2, type = S7Type.WORD)
    public Integer bcr02AcrSerial;

    /**
     * 第02个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 106, size = 2, type = S7Type.WORD)
    public Integer bcr02AcrStationNo;

    /**
     * 第02个数据块-条码数据<br />
     *
     * <pre>
     *     108-207: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 108, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr02AcrBarcode;


    /**
     * 第03个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 208, size = 2, type = S7Type.WORD)
    public Integer bcr03AcrSerial;

    /**
     * 第03个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 210, size = 2, type = S7Type.WORD)
    public Integer bcr03AcrStationNo;

    /**
     * 第03个数据块-条码数据<br />
     *
     * <pre>
     *     212-311: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 212, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr03AcrBarcode;



    /**
     * 第04个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 312, size = 2, type = S7Type.WORD)
    public Integer bcr04AcrSerial;

    /**
     * 第04个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 314, size = 2, type = S7Type.WORD)
    public Integer bcr04AcrStationNo;

    /**
     * 第04个数据块-条码数据<br />
     *
     * <pre>
     *     316-415: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 316, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr04AcrBarcode;



    /**
     * 第05个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 416, size = 2, type = S7Type.WORD)
    public Integer bcr05AcrSerial;

    /**
     * 第05个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 418, size = 2, type = S7Type.WORD)
    public Integer bcr05AcrStationNo;

    /**
     * 第05个数据块-条码数据<br />
     *
     * <pre>
     *     420-519: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 420, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr05AcrBarcode;



    /**
     * 第06个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 520, size = 2, type = S7Type.WORD)
    public Integer bcr06AcrSerial;

    /**
     * 第06个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 522, size = 2, type = S7Type.WORD)
    public Integer bcr06AcrStationNo;

    /**
     * 第06个数据块-条码数据<br />
     *
     * <pre>
     *     524-623: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 524, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr06AcrBarcode;



    /**
     * 第07个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 624, size = 2, type = S7Type.WORD)
    public Integer bcr07AcrSerial;

    /**
     * 第07个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 626, size = 2, type = S7Type.WORD)
    public Integer bcr07AcrStationNo;

    /**
     * 第07个数据块-条码数据<br />
     *
     * <pre>
     *     628-727: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 628, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr07AcrBarcode;



    /**
     * 第08个数据块-序号<br />
     *
     */
    @S7Variable(byteOffset = 728, size = 2, type = S7Type.WORD)
    public Integer bcr08AcrSerial;

    /**
     * 第08个数据块-到达站点<br />
     */
    @S7Variable(byteOffset = 730, size = 2, type = S7Type.WORD)
    public Integer bcr08AcrStationNo;

    /**
     * 第08个数据块-条码数据<br />
     *
     * <pre>
     *     732-831: 由于固定后续长度, 条码有效数据存入字节数组(包含可能的补齐空格, 长度可变)
     * </pre>
     */
    @S7Variable(byteOffset = 732, size = 100, arraySize = 100, type = S7Type.BYTE)
    public byte[] bcr08AcrBarcode;


}

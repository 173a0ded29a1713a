/*
 * Holds shared constants for the control system: worker thread pool sizes, barcode sorting markers
 * and result codes, clear types and command values for the empty-slot cache line, fixed slot
 * numbers, loop line settings and config type ids. Every member is static final, so callers read
 * the values from the class without creating an instance.
 */
package com.brameto.moiiom.wcs.business.config;

public class WCSCommonDefines {
    /**
     * DECODER_THREAD_POOL_SIZE 解码线程池的数量
     * HANDLE_THREAD_POOL_SIZE 处理线程池的数量
     *
     */

    public static final int DECODER_THREAD_POOL_SIZE = 24;

    public static final int HANDLE_THREAD_POOL_SIZE = 20;

    /**
     * 条码分拣
     * 分拣服务定义
     *
     * 排除所有中文
     * 排除标点符号（标点符号为英文半角）
     */

    public static final String REGEX = "[^a-zA-Z0-9,\\-,&]"; /*只包含字母和数字和减号 和半角逗号和英文&*/

    /**
     * Marks a scan that produced no readable barcode, as opposed to an empty string.
     */
    public static final String BARCODE_NO_READ = "NoRead"; /*条码无读码的标志*/

    public static final String EXPRESS_SF = "sf"; /*顺丰*/

    public static final String EXPRESS_JD = "jd"; /*京东*/

    /**
     * The REGEX negated class does not match "&", so text filtered with it keeps this separator
     * along with letters, digits, commas and hyphens.
     */
    public static final String BARCODE_SPLIT = "&"; /*条码分割*/

    public static final int ERROR_CODE_0_SUCCESS = 0; /*条码分拣成功*/

    public static final int ERROR_CODE_1_NO_SORT_INFO = 1;/*条码无分拣数据*/

    public static final int ERROR_CODE_3_NO_READ_BARCODE = 3;/*无码*/

    /**
     * 空格子缓存线
     * 波次定义
     */

    public static final String CONFIG_CPC_WAVE_WAIT = "Waiting";

    public static final String CONFIG_CPC_CLEAR_TYPE_OVER_TIME = "overTime";

    public static final String CONFIG_CPC_CLEAR_TYPE_FINISH = "Finish";

    public static final String CONFIG_CPC_CLEAR_TYPE_MAXIMUM = "MaxNum";

    public static final String CONFIG_CPC_CLEAR_TYPE_MANUAL = "MANUAL";

    /**
     * Slot commands for the empty-slot cache line: 1 frees a slot and 2 closes it.
     */
    public static final int CONFIG_CPC_FREE_COMMAND = 1;
    public static final int CONFIG_CPC_SLOT_CLOSE_COMMAND = 2;


    /**
     * The clear button value is 1 to execute and 0 to go back to the default.
     */
    public static final int CONFIG_CPC_CLEAR_BUTTON_EXECUTE_COMMAND = 1;
    public static final int CONFIG_CPC_CLEAR_BUTTON_DEFAULT_COMMAND = 0;

    public static final int CONFIG_CPC_SORTING_STATUS = 1;
    public static final int CONFIG_CPC_ALARM_STATUS = 2;


    /**
     * 单边格口定义
     */
    public static final int CONFIG_CPC_SINGLE_SLOT = 341;

    /**
     * 默认出库格口
     */
    public static final int CONFIG_CPC_OUTBOUND_DEFAULT_SLOT = 377;

    // 循环线WCS业务配置
    public static final int CONFIG_LOOP_LINE_CONTINUE_SLOT = 299;      // 循环线格口号
    public static final int CONFIG_LOOP_LINE_ERROR_SLOT = 298;         // 循环线打错格口号
    /**
     * Slot code text for the loop line, separate from the numeric slots 299 and 298 above.
     */
    public static final String CONFIG_LOOP_LINE_EMPTY_SLOT_CODE = "empty";     // 循环线空格口标识

    /**
     * 配置类型定义
     */
    public static final int CONFIG_TYPE_LOOP_LINE = 1;
    /**
     * Config type ids: 1 selects loop line settings and 2 selects cache line settings.
     */
    public static final int CONFIG_TYPE_CACHE_LINE = 2;
}

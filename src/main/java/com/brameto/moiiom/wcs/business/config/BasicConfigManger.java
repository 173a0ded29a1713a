/*
 * A Spring bean named BasicConfigManger that holds mutable runtime settings with defaults. Lombok
 * @Data generates getters, setters, equals, hashCode and toString, and other beans read or change
 * these values on the shared singleton instance.
 */
package com.brameto.moiiom.wcs.business.config;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("BasicConfigManger")
@Data
public class BasicConfigManger
{
    private final static Logger log = LoggerFactory.getLogger(BasicConfigManger.class);

    /**
     * Lombok names accessors from the field as written, giving isSend_message_print_switch() and
     * setSend_message_print_switch(boolean).
     */
    private boolean send_message_print_switch = false; //timeout message switch
    private boolean send_json_message_print_switch = false; //json message switch
    private boolean renew_trash_slot_switch = false; //是否使用renewTrashSlot
    private boolean renew_upload_slot_switch = false; //是否使用renewUploadSlot

    private boolean test_mode = false; // program test mode
    private boolean test_sorting_mode = false; // program test mode
    private boolean check_volume_switch = false; //是否使用重量、体积超限

    /**
     * The entrance id is kept as the String "1", not an int, so callers compare it as text.
     */
    private String entranceId = "1"; //默认的入口地址
    private String defaultOperator = "Simba"; //默认的操作工
    private String machineStatus = "init"; //初始化、生产、等待、清空
    /**
     * Any value other than 0 or 1 falls outside the two modes listed, so it is up to the callers
     * what happens then.
     */
    private int droppedMode = 1; //掉落格口，0使用随机格口，1使用shopeeStation格口
    private int maxTurnNumber = 3; //设置的最大转圈次数
    private int maxScanNumber = 3; //设置的最大扫描次数
    private int maxPackageWeight = 1000; //设置的最大包裹重量
    private String shiftCode = "Init"; //班次代码
    private String slot_random_param = "0";
    private String shopee_barcode_rules = "";
    private boolean efficiency_sync_switch = false;
}

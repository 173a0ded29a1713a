/*
 * Handles package sort messages uploaded by sorter devices over Netty channels and decides which
 * slots each package goes to. Each message is queued onto a fixed thread pool. The worker marks
 * scan mode, skips messages without a unique car id and flags multi-barcode and missing-volume
 * cases with error codes. It then finds the cross sorter by the connection's remote IP and either
 * checks the "nc" case or clears slots and routes by error code to the SortInfoManager, an HTTP
 * slot request or a configured random slot. Slots are filtered to the sorter's own, the result is
 * recorded, logged, encoded and echoed to the PLC on the same channel, and a JSON notice goes to
 * the plat's client channel. For every non-null message the packet-on entry is removed from
 * PlatManager in a finally block, whatever the outcome.
 */
package com.brameto.moiiom.wcs.controller.shopee;

import com.alibaba.fastjson.JSONObject;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;
import com.brameto.moiiom.common.utils.DateUtils;
import com.brameto.moiiom.common.utils.StringUtils;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.business.domain.SortInfo;
import com.brameto.moiiom.wcs.business.http.HttpRequestManagerBySortInfo;
import com.brameto.moiiom.wcs.business.protocol.SortProtocolCreator;
import com.brameto.moiiom.wcs.controller.shopee.impl.ISortInfoController;
import com.brameto.moiiom.wcs.handler.manager.PlatManager;
import com.brameto.moiiom.wcs.handler.manager.SendManager;
import com.brameto.moiiom.wcs.handler.manager.SortInfoManager;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;
import com.brameto.moiiom.wcs.handler.manager.entity.PlatInstance;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.math.NumberUtils;
import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

//处理分拣信息类，主要处理设备上传的的分拣信息
@Component("SortInfoController")
public class SortInfoController  implements ISortInfoController {

    private static final Logger log = LoggerFactory
            .getLogger(SortInfoController.class);

    /**
     * Thread count of the worker pool, taken from configuration, with 20 used when the property is
     * absent.
     */
    @Value("${framework.controller.controller_pool_size:20}")
    private int controllerPoolSize;
    private final String defaultPoolName = "SortInfo";

    /**
     * Created in init; until then, or if init failed, it is null, and the resulting exception is
     * caught and logged in executeTask, so the message is dropped.
     */
    private Executor controllerExecutor;

    /**
     * Runs once after injection, so controllerPoolSize already holds its configured value;
     * exceptions are only logged, so bean creation still completes.
     */
    @PostConstruct
    public void init() {
        try {
            initControllerExecutor();
            initPrint();
        } catch (Exception ex) {
            log.error("[SortInfoController.init] Catch On Exception :: {}",
                    ex.getMessage());
        }
    }

    private void initPrint() {
        log.info(
                "[SortInfoController.init] init Pool! [Name:{}],[Size:{}]",
                defaultPoolName, controllerPoolSize);
    }

    private void initControllerExecutor() {
        String controllerPoolName = defaultPoolName + "-controller-task";
        // Unbounded queue: when all pool threads are busy, new messages wait here instead of being
        // rejected.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        controllerExecutor = CommonExecutorFactory.newFixedThreadPool(
                controllerPoolSize, new CounterThreadFactory(controllerPoolName), queue);
    }

    @Override
    public String getName() {
        return defaultPoolName;
    }

    /**
     * Only hands the work off, so the network thread returns at once; with more than one pool
     * thread, messages may be processed out of arrival order.
     */
    @Override
    public void onHandleMessage(final Channel connection, final SortInfo sortInfo) {
        Runnable handleTask = () -> handleMessage(connection, sortInfo);
        executeTask(handleTask);
    }

    private void executeTask(Runnable task) {
        try {
            if (task != null) {
                controllerExecutor.execute(task);
            }
        } catch (Exception e) {
            log.error("[SortInfoController] Catch On executeTask Exception : {}",
                    e.getMessage());
        }
    }

    private void handleMessage(final Channel connection,
                               final SortInfo sortInfo) {
        handle(connection, sortInfo);
    }

    private void handle(final Channel connection, final SortInfo sortInfo) {

        // Checked before the try so the finally block can call sortInfo.getOnlyCarId() without a
        // null sortInfo.
        if (sortInfo == null) {
            return;
        }

        try {
            //刷新扫描方式
            sortInfo.setScannedMode("OBR");
            sortInfo.setScannedPlatType("AUTO");
            //设置正确的处理key
            String onlyCarId = sortInfo.getOnlyCarId();
            // Even on this early return the finally block still runs and removes the packet-on
            // entry for this id.
            if (onlyCarId == null || onlyCarId.isEmpty()) { // 如果是无效的包裹信息，首先直接排除
                return;
            }
            //如果是多包裹的，也要单独设置一下这个错误代码，会影响后续的流程
            if (sortInfo.getPlatScanBarcodeList().size() > 1) {
                sortInfo.setErrorCodeSVR(4);
            }
            SpringUtils.getBean(SortInfoManager.class).updateSortInfo(sortInfo);
            // Only filled when the device sent no time; the two createCurrentTimeStamp calls are
            // separate, so the string form may differ slightly from the stored timestamp.
            if (sortInfo.getTimestampScanned() == null) {
                sortInfo.setTimestampScanned(DateUtils.createCurrentTimeStamp());
                sortInfo.setTimeScanned(DateUtils.createCurrentTimeStamp().toString());
            }
            //首先查看这个入数据中，是否有相关的体积信息
            handleVolume(sortInfo);
            // Snapshot taken after handleVolume, which may overwrite 4: a two-barcode package with
            // all dimensions zero and the volume switch on ends with 11 and takes the volume
            // branch.
            int errorCode = sortInfo.getErrorCodeSVR();           //当前已有的
            int maxLoopCircles = SpringUtils.getBean(BasicConfigManger.class).getMaxTurnNumber();
            //如果当前有错误代码，也需要进行相应的处理
            InetSocketAddress socketAddress = (InetSocketAddress) connection.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();
            CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);
            if (crossSorterInfo == null) {
                log.error("[SortInfoController]: IP not found!  -- {}", clientIP);
                // An unknown sorter IP gets no PLC reply, no statistics and no plat notice.
                return;
            }
            String sorterType = crossSorterInfo.getSorterType();
            // For "nc" sorters the device's slots are kept and no turn or error routing is done;
            // only a missing, empty or "0" plat id clears them and sets error 18.
            if ("nc".equalsIgnoreCase(sorterType)) {    //终端类型
                //这里优先进行处理，直接返回
                String platId = sortInfo.getPlatId();
                if (platId == null || sortInfo.getPlatId().isEmpty() || sortInfo.getPlatId().equalsIgnoreCase("0")) {
                    sortInfo.setSiteCodeValue(0);
                    sortInfo.getSlotsList().clear();
                    sortInfo.setErrorCodeSVR(18);
                }
            } else {
                //再次进行清弛操作
                SpringUtils.getBean(SortInfoManager.class).doHandleClearSlot(sortInfo);   //清空
                sortInfo.setSiteCodeValue(0);
                // The turn limit is tested first, so with a max of 5 a package on its fifth turn
                // gets error 5 even if it arrived with no-read code 3.
                if (sortInfo.getTurnNumber() >= maxLoopCircles) {
                    sortInfo.setErrorCodeSVR(5);
                    SpringUtils.getBean(SortInfoManager.class).doHandleMaxCircle(sortInfo);
                } else if (errorCode == 3) {
                    SpringUtils.getBean(SortInfoManager.class).doHandleNoRead(sortInfo);
                } else if (errorCode == 4) {
                    sortInfo.setErrorCodeSVR(4);
                    sortInfo.setErrorCodePLC(4);
                    SpringUtils.getBean(SortInfoManager.class).doHandleMultiBarcode(sortInfo);
                } else if (errorCode == 11) {
                    SpringUtils.getBean(SortInfoManager.class).doHandleErrorVolume(sortInfo);
                } else {
                    //分配滑道 检查是否是随机模式
                    boolean isSortingMode = SpringUtils.getBean(BasicConfigManger.class).isTest_sorting_mode();
                    if (isSortingMode) {
                        requestRandomSortInfo(sortInfo);
                    } else {
                        // Only reached for non-"nc" sorters, so the type check inside
                        // requestSortInfo always passes here.
                        requestSortInfo(sortInfo, crossSorterInfo);
                    }
                }
            }
            // When slot filtering in handleSortInfoByDoublePLC leaves no slot,
            // handleSortInfoResult is called a second time there, after error 1 is set.
            SpringUtils.getBean(SortInfoManager.class).handleSortInfoResult(sortInfo);  //对每次处理的数据执行统计
            // Must run before encoding so the PLC only receives slots that belong to the sorter at
            // this IP.
            handleSortInfoByDoublePLC(connection, sortInfo); //按分拣机过滤滑道
            printInfo(sortInfo);
            //下发分拣数据
            byte[] sortResultBuffer = SpringUtils.getBean(SortProtocolCreator.class).createSortCmdWithCarID(sortInfo);
            // Send sort result to plc.
            sendToPlcChannel(sortResultBuffer, connection);
            // Has no own try, so a failure here is logged by the catch below.
            sendClient(sortInfo);
        } catch (Exception ex) {
            log.error("[SortInfoController] Catch On Handle Exception: {}",
                    ex.getMessage());
        } finally {
            // Runs on success, early return and exception alike, keyed by the unique car id.
            SpringUtils.getBean(PlatManager.class).removePacketOnInfo(sortInfo.getOnlyCarId());
        }

    }

    //处理对应的体积信息，将体积的参数设置进入信息中
    private void handleVolume(final SortInfo sortInfo) {
        // Floor for the truncated dimensions: "12.7" gives 12, while "-3" and "0.4" both give 0
        // and so count as unread.
        int mixNumber = 0;
        // A null or non-numeric dimension is read as 0, so the message is still handled.
        double packageLengthValue = NumberUtils.toDouble(sortInfo.getPackageLength());
        double packageWidthValue = NumberUtils.toDouble(sortInfo.getPackageWidth());
        double PackageHeightValue = NumberUtils.toDouble(sortInfo.getPackageHeight());

        int packageLength = Math.max((int) packageLengthValue, mixNumber);
        int packageWidth = Math.max((int) packageWidthValue, mixNumber);
        int packageHeight = Math.max((int) PackageHeightValue, mixNumber);
        // Error 11 is set only when the check is switched on and all three dimensions are 0; a
        // single readable dimension is enough to pass.
        boolean currentStatus = SpringUtils.getBean(BasicConfigManger.class).isCheck_volume_switch();
        if (currentStatus && packageLength == 0 // 对体积无法正常读取的巷道进行剔除
                && packageWidth == 0 && packageHeight == 0) {
            sortInfo.setErrorCodeSVR(11);
        }
    }

    //如果客户有交叉小车的情况
    private void handleSortInfoByDoublePLC(final Channel connection, final SortInfo sortInfo) {
        // 映射滑道
        InetSocketAddress socketAddress = (InetSocketAddress) connection.getRemoteAddress();
        String clientIP = socketAddress.getAddress().getHostAddress();
        // The sorter is looked up again by IP, so the slot whitelist reflects the sorter record at
        // the time of filtering.
        if (clientIP == null) {
            return;
        }

        CrossSorterInfo crossSorterInfo = SpringUtils.getBean(SorterManager.class).getCrossSorterByIP(clientIP);
        if (crossSorterInfo != null) {
            // Keeps the device's order and duplicates: slots [3,7,12] on a sorter owning 1 to 10
            // become [3,7].
            List<Integer> sortInfoSlotsList = sortInfo.getSlotsList();
            List<Integer> sorterSlotList = crossSorterInfo.getSorterSlotList();
            List<Integer> validList = new ArrayList<>();
            for (Integer slotValue : sortInfoSlotsList) {
                if (sorterSlotList.contains(slotValue)) {
                    validList.add(slotValue);
                }
            }
            // The surviving slots are collected first because the same list is cleared and
            // refilled in place.
            sortInfo.getSlotsList().clear();
            sortInfo.getSlotsList().addAll(validList);
            // An empty result overwrites any earlier code, such as 5 or 18, with 1 and records the
            // result again.
            if (sortInfo.getSlotsList().isEmpty()) {
                sortInfo.setErrorCodeSVR(1);
                SpringUtils.getBean(SortInfoManager.class).handleSortInfoResult(sortInfo);
            }
        }
    }

    private void requestSortInfo(final SortInfo sortInfo, CrossSorterInfo crossSorterInfo) {
        String sorterType = crossSorterInfo.getSorterType();
        if (!"nc".equalsIgnoreCase(sorterType)) {    //终端类型
            // Old slots and chute codes are cleared so the outcome depends only on what
            // createRequest leaves in the list.
            sortInfo.getSlotsList().clear();
            sortInfo.getChuteCodeList().clear();
            sortInfo.setTrackingId(sortInfo.getBarcode());
            SpringUtils.getBean(HttpRequestManagerBySortInfo.class).createRequest(sortInfo);
            // Success resets the error code to 0; no slot from the request gives error 1.
            if (sortInfo.getSlotsList().isEmpty()) {
                sortInfo.setErrorCodeSVR(1);
            } else {
                sortInfo.setErrorCodeSVR(0);
            }
        }
    }

    private void notRequestSortInfo(final SortInfo sortInfo) {
    }

    //下发数据到对应的PLC通道
    private void sendToPlcChannel(byte[] sortResultBuffer, Channel channel) {
        // Errors are caught here so a failed PLC write does not skip sendClient.
        try {
            SpringUtils.getBean(SendManager.class).sendContentEchoToPLC(sortResultBuffer, channel);
        } catch (Exception ex) {
            log.error("[SortInfoController.sendToPlcChannel] Send sort result to plc channels error: {}",
                    ex.getMessage());
        }
    }

    //打印对应的数据
    private void printInfo(SortInfo sortInfo) {
        // One line listing all key fields, written at both info and debug level; any exception is
        // swallowed so logging never breaks handling.
        try {
            StringBuilder info = new StringBuilder("[SortInfoController.printInfo] -- ");
            info.append("[carId:");
            info.append(sortInfo.getCarId());
            info.append("],");

            info.append("[PlatId:");
            info.append(sortInfo.getPlatId());
            info.append("],");

            info.append("[onlyCarId:");
            info.append(sortInfo.getOnlyCarId());
            info.append("],");

            info.append("[OnlyPlatId:");
            info.append(sortInfo.getOnlyPlatId());
            info.append("],");

            info.append("[SorterLayer:");
            info.append(sortInfo.getSorterLayer());
            info.append("],");

            info.append("[Barcode:");
            info.append(sortInfo.getBarcode());
            info.append("],");

            info.append("[BarcodeList:");
            info.append(sortInfo.getBarcodeList());
            info.append("],");

            info.append("[PlatScanBarcodeList:");
            info.append(sortInfo.getPlatScanBarcodeList());
            info.append("],");

            info.append("[PlcId:");
            info.append(sortInfo.getPlcId());
            info.append("],");

            info.append("[SlotsList:");
            info.append(sortInfo.getSlotsList());
            info.append("],");

            info.append("[DroppedSlotId:");
            info.append(sortInfo.getDroppedSlotId());
            info.append("],");

            info.append("[TurnNumber:");
            info.append(sortInfo.getTurnNumber());
            info.append("],");

            info.append("[weight:");
            info.append(sortInfo.getPackageWeight());
            info.append("],");

            info.append("[Length:");
            info.append(sortInfo.getPackageLength());
            info.append("],");

            info.append("[Width:");
            info.append(sortInfo.getPackageWidth());
            info.append("],");

            info.append("[Height:");
            info.append(sortInfo.getPackageHeight());
            info.append("],");

            info.append("[SiteCodeValue:");
            info.append(sortInfo.getSiteCodeValue());
            info.append("],");

            info.append("[errorCodeSVR:");
            info.append(sortInfo.getErrorCodeSVR());
            info.append("],");

            info.append("[errorCodePLC:");
            info.append(sortInfo.getErrorCodePLC());
            info.append("]");
            log.info(info.toString());
            log.debug(info.toString());
        } catch (Exception e) {

        }
    }

    //这个是随机模式
    private void requestRandomSortInfo(final SortInfo sortInfo) {
        // Exactly one slot is always added, so the empty check below always takes the error 0
        // branch.
        sortInfo.getSlotsList().clear();
        sortInfo.getChuteCodeList().clear();
        sortInfo.setTrackingId(sortInfo.getBarcode());
        Integer slotIdValue = getSlotRandomSlot();
        sortInfo.getSlotsList().add(slotIdValue);
        sortInfo.getChuteCodeList().add(String.valueOf(slotIdValue));
        if (sortInfo.getSlotsList().isEmpty()) {
            sortInfo.setErrorCodeSVR(1);
        } else {
            sortInfo.setErrorCodeSVR(0);
        }
    }

    /*对于小车随机，生成对应的随机数*/
    private Integer getSlotRandomSlot() {
        // Fallback slot used when getSlotRandomNumber returns 0, e.g. with no random parameter
        // configured every package goes to slot 1.
        int slot = 1;
        long slotRandomNumber = getSlotRandomNumber();  //滑到随机
        if (slotRandomNumber > 0) {
            slot = Integer.parseInt(String.valueOf(slotRandomNumber));
        }
        return slot;
    }


    //对于小车随机，生成对应的范围随机数
    private long getSlotRandomNumber() {
        // 0 means no usable random value; the caller then uses slot 1.
        int ret = 0; //不能使用随机的情况
        try {
            String randomParam = SpringUtils.getBean(BasicConfigManger.class).getSlot_random_param();
            //当配置没有的时候，直接返回ret
            if (randomParam == null || randomParam.isEmpty() || randomParam.contains("##")) {
                return ret;
            } else {
                //检查是否是范围值，如果是范围，如何处理
                if (!randomParam.contains("-")) {
                    // A single value fixes the slot: "8" always yields 8, and a non-numeric value
                    // yields 0.
                    ret = parseNumber(randomParam);
                } else {
                    // A parameter such as "3-" splits to one part, so the upper bound becomes 0
                    // and the range is 0 to 3.
                    String[] readValue = randomParam.split("-");
                    String[] randomParamValue = new String[2];
                    if (readValue.length < 2) {
                        randomParamValue[0] = readValue[0];
                        randomParamValue[1] = "0";
                    } else {
                        randomParamValue[0] = readValue[0];
                        randomParamValue[1] = readValue[1];
                    }
                    List<Integer> randomValues = new ArrayList<>();
                    randomValues.add(parseNumber(randomParamValue[0]));  //最小
                    randomValues.add(parseNumber(randomParamValue[1]));  //最大
                    // Sorting makes the order of the bounds irrelevant: "9-3" gives min 3 and max
                    // 9, so the else branch only runs when both are equal, e.g. "5-5" yields 5.
                    Collections.sort(randomValues);
                    int min = randomValues.get(0);   //最小
                    int max = randomValues.get(1);  //最大
                    Random random = new Random();
                    int result;
                    if (min < max) {
                        // nextInt(max - min + 1) makes both bounds inclusive: "3-9" picks one of 7
                        // values from 3 to 9.
                        result = random.nextInt(max - min + 1) + min;
                    } else {            //交换
                        result = random.nextInt(min - max + 1) + max;
                    }
                    // A drawn 0, possible when a bound is 0, leaves ret at 0, so slot 1 is used
                    // instead.
                    if (result > 0) {
                        ret = result;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Text rejected by StringUtils.isNumeric, and numbers too large for int, come back as 0
     * instead of throwing.
     */
    private int parseNumber(String value) {
        int ret = 0;
        try {
            if (!StringUtils.isNumeric(value)) {
                return ret;
            }
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return ret;
    }

    //下发信息到地图模块
    private void sendClient(SortInfo sortInfo) {
        //找到特定的地图模块
        String onlyPlatId = sortInfo.getOnlyPlatId();
        // Without a plat registered under onlyPlatId, an error is logged and no notice is sent.
        PlatInstance platInstance = SpringUtils.getBean(PlatManager.class).getPlatByOnlyPlatId(onlyPlatId);
        if (platInstance == null) {
            String message = "Can not found plat! clientPlatId:" + onlyPlatId;
            log.error(message);
            return;
        }
        Channel platClient = platInstance.getPlatClient();
        //初始化下发的版式
        JSONObject sortInfoObj = new JSONObject(true);
        sortInfoObj.put("ServiceName", "PacketOnInfoOne");
        // A fresh upper-case random UUID per notice; the notice carries identifiers and barcode
        // but no slot result.
        sortInfoObj.put("UUID", UUID.randomUUID().toString().toUpperCase() + "");
        sortInfoObj.put("sorterCode", sortInfo.getSorterCode());
        sortInfoObj.put("onlyCarId", sortInfo.getOnlyCarId());
        sortInfoObj.put("onlyPlatId", sortInfo.getOnlyPlatId());
        sortInfoObj.put("barcode", sortInfo.getBarcode());

        //最后返回给地图模块
        SpringUtils.getBean(SendManager.class).sendJsonClient(sortInfoObj, platClient);
    }
}

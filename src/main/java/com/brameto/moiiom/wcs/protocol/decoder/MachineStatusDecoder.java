/*
 * Handles the 0x01 machine status frame from a sorter. doDecode finds the sorter by the sender's
 * IP address, stores the channel it spoke on, and turns the status code byte into a status word.
 * renewMachineStatus stores that word on the sorter; for sorter code "1" it also copies the word
 * into the global machine status and persists it as runStatus.
 */
package com.brameto.moiiom.wcs.protocol.decoder;

import com.brameto.common.decoder.Decoder;
import com.brameto.moiiom.common.utils.spring.SpringUtils;
import com.brameto.moiiom.framework.business.annotation.NetFrameDecoder;
import com.brameto.moiiom.wcs.business.config.BasicConfigManger;
import com.brameto.moiiom.wcs.business.database.DatabaseManagerByBasicConfig;
import com.brameto.moiiom.wcs.business.domain.CrossSorterInfo;
import com.brameto.moiiom.wcs.handler.manager.SorterManager;

import java.net.InetSocketAddress;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 机器状态
 *
 */
@NetFrameDecoder
public class MachineStatusDecoder implements Decoder {

    private static final Logger log = LoggerFactory.getLogger(MachineStatusDecoder.class);

    /**
     * 0x01 接口解析 机器状态
     */
    private static final int MACHINE_STATUS_POSITION = 3;

    private static final int MACHINE_STARTED = 1;

    private static final int MACHINE_STOPPED = 2;

    private static final int MACHINE_PAUSE = 3;

    private static final int MACHINE_WAIT = 4;

    private static final int MACHINE_RUNNING = 5;

    private static final int MACHINE_STARTING = 6;

    @Override
    public String getName() {
        return "FrameCmd-0x01";
    }

    @Override
    public void doDecode(Channel channel, Object message) {
        try {
            byte[] content = (byte[]) message;
            // Only the host part of the remote address is used, so sorters are told apart by IP
            // and not by port.
            InetSocketAddress socketAddress = (InetSocketAddress) channel.getRemoteAddress();
            String clientIP = socketAddress.getAddress().getHostAddress();
            SorterManager sorterManager = SpringUtils.getBean(SorterManager.class);
            CrossSorterInfo crossSorterInfo = sorterManager.getCrossSorterByIP(clientIP);
            // An unknown IP ends decoding before the channel or the status is touched.
            if (crossSorterInfo == null) {
                log.debug("[MachineStatusDecoder]: IP not found!  --" + clientIP );
                return;
            }
            // The channel is stored before the status byte is read, so a frame too short to have
            // index 3 still updates the channel. The resulting exception is logged, and the status
            // stays as it was.
            crossSorterInfo.setSorterChannel(channel);

            // Java bytes are signed, so codes above 127 arrive negative. Like 0 or 7, they fall to
            // the default case: byte 5 gives "running", while byte 0x80 reads as -128 and gives
            // "none".
            int machineStatus = content[MACHINE_STATUS_POSITION];
            switch (machineStatus) {
                case MACHINE_STARTED:
                    renewMachineStatus("started", crossSorterInfo);
                    break;
                case MACHINE_STOPPED:
                    renewMachineStatus("stopped", crossSorterInfo);
                    break;
                case MACHINE_PAUSE:
                    renewMachineStatus("pause", crossSorterInfo);
                    break;
                case MACHINE_WAIT:
                    renewMachineStatus("wait", crossSorterInfo);
                    break;
                case MACHINE_RUNNING:
                    renewMachineStatus("running", crossSorterInfo);
                    break;
                case MACHINE_STARTING:
                    renewMachineStatus("starting", crossSorterInfo);
                    break;
                default:
                    renewMachineStatus("none", crossSorterInfo);
                    break;
            }

        } catch (Exception ex) {
            log.error("MachineStatus Decode Catch Exception : " + ex.getMessage());
        }
    }

    private void renewMachineStatus(String value, CrossSorterInfo crossSorterInfo) {

        if (value != null) {

            crossSorterInfo.setSorterStatus(value);

            //如果1号分拣机的状态和系统不一致，也更新此状态
            String sorterCode = crossSorterInfo.getSorterCode();
            // Only sorter "1" drives the global status. Comparing first means the config write and
            // the runStatus database update happen only when the word changes; a repeated
            // "running" frame writes nothing.
            if (sorterCode != null && sorterCode.equals("1")) {
                String machineStatus = SpringUtils.getBean(BasicConfigManger.class).getMachineStatus();
                if (!value.equals(machineStatus)) {
                    SpringUtils.getBean(BasicConfigManger.class).setMachineStatus(value);

                    SpringUtils.getBean(DatabaseManagerByBasicConfig.class).updateBasicConfig("runStatus", value);
                }
            }

        }
    }
}

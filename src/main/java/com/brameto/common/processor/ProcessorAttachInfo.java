package com.brameto.common.processor;

/**
 * Stored as the channel attachment on connect: when the channel connected and which processor
 * serves it ("FrameProcessor" or "JsonProcessor").
 */
public class ProcessorAttachInfo {

    private long connectedTime;
    private String processorType;

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getProcessorType() {
        return processorType;
    }

    public void setProcessorType(String processorType) {
        this.processorType = processorType;
    }
}

// Stand-in for the JieLi RCSP SDK (not served): a chunk of voice data from the device.
package com.jieli.bluetooth.bean;

public class VoiceData {
    private int dataType;
    private int channel;
    private int format;
    private int sampleRate;
    private byte[] data;

    public VoiceData setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public VoiceData setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public VoiceData setFormat(int format) {
        this.format = format;
        return this;
    }

    public VoiceData setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public VoiceData setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "VoiceData{dataType=" + dataType + ", channel=" + channel + ", format=" + format
                + ", sampleRate=" + sampleRate + ", size=" + (data == null ? 0 : data.length) + '}';
    }
}

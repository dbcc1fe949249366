// Stand-in for the JieLi RCSP SDK (not served): base of the voice functions (ANC, wind noise...).
package com.jieli.bluetooth.bean.device.voice;

public abstract class VoiceFunc {
    private final int type;
    private int version;

    public VoiceFunc(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public abstract void parseRawData(byte[] data);

    public abstract byte[] toRawData();
}

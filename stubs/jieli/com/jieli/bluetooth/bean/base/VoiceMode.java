// Stand-in for the JieLi RCSP SDK (not served): a noise-control mode (0 off, 1 ANC, 2 transparency).
package com.jieli.bluetooth.bean.base;

public class VoiceMode {
    private final int mode;

    public VoiceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + '}';
    }
}

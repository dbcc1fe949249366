// Stand-in for the JieLi RCSP SDK (not served): volume of a device.
package com.jieli.bluetooth.bean.device.voice;

public class VolumeInfo {
    private final int volume;

    public VolumeInfo(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        return "VolumeInfo{volume=" + volume + '}';
    }
}

// Stand-in for the JieLi RCSP SDK (not served): battery level of a device.
package com.jieli.bluetooth.bean.device.status;

public class BatteryInfo {
    private final int battery;

    public BatteryInfo(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "BatteryInfo{battery=" + battery + '}';
    }
}

// Stand-in for the JieLi RCSP SDK (not served): whether a device keeps links to two phones.
package com.jieli.bluetooth.bean.device.double_connect;

public class DoubleConnectionState {
    private final boolean on;

    public DoubleConnectionState(boolean on) {
        this.on = on;
    }

    public byte[] toData() {
        return new byte[]{(byte) (on ? 1 : 0)};
    }

    @Override
    public String toString() {
        return "DoubleConnectionState{on=" + on + '}';
    }
}

// Stand-in for the JieLi RCSP SDK (not served): broadcast info the device pushes (batteries, ids).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class NotifyAdvInfoParam extends BaseParameter {
    private final int vid;
    private final int uid;
    private final int pid;
    private final int version;
    private final int leftDeviceQuantity;
    private final boolean leftCharging;
    private final int rightDeviceQuantity;
    private final boolean rightCharging;
    private final int chargingBinQuantity;
    private final boolean deviceCharging;

    public NotifyAdvInfoParam(int vid, int uid, int pid, int version, int leftDeviceQuantity, boolean leftCharging,
                              int rightDeviceQuantity, boolean rightCharging, int chargingBinQuantity, boolean deviceCharging) {
        this.vid = vid;
        this.uid = uid;
        this.pid = pid;
        this.version = version;
        this.leftDeviceQuantity = leftDeviceQuantity;
        this.leftCharging = leftCharging;
        this.rightDeviceQuantity = rightDeviceQuantity;
        this.rightCharging = rightCharging;
        this.chargingBinQuantity = chargingBinQuantity;
        this.deviceCharging = deviceCharging;
    }

    public int getVid() { return vid; }
    public int getUid() { return uid; }
    public int getPid() { return pid; }
    public int getVersion() { return version; }
    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }
    public boolean isLeftCharging() { return leftCharging; }
    public int getRightDeviceQuantity() { return rightDeviceQuantity; }
    public boolean isRightCharging() { return rightCharging; }
    public int getChargingBinQuantity() { return chargingBinQuantity; }
    public boolean isDeviceCharging() { return deviceCharging; }

    @Override
    public String toString() {
        return "NotifyAdvInfoParam{pid=" + pid + ", left=" + leftDeviceQuantity + (leftCharging ? "+" : "")
                + ", right=" + rightDeviceQuantity + (rightCharging ? "+" : "")
                + ", case=" + chargingBinQuantity + (deviceCharging ? "+" : "") + '}';
    }
}

// Stand-in for the JieLi RCSP SDK (not served): the device settings (batteries, name, keys, work mode).
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ADVInfoResponse extends BaseResponse {
    private int vid;
    private int pid;
    private int uid;
    private int leftDeviceQuantity;
    private boolean leftCharging;
    private int rightDeviceQuantity;
    private boolean rightCharging;
    private int chargingBinQuantity;
    private boolean deviceCharging;
    private String deviceName;
    private List<KeySettings> keySettingsList = new ArrayList<>();
    /** 1: normal, 2: game. */
    private int workModel;

    public int getVid() { return vid; }
    public ADVInfoResponse setVid(int vid) { this.vid = vid; return this; }
    public int getPid() { return pid; }
    public ADVInfoResponse setPid(int pid) { this.pid = pid; return this; }
    public int getUid() { return uid; }
    public ADVInfoResponse setUid(int uid) { this.uid = uid; return this; }
    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }
    public ADVInfoResponse setLeftDeviceQuantity(int v) { leftDeviceQuantity = v; return this; }
    public boolean isLeftCharging() { return leftCharging; }
    public ADVInfoResponse setLeftCharging(boolean v) { leftCharging = v; return this; }
    public int getRightDeviceQuantity() { return rightDeviceQuantity; }
    public ADVInfoResponse setRightDeviceQuantity(int v) { rightDeviceQuantity = v; return this; }
    public boolean isRightCharging() { return rightCharging; }
    public ADVInfoResponse setRightCharging(boolean v) { rightCharging = v; return this; }
    public int getChargingBinQuantity() { return chargingBinQuantity; }
    public ADVInfoResponse setChargingBinQuantity(int v) { chargingBinQuantity = v; return this; }
    public boolean isDeviceCharging() { return deviceCharging; }
    public ADVInfoResponse setDeviceCharging(boolean v) { deviceCharging = v; return this; }
    public ADVInfoResponse setDeviceName(String deviceName) { this.deviceName = deviceName; return this; }
    public List<KeySettings> getKeySettingsList() { return keySettingsList; }
    public ADVInfoResponse setKeySettingsList(List<KeySettings> list) { keySettingsList = list; return this; }
    public int getWorkModel() { return workModel; }
    public ADVInfoResponse setWorkModel(int workModel) { this.workModel = workModel; return this; }

    @Override
    public String toString() {
        return "ADVInfoResponse{pid=" + pid + ", left=" + leftDeviceQuantity + (leftCharging ? "+" : "")
                + ", right=" + rightDeviceQuantity + (rightCharging ? "+" : "")
                + ", case=" + chargingBinQuantity + (deviceCharging ? "+" : "")
                + ", name=" + deviceName + ", workModel=" + workModel + ", keys=" + keySettingsList + '}';
    }

    /** One key assignment: key (1 left, 2 right), action (1 single, 2 double, 3 triple tap), function. */
    public static class KeySettings {
        private int keyNum;
        private int action;
        private int function;

        public int getKeyNum() { return keyNum; }
        public void setKeyNum(int keyNum) { this.keyNum = keyNum; }
        public int getAction() { return action; }
        public void setAction(int action) { this.action = action; }
        public int getFunction() { return function; }
        public void setFunction(int function) { this.function = function; }

        public byte[] toData() {
            return new byte[]{(byte) keyNum, (byte) action, (byte) function};
        }

        @Override
        public String toString() {
            return "KeySettings{keyNum=" + keyNum + ", action=" + action + ", function=" + function + '}';
        }
    }

    /** One LED assignment: scene and effect. */
    public static class LedSettings {
        private final int scene;
        private final int effect;

        public LedSettings(int scene, int effect) {
            this.scene = scene;
            this.effect = effect;
        }

        public byte[] toData() {
            return new byte[]{(byte) scene, (byte) effect};
        }
    }
}

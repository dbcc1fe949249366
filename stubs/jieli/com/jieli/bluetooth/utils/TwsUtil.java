// Stand-in for the JieLi RCSP SDK (not served): conversions between broadcast info and settings.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public class TwsUtil {

    public static DevBroadcastMsg convertBroadcastFromAdvInfo(NotifyAdvInfoParam param) {
        return new DevBroadcastMsg(param.getPid(), param.getLeftDeviceQuantity(), param.getRightDeviceQuantity(),
                param.getChargingBinQuantity());
    }

    public static ADVInfoResponse convertADVInfoFromBroadcast(NotifyAdvInfoParam param) {
        return new ADVInfoResponse().setVid(param.getVid()).setPid(param.getPid()).setUid(param.getUid())
                .setLeftDeviceQuantity(param.getLeftDeviceQuantity()).setLeftCharging(param.isLeftCharging())
                .setRightDeviceQuantity(param.getRightDeviceQuantity()).setRightCharging(param.isRightCharging())
                .setChargingBinQuantity(param.getChargingBinQuantity()).setDeviceCharging(param.isDeviceCharging());
    }

    /** Compares what a broadcast carries: ids, batteries and charging states. */
    public static boolean equalsADVInfo(ADVInfoResponse a, ADVInfoResponse b) {
        return a.getVid() == b.getVid() && a.getPid() == b.getPid() && a.getUid() == b.getUid()
                && a.getLeftDeviceQuantity() == b.getLeftDeviceQuantity() && a.isLeftCharging() == b.isLeftCharging()
                && a.getRightDeviceQuantity() == b.getRightDeviceQuantity() && a.isRightCharging() == b.isRightCharging()
                && a.getChargingBinQuantity() == b.getChargingBinQuantity() && a.isDeviceCharging() == b.isDeviceCharging();
    }

    /** The old settings with the broadcast's ids, batteries and charging states. */
    public static ADVInfoResponse mergeADVInfo(ADVInfoResponse old, ADVInfoResponse info) {
        return old.setVid(info.getVid()).setPid(info.getPid()).setUid(info.getUid())
                .setLeftDeviceQuantity(info.getLeftDeviceQuantity()).setLeftCharging(info.isLeftCharging())
                .setRightDeviceQuantity(info.getRightDeviceQuantity()).setRightCharging(info.isRightCharging())
                .setChargingBinQuantity(info.getChargingBinQuantity()).setDeviceCharging(info.isDeviceCharging());
    }
}

// Stand-in for the JieLi RCSP SDK (not served): the app's entry point to the RCSP stack. Built on
// first use over the JL_BluetoothManager singleton of the application context; hands the TWS
// events to the app's callbacks too.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.Utils;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CommonResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener;

import java.util.Collections;

public class RCSPController extends RcspOpImpl {
    private static volatile RCSPController instance;

    public static RCSPController getInstance() {
        if (instance == null) {
            synchronized (RCSPController.class) {
                if (instance == null) {
                    JL_BluetoothManager manager = JL_BluetoothManager.getInstance(Utils.getApp());
                    instance = new RCSPController(manager);
                }
            }
        }
        return instance;
    }

    private RCSPController(JL_BluetoothManager manager) {
        super(manager, manager.getBluetoothOption());
        addOnTwsEventListener(new OnTwsEventListener() {
            @Override
            public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
                mBTRcspEventCallbackManager.onDeviceBroadcast(device, broadcastMsg);
            }

            @Override
            public void onDeviceSettingsInfo(BluetoothDevice device, int mask, ADVInfoResponse response) {
                mBTRcspEventCallbackManager.onDeviceSettingsInfo(device, mask, response);
            }

            @Override
            public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
                mBTRcspEventCallbackManager.onTwsStatusChange(device, isTwsConnected);
            }

            @Override
            public void onDeviceRequestOp(BluetoothDevice device, int op) {
                mBTRcspEventCallbackManager.onDeviceRequestOp(device, op);
            }
        });
    }

    public boolean addBTRcspEventCallback(BTRcspEventCallback callback) {
        return mBTRcspEventCallbackManager.addBTRcspEventCallback(callback);
    }

    public BluetoothDevice getUsingDevice() {
        return mBluetoothManager.getConnectedDevice();
    }

    public boolean isDeviceConnected() {
        BluetoothDevice device = getUsingDevice();
        return device != null && mBluetoothManager.isConnectedBtDevice(device);
    }

    public DeviceInfo getDeviceInfo() {
        return getDeviceInfo(getUsingDevice());
    }

    public void connectDevice(BluetoothDevice device) {
        mBluetoothManager.connect(device);
    }

    public void disconnectDevice(BluetoothDevice device) {
        mBluetoothManager.disconnect(device);
    }

    /** Reads the target info again and answers with the device info it updates. */
    public void requestDeviceInfo(BluetoothDevice device, int mask, OnRcspActionCallback<DeviceInfo> callback) {
        sendRcspCommand(device, new GetTargetInfoCmd(), new CustomRcspActionCallback<>("requestDeviceInfo", callback,
                new CommonResponseParser<DeviceInfo>() {
                    @Override
                    public DeviceInfo obtainResult(BluetoothDevice device, CommandBase command) {
                        getStatusManager().updateDeviceTargetInfo(device, ((GetTargetInfoCmd) command).getResponse());
                        return getDeviceInfo(device);
                    }
                }));
    }

    /** Reads the EQ; it arrives as an EQ event. */
    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        getDevSysInfo(device, AttrBean.FUNCTION_PUBLIC, 1 << AttrBean.ATTR_EQ, callback);
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        byte[] value = eqInfo.getValue() == null ? new byte[0] : eqInfo.getValue();
        byte[] data = new byte[value.length + 1];
        data[0] = (byte) eqInfo.getMode();
        System.arraycopy(value, 0, data, 1, value.length);
        setDevSysInfo(device, AttrBean.FUNCTION_PUBLIC, Collections.singletonList(new AttrBean(AttrBean.ATTR_EQ, data)), callback);
    }
}

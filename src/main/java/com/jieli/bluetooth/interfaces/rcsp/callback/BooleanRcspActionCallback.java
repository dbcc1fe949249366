/*
 * Reports true for every successful command, including a null response, because the parser here
 * ignores both device and response; failures still take CustomRcspActionCallback's error path.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

/**
 *  布尔型控制操作结果回调
 */
public class BooleanRcspActionCallback extends CustomRcspActionCallback<Boolean>{
    public BooleanRcspActionCallback(String method, OnRcspActionCallback<Boolean> actionCallback) {
        super(method, actionCallback, new CommonResponseParser<Boolean>() {
            @Override
            public Boolean obtainResult(BluetoothDevice device, CommandBase response) {
                return true;
            }
        });
    }
}

// Stand-in for the JieLi RCSP SDK (not served): pairing on Android's adapter. Reports bond and
// adapter changes from the system broadcasts, and unpair failures as error 4102 with the device
// address as the message.
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.utils.BluetoothUtil;

@SuppressLint("MissingPermission")
public class BluetoothPair {
    private final Context context;
    private OnBtDevicePairListener listener;
    private BluetoothOption option;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (listener == null || intent.getAction() == null) return;
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                listener.onBtDeviceBond(device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onAdapterStatus(state == BluetoothAdapter.STATE_ON, false);
                }
            }
        }
    };

    public BluetoothPair(Context context, OnBtDevicePairListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void setBluetoothOption(BluetoothOption option) {
        this.option = option;
    }

    public boolean isPaired(BluetoothDevice device) {
        if (device == null) return false;
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) return true;
        for (BluetoothDevice bonded : BluetoothUtil.getPairedDevices()) {
            if (bonded.getAddress().equals(device.getAddress())) return true;
        }
        return false;
    }

    public int pair(BluetoothDevice device) {
        if (device == null) return 4097;
        return tryToPair(device) ? 0 : 4113;
    }

    public boolean tryToPair(BluetoothDevice device) {
        return device != null && (isPaired(device) || device.createBond());
    }

    public int unPair(BluetoothDevice device) {
        if (device == null) return 4097;
        return tryToUnPair(device) ? 0 : 4102;
    }

    /** removeBond is hidden on BluetoothDevice, so it is called by reflection. */
    public boolean tryToUnPair(BluetoothDevice device) {
        if (device == null) return false;
        boolean ret;
        try {
            ret = (boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            ret = false;
        }
        if (!ret && listener != null) {
            listener.onPairError(device, new BaseError(1, 4102, device.getAddress()));
        }
        return ret;
    }

    public void removeListener(OnBtDevicePairListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void destroy() {
        context.unregisterReceiver(receiver);
    }
}

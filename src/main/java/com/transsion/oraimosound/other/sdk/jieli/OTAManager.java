package com.transsion.oraimosound.other.sdk.jieli;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;

/**
 * Firmware update of the connected JieLi device, over the RCSP link that the app already holds.
 */
public class OTAManager extends BluetoothOTAManager {

    public OTAManager(Context context) {
        super(context);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // The library updates whichever device RCSPController is using; this class opens no
        // connection of its own.
        return RCSPController.getInstance().getUsingDevice();
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        // Disconnecting through RCSPController keeps its connection state in step with the OTA
        // library.
        RCSPController.getInstance().disconnectDevice(device);
    }
}

// Stand-in for the JieLi OTA library (not served): updates the firmware of the connected earbuds.
// The subclass names the device (the app's RCSP link) and how to drop it. The firmware file goes to
// the stand-in earbuds in chunks, one every CHUNK_MILLIS of the main looper (the time a chunk takes
// on the link), with progress (type 1); at the end the earbuds hold the file's bytes as their
// firmware.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.earbuds.Earbuds;

public abstract class BluetoothOTAManager {
    public static final int ERR_IN_PROGRESS = 0x3011;
    public static final int ERR_DEVICE_NOT_CONNECT = 0x2006;
    public static final int ERR_FILE = 0x5002;
    private static final int CHUNK = 4096;
    private static final long CHUNK_MILLIS = 20;

    protected final Context context;
    private final BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable step;
    private IUpgradeCallback callback;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    /** The device to update (the one the app is linked to), or null. */
    public abstract BluetoothDevice getConnectedDevice();

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public BluetoothOTAConfigure getBluetoothOption() {
        return configure;
    }

    public boolean isOTA() {
        return step != null;
    }

    public void startOTA(IUpgradeCallback callback) {
        if (isOTA()) {
            callback.onError(new BaseError(ERR_IN_PROGRESS, "OTA in progress."));
            return;
        }
        BluetoothDevice device = getConnectedDevice();
        Earbuds earbuds = device == null ? null : Earbuds.find(device.getAddress());
        if (earbuds == null || !earbuds.connected) {
            callback.onError(new BaseError(ERR_DEVICE_NOT_CONNECT, "Device is not connected."));
            return;
        }
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(new File(String.valueOf(configure.getFirmwareFilePath())).toPath());
        } catch (IOException e) {
            callback.onError(new BaseError(ERR_FILE, "Cannot read firmware file " + configure.getFirmwareFilePath()));
            return;
        }
        this.callback = callback;
        callback.onStartOTA();
        int[] sent = {0};
        step = new Runnable() {
            @Override
            public void run() {
                if (!earbuds.connected) {
                    finish().onError(new BaseError(ERR_DEVICE_NOT_CONNECT, "Device disconnected during OTA."));
                    return;
                }
                sent[0] = Math.min(sent[0] + CHUNK, firmware.length);
                callback.onProgress(1, firmware.length == 0 ? 100f : sent[0] * 100f / firmware.length);
                if (sent[0] < firmware.length) {
                    handler.postDelayed(this, CHUNK_MILLIS);
                    return;
                }
                earbuds.firmware = firmware;
                earbuds.changed("firmware");
                finish().onStopOTA();
            }
        };
        handler.post(step);
    }

    public void cancelOTA() {
        if (isOTA()) finish().onCancelOTA();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        step = null;
        callback = null;
    }

    private IUpgradeCallback finish() {
        IUpgradeCallback cb = callback;
        handler.removeCallbacks(step);
        step = null;
        callback = null;
        return cb;
    }
}

/*
 * Starts and stops Bluetooth LE scans through the Nordic scanner compat library. startScan runs a
 * foreground scan in low-latency mode and can be narrowed to one service UUID, and stopScan needs
 * the same callback object to cancel that scan. stopScanBackground cancels a scan whose results go
 * to PodDeviceReceiver through a PendingIntent, so it has to rebuild that PendingIntent with the
 * same request code and action.
 */
package com.melvelin.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleScanManager {
    static final String TAG = "BleScanManager";

    public static void startScan(final UUID filterUuid, final ScanCallback scanCallback) {
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)   //提供系统最高的扫描频率，耗电量大
                .setReportDelay(0L)
                .setUseHardwareFilteringIfSupported(false) //不使用硬件过滤
                .build();

        // With a null UUID the filter list stays empty, and every advertising device nearby is
        // reported.
        List<ScanFilter> filters = new ArrayList<>();
        if (filterUuid != null) {
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(filterUuid))
                    .build();
            filters.add(filter);
        }
        BluetoothLeScannerCompat.getScanner().startScan(filters, settings, scanCallback);
        Log.i(TAG,"startScan :" + filterUuid);
    }

    public static void stopScan(final ScanCallback scanCallback) {
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        Log.i(TAG,"stopScan ");
    }

    public static void stopScanBackground(final Context context) {
        // A PendingIntent is matched by request code, target component and action, so 0,
        // PodDeviceReceiver and ACTION must equal those used when the background scan was started.
        BluetoothLeScannerCompat.getScanner().stopScan(context, PendingIntent.getBroadcast(
                context, 0, new Intent(context, PodDeviceReceiver.class).setAction(PodDeviceReceiver.ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT));
        Log.i(TAG,"stopScanBackground ");
    }
}

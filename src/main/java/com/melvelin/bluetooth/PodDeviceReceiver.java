/*
 * Receives broadcasts that carry Bluetooth LE scan results delivered through a PendingIntent.
 * onReceive takes the first result in the list and passes it to onScanResult. That method drops
 * records that have advertise flags set and logs, as hex, the manufacturer data stored under ID
 * 0x0642. popupWindow shows a top overlay with two buttons: yes stops a PendingIntent scan made
 * with request code 888, and no removes the overlay.
 */
package com.melvelin.bluetooth;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bluetrum.utils.HexUtils;
import com.melvelin.uniplugin_btnotify.R;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class PodDeviceReceiver extends BroadcastReceiver {

    private static final String TAG = PodDeviceReceiver.class.getSimpleName();

    /**
     * Used both as the broadcast action for scan results and as part of the PendingIntent
     * identity, so starting and stopping a scan must use this same string.
     */
    public static final String ACTION = "com.bluetrum.android.ACTION_FOUND";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a scan result list, such as error deliveries, are ignored.
        if (intent.hasExtra(BluetoothLeScannerCompat.EXTRA_LIST_SCAN_RESULT)) {
            // Falls back to -1 when the broadcast has no callback type.
            int callbackType = intent.getIntExtra(BluetoothLeScannerCompat.EXTRA_CALLBACK_TYPE, -1);
            ArrayList<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScannerCompat.EXTRA_LIST_SCAN_RESULT);
            // Only the first result is handled, so any later results in the same list are not
            // processed.
            ScanResult firstResult = scanResults.get(0);
            onScanResult(context, callbackType, firstResult);
        }
    }

    private void onScanResult(final Context context, final int callbackType, final ScanResult result) {
        final ScanRecord record = result.getScanRecord();
        if (record == null) return;
        // getAdvertiseFlags returns -1 when the advertisement has no flags field, so only records
        // without flags go on.
        if (record.getAdvertiseFlags() != -1) return;

        // Returns the bytes kept under manufacturer ID 0x0642, or null when the advertisement has
        // no entry for that ID.
        final byte[] data = record.getManufacturerSpecificData(0x0642);
        if (data != null) {
            Log.v(TAG, HexUtils.bytesToHex(data));
        }
    }

    private void popupWindow(Context context) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY, and TYPE_SYSTEM_ALERT is
        // used on older versions; both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // NOT_TOUCH_MODAL passes touches outside the popup to the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // There is no parent to inflate into, so the layout params come from addView further down.
        final ViewGroup popupLayout = (ViewGroup) layoutInflater.inflate(R.layout.popup_window_earbuds, null);
        Button yesButton = popupLayout.findViewById(R.id.yes_button);
        yesButton.setOnClickListener(v -> {
            Log.d(TAG, "YES BUTTON CLICKED");

            Toast.makeText(context, "YES BUTTON CLICKED", Toast.LENGTH_SHORT).show();
            // This stop uses request code 888, so it only stops a scan started with that same
            // code, not the one stopScanBackground cancels.
            BluetoothLeScannerCompat.getScanner().stopScan(context, PendingIntent.getBroadcast(
                    context, 888, new Intent(context, PodDeviceReceiver.class).setAction(PodDeviceReceiver.ACTION),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        });
        Button noButton = popupLayout.findViewById(R.id.no_button);
        noButton.setOnClickListener(v -> {
            Log.d(TAG, "NO BUTTON CLICKED");
            // Removes the same view instance that addView attached, which closes the overlay.
            windowManager.removeView(popupLayout);
        });

        windowManager.addView(popupLayout, params);

    }
}

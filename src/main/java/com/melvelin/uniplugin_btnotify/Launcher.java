/*
 * Bridges JS calls to Android Bluetooth through static state shared by all callers. start must run
 * first, because the receiver in openBluetoothListener and stopListener is registered on the
 * context it stores. scan keeps at most one BLE scan running through BleScanManager and streams
 * each formatted result to its JS callback. Bonding, bond removal and connection checks go through
 * the default adapter, with the hidden methods reached by reflection. Events reach JS only between
 * startListener, which stores the callback, and stopListener; openBluetoothListener registers the
 * receiver once and reports the current state on every call.
 */
package com.melvelin.uniplugin_btnotify;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.melvelin.bluetooth.BleScanManager;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Bluetooth work behind BluetoothNotifyModule: BLE scan, bonds, connected devices and the
 * Bluetooth listener. The listener gets JSON strings:
 * {"type":"state","state":BluetoothAdapter.STATE_*},
 * {"type":"bond","deviceId":address,"state":BluetoothDevice.BOND_*},
 * {"type":"connectedDevices","devices":[{"deviceId","name"}]}.
 */
public class Launcher {
    private static final String TAG = "Launcher";

    /**
     * Set by start; openBluetoothListener and stopListener dereference it, so calling them before
     * start throws.
     */
    private static Context sContext;
    /**
     * The running scan's callback and the handle BleScanManager.stopScan needs; null while no scan
     * runs.
     */
    private static ScanCallback sScanCallback;
    /**
     * Where report sends events; while null, events are dropped.
     */
    private static UniJSCallback sListener;
    /**
     * Non-null only while registered, which keeps openBluetoothListener from registering a second
     * receiver.
     */
    private static BroadcastReceiver sReceiver;

    public static void start(BluetoothNotifyModule module) {
        // The application context rather than the page's, so the receiver registered on it is not
        // bound to one page.
        sContext = module.mUniSDKInstance.getContext().getApplicationContext();
    }

    /** Stops the running scan, if any, and reports the results of a new one to jsCallback. */
    public static void scan(String uuid, final UniJSCallback jsCallback) {
        // The previous callback must be stopped before its reference is overwritten, or nothing
        // could stop that scan later.
        stop();
        sScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Helper.makeResult may return null, and such results are not sent.
                JSONObject json = Helper.makeResult(result);
                if (json != null) {
                    // Keep-alive lets the same JS callback receive every later result.
                    jsCallback.invokeAndKeepAlive(json.toString());
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    // Batched results take the single-result path one by one; the 0 callbackType
                    // is ignored there.
                    onScanResult(0, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.w(TAG, "scan failed: " + errorCode);
                // A plain invoke, so this is the last answer on this JS callback.
                jsCallback.invoke(Helper.makeFailedCode(errorCode).toString());
            }
        };
        // A null or empty uuid scans without a service filter; otherwise UUID.fromString throws
        // IllegalArgumentException on a malformed string.
        BleScanManager.startScan(uuid == null || uuid.isEmpty() ? null : UUID.fromString(uuid), sScanCallback);
    }

    public static void stop() {
        if (sScanCallback != null) {
            BleScanManager.stopScan(sScanCallback);
            sScanCallback = null;
        }
    }

    /** The outcome comes to the listener as "bond" events. */
    public static void createBond(String address) {
        // createBond's boolean is discarded; how the bond turns out reaches JS only as "bond"
        // events, and only while the listener is open.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createBond();
    }

    /** Whether the device has a link to this phone (the hidden BluetoothDevice.isConnected). */
    public static boolean checkDeviceIsConnected(String address) {
        return isConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    /** Tells the listener which bonded devices are connected. */
    public static void loadConnectedDevices() {
        JSONArray devices = new JSONArray();
        try {
            // Only bonded devices are checked, so a device connected without a bond is never
            // listed.
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (isConnected(device)) {
                    devices.put(new JSONObject().put("deviceId", device.getAddress()).put("name", device.getName()));
                }
            }
            // Sent even when no device matched, so every call gets an event, possibly with an
            // empty array.
            report(new JSONObject().put("type", "connectedDevices").put("devices", devices));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Forgets the bond through the hidden BluetoothDevice.removeBond. */
    public static boolean removeBondDevice(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        try {
            // The returned Object is cast to Boolean and then unboxed.
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Log.w(TAG, "removeBond", e);
            // Any failure, such as a missing method or a throwing call, reads as false.
            return false;
        }
    }

    /** The callback that gets the listener's events; openBluetoothListener starts them. */
    public static void startListener(UniJSCallback jsCallback) {
        sListener = jsCallback;
    }

    /** Listens to Bluetooth on/off and bond changes, and tells the present state at once. */
    public static void openBluetoothListener() {
        if (sReceiver == null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter registers just two actions, so any other action here is a
                    // bond-state change.
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                        // BluetoothAdapter.ERROR is reported when the intent carries no state
                        // extra.
                        reportState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    } else {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        try {
                            report(new JSONObject().put("type", "bond").put("deviceId", device.getAddress())
                                    .put("state", intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            sContext.registerReceiver(sReceiver, filter);
        }
        // Runs even when the receiver already exists, so reopening the listener still reports the
        // current state.
        reportState(BluetoothAdapter.getDefaultAdapter().getState());
    }

    public static void stopListener() {
        if (sReceiver != null) {
            sContext.unregisterReceiver(sReceiver);
            sReceiver = null;
        }
        // Cleared even when no receiver was open, so later events are dropped.
        sListener = null;
    }

    private static void reportState(int state) {
        try {
            report(new JSONObject().put("type", "state").put("state", state));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void report(JSONObject event) {
        if (sListener != null) {
            sListener.invokeAndKeepAlive(event.toString());
        }
    }

    private static boolean isConnected(BluetoothDevice device) {
        try {
            // Same reflection pattern as removeBond; any exception gives false.
            return (Boolean) BluetoothDevice.class.getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            Log.w(TAG, "isConnected", e);
            return false;
        }
    }
}

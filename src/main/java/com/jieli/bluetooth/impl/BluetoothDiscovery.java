/*
 * Runs classic BR/EDR discovery and BLE scanning on the default Bluetooth adapter, and reports
 * found devices and scan start/stop to listeners held in a helper. A BR/EDR scan is started with
 * startDiscovery and tracked through a discovery receiver that is registered only while that scan
 * runs; the receiver sets the scanning flag, arms a timeout on a main-looper handler and collects
 * devices. A BLE scan is started directly, and its results pass through filterDevice from either
 * the LE scanner callback or the legacy LE callback. mScanType records which kind was started last
 * and decides which device list is returned and which status events reach listeners. A second
 * receiver, kept for the object's lifetime, resets all state when the adapter turns off, and
 * destroy tears everything down.
 */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.impl.callback.OnBtDiscoveryListenerHelper;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothDiscovery;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 蓝牙设备扫描实现
 */
public class BluetoothDiscovery implements IBluetoothDiscovery {

    private static final String TAG = "BluetoothDiscovery";

    /**
     * Each code is posted with a delay on mHandler when a scan starts, and removed when that scan
     * stops or restarts.
     */
    private static final int MSG_DISCOVERY_BLE_TIMEOUT = 1011;
    private static final int MSG_DISCOVERY_EDR_TIMEOUT = 1022;

    private final Context mContext;
    /**
     * BLE devices reported in the current BLE scan, used with contains() so each device is
     * reported once; cleared when a BLE scan starts and when the adapter turns off.
     */
    private final List<BluetoothDevice> mDiscoveredDevices = new ArrayList<>();
    /**
     * BR/EDR devices reported in the current discovery; cleared on the discovery-started
     * broadcast.
     */
    private final List<BluetoothDevice> mDiscoveredEdrDevices = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;

    /**
     * 0 for BLE and 1 for BR/EDR, as in getScanType; it stays 0 until the first scan call.
     */
    private int mScanType;
    private BluetoothOption mBluetoothOption;
    private final OnBtDiscoveryListenerHelper mListenerHelper;

    /**
     * Volatile so a write on one thread is seen by reads on another; cleared by stops, timeouts
     * and the adapter-off receiver.
     */
    private volatile boolean mIsBleScanning = false;
    /**
     * Set true only when the discovery-started broadcast arrives, not when startDiscovery returns,
     * so isDeviceScanning can briefly read false after a successful start.
     */
    private volatile boolean mIsBreScanning = false;

    private BluetoothDiscoveryReceiver mBluetoothDiscoveryReceiver;
    private BluetoothReceiver mBluetoothReceiver;
    /**
     * BR/EDR discovery timeout in milliseconds, read when the started broadcast arrives; BLE scans
     * use their timeout argument directly instead.
     */
    private long mTimeout = 8000;

    /**
     * Returning false lets the default Handler.handleMessage run as well, which does nothing here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), message -> {
        switch (message.what) {
            case MSG_DISCOVERY_BLE_TIMEOUT:
                // The flag check makes a timeout that arrives after a manual stop a no-op.
                if (mIsBleScanning) {
                    JL_Log.w(TAG, "-MSG_DISCOVERY_BLE_TIMEOUT- stopBLEScan: ");
                    stopBLEScan();
                }
                break;
            case MSG_DISCOVERY_EDR_TIMEOUT:
                if (mIsBreScanning) {
                    JL_Log.w(TAG, "-MSG_DISCOVERY_EDR_TIMEOUT- stopDeviceScan: ");
                    stopDeviceScan();
                    // stopDeviceScan only asks the adapter to cancel and leaves the flag to the
                    // finished broadcast, so it is cleared here to make isDeviceScanning false at
                    // once.
                    mIsBreScanning = false;
                }
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * 蓝牙监听
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, rawData) -> filterDevice(device, rssi, rawData, true);

    /**
     * LE扫描监听
     */
    private final ScanCallback mScanCallback = new ScanCallback() {

        // Batched results go only to the superclass and never reach filterDevice.
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results without a scan record are dropped because filterDevice needs the raw
            // advertising bytes.
            if (result == null || result.getScanRecord() == null) return;
            BluetoothDevice device = result.getDevice();
            // Before API 26 ScanResult cannot report connectability, so the device is treated as
            // connectable.
            boolean isConnectable = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isConnectable = result.isConnectable();
            }
            filterDevice(device, result.getRssi(), result.getScanRecord().getBytes(), isConnectable);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The scanning flag and timeout are left as they are, so the pending timeout message
            // later stops the scan and reports the stop.
            mListenerHelper.onDiscoveryError(new BaseError(5, errorCode, "scan ble error."));
        }
    };

    /**
     * A null option is replaced with the default one. The LE scanner is fetched only on API 21+
     * when an adapter exists, and the adapter-state receiver registered here stays until destroy.
     */
    public BluetoothDiscovery(Context context, BluetoothOption option, OnBtDiscoveryListener listener) {
        mContext = CommonUtil.checkNotNull(context);
        mBluetoothOption = (option == null ? BluetoothOption.createDefaultOption() : option);
        mListenerHelper = new OnBtDiscoveryListenerHelper();
        addListener(listener);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBluetoothAdapter != null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
        }
        registerBtReceiver();
    }

    /**
     * Receivers are set to null after unregistering, so calling destroy here after an explicit
     * destroy does not unregister them twice.
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    @Override
    public void addListener(OnBtDiscoveryListener listener) {
        mListenerHelper.addListener(listener);
    }

    @Override
    public void removeListener(OnBtDiscoveryListener listener) {
        mListenerHelper.removeListener(listener);
    }

    @Override
    public void setBluetoothOption(BluetoothOption bluetoothOption) {
        mBluetoothOption = (bluetoothOption == null ? BluetoothOption.createDefaultOption() : bluetoothOption);
    }

    @Override
    public ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices() {
        // Returns a copy of the list for the last started scan type; after a BLE start the BR/EDR
        // list is not returned even if it holds devices.
        return mScanType == 1 ? new ArrayList<>(mDiscoveredEdrDevices) : new ArrayList<>(mDiscoveredDevices);
    }

    @Override
    public boolean isBleScanning() {
        return mIsBleScanning;
    }

    @Override
    public boolean isDeviceScanning() {
        return mIsBreScanning;
    }

    @Override
    public boolean isScanning() {
        return mIsBreScanning || mIsBleScanning;
    }

    /**
     * 获取搜索类型
     *
     * @return 0：BLE，1：BR / EDR
     */
    public int getScanType() {
        return mScanType;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int startDeviceScan(long timeout) {
        // Every failure path returns a nonzero code and 0 means the discovery request was
        // accepted.
        if (!CommonUtil.checkHasScanPermission(mContext)) {
            JL_Log.e(TAG, "startDeviceScan : no scan permission");
            return 4117;
        }
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            JL_Log.e(TAG, "startDeviceScan : this device is not supported bluetooth.");
            return 4098;
        }
        // With Bluetooth off the call returns before mScanType changes.
        if (!BluetoothUtil.isBluetoothEnable()) return 4099;
        if (mIsBleScanning) {
            JL_Log.w(TAG, "startDeviceScan : stopBLEScan: ");
            stopBLEScan();
        }
        // The scan type is set after a running BLE scan is stopped, so that stop is reported as
        // BLE. A call that fails after this point still switches getDiscoveredBluetoothDevices
        // to the BR/EDR list and routes status callbacks as BR/EDR.
        mScanType = 1;
        // A zero or negative timeout falls back to 8000 ms.
        if (timeout > 0) {
            mTimeout = timeout;
        } else {
            mTimeout = 8000;
        }
        // If discovery is already running, it is cancelled and isDiscovering is polled every 30 ms
        // for at most 300 ms (10 polls). stopDeviceScan returns early unless this object's flag is
        // set, so for a discovery it did not mark as running the loop only waits.
        if (mBluetoothAdapter.isDiscovering()) {
            stopDeviceScan();
            int tempNum = 0;
            do {
                SystemClock.sleep(30);
                tempNum += 30;
            } while (tempNum < 300 && mBluetoothAdapter.isDiscovering());
        }
        // Registered before startDiscovery so the started broadcast is not missed; a receiver left
        // over from an earlier scan is reused.
        registerReceiver();
        boolean bRet = mBluetoothAdapter.startDiscovery();
        JL_Log.i(TAG, "startDeviceScan : >>>>>> bRet : " + bRet);
        // On failure the receiver stays registered until a finished broadcast, adapter off, or
        // destroy removes it.
        if (!bRet) {
            return 4116;
        }
        return 0;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int stopDeviceScan() {
        if (!CommonUtil.checkHasScanPermission(mContext)) {
            JL_Log.e(TAG, "stopDeviceScan :: no scan permission.");
            return 4117;
        }
        if (mBluetoothAdapter == null) {
            JL_Log.e(TAG, "stopDeviceScan :: this device is not supported bluetooth.");
            return 4098;
        }

        // Nothing is cancelled unless this object has seen its discovery start.
        if (!mIsBreScanning) return 0;
        mHandler.removeMessages(MSG_DISCOVERY_EDR_TIMEOUT);
        // With the adapter off, no finished broadcast is expected, so the flag and receiver are
        // cleared here and no stop status is sent.
        if (!mBluetoothAdapter.isEnabled()) {
            mIsBreScanning = false;
            unregisterReceiver();
            return 0;
        }
        // On success the flag, status and receiver are left to the finished broadcast handler.
        boolean bRet = mBluetoothAdapter.cancelDiscovery();
        JL_Log.i(TAG, "stopDeviceScan :: -cancelDiscovery- >>>>>> " + bRet);
        if (!bRet) {
            return 4116;
        }
        return 0;
    }

    @SuppressLint({"MissingPermission", "DefaultLocale"})
    @Override
    public int startBLEScan(long timeout) {
        if (!CommonUtil.checkHasScanPermission(mContext)) {
            JL_Log.e(TAG, "startBLEScan :: no scan permission.");
            return 4117;
        }
        if (mBluetoothAdapter == null)
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            JL_Log.e(TAG, "startBLEScan :: this device is not supported bluetooth.");
            return 4098;
        }
        // Unlike startDeviceScan, the type switches to BLE before the enabled check, so a call
        // with Bluetooth off still switches getDiscoveredBluetoothDevices to the BLE list.
        mScanType = 0;
        if (!BluetoothUtil.isBluetoothEnable()) return 4099;
        if (timeout <= 0) timeout = 8000L;
        // A start while already scanning does not restart the platform scan. It flushes queued
        // results, clears the reported list so devices are reported again, restarts the timeout
        // window and re-sends a start status.
        if (mIsBleScanning) {
            JL_Log.i(TAG, "scanning ble .....");
            if (mBluetoothLeScanner != null)
                mBluetoothLeScanner.flushPendingScanResults(mScanCallback);
            mDiscoveredDevices.clear();
            mHandler.removeMessages(MSG_DISCOVERY_BLE_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_DISCOVERY_BLE_TIMEOUT, timeout);
            notifyDiscoveryStatus(true, true);
            return 0;
        }
        // The BR/EDR stop arrives later by broadcast and is not forwarded to listeners because
        // mScanType is already 0.
        if (mIsBreScanning) {
            stopDeviceScan();
        }
        // The timeout is armed and the start is reported before the permission and scanner checks
        // below. A startLeScan failure after this point therefore leaves a "started" status behind and relies
        // on the timeout message, which only stops the scan if mIsBleScanning is still true.
        mHandler.removeMessages(MSG_DISCOVERY_BLE_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_DISCOVERY_BLE_TIMEOUT, timeout);
        mIsBleScanning = true;
        notifyDiscoveryStatus(true, true);
        // Location permission is required only below API 31, and a missing one is reported as a
        // stop right after the start.
        if (!CommonUtil.isHasLocationPermission(mContext) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mIsBleScanning = false;
            notifyDiscoveryStatus(true, false);
            return 4117;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBluetoothLeScanner != null) {
            ScanSettings scanSettings = null;
            // Modes at or above SCAN_MODE_OPPORTUNISTIC (-1) get explicit settings; for example a
            // mode of -2 falls back to the scanner's default settings.
            if (mBluetoothOption.getBleScanMode() >= ScanSettings.SCAN_MODE_OPPORTUNISTIC) {
                scanSettings = new ScanSettings.Builder().setScanMode(mBluetoothOption.getBleScanMode()).build();
            }
            if (scanSettings == null) {
                mBluetoothLeScanner.startScan(mScanCallback);
            } else {
                // A null filter list means no filter, so every advertisement is passed to the
                // callback.
                mBluetoothLeScanner.startScan(null, scanSettings, mScanCallback);
            }
            JL_Log.i(TAG, "-startBLEScan- >>>>>> startScan :>> ");
        } else {
            // The legacy callback is used before API 21 or when no LE scanner was obtained.
            boolean bRet = mBluetoothAdapter.startLeScan(leScanCallback);
            JL_Log.i(TAG, "-startBLEScan- >>>>>> bRet : " + bRet);
            if (!bRet) {
                return 4116;
            }
        }
        // Cleared only on the success paths, after the scan request.
        mDiscoveredDevices.clear();
        return 0;
    }

    @Override
    public int stopBLEScan() {
        // Stopping does not check permission itself. stopBleScanNoCallback checks it, but the stop
        // status below is reported either way and also clears the BLE scanning flag.
        if (mBluetoothAdapter == null) {
            JL_Log.e(TAG, "stopBLEScan :: this device is not supported bluetooth.");
            return 4098;
        }
        // When no BLE scan is flagged, no stop status is sent.
        if (!mIsBleScanning) return 0;
        // If scan permission is missing, this returns without touching the scanner, but the
        // notification below still clears the flag.
        stopBleScanNoCallback();
        notifyDiscoveryStatus(true, false);
        return 0;
    }

    /**
     * Listeners are released first so the stop calls below report to nobody, and the handler is
     * emptied so no timeout runs afterwards.
     */
    @Override
    public void destroy() {
        mListenerHelper.release();
        mHandler.removeCallbacksAndMessages(null);
        stopDeviceScan();
        stopBLEScan();
        unregisterReceiver();
        unregisterBtReceiver();
    }

    /**
     * The null check keeps repeated calls to a single registered receiver.
     */
    private void registerBtReceiver() {
        if (mBluetoothReceiver == null) {
            mBluetoothReceiver = new BluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mBluetoothReceiver, filter);
        }
    }

    private void unregisterBtReceiver() {
        if (mBluetoothReceiver != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }
    }

    /**
     * This receiver lives for one BR/EDR scan and is removed on the finished broadcast or adapter
     * off.
     */
    private void registerReceiver() {
        if (mBluetoothDiscoveryReceiver == null) {
            mBluetoothDiscoveryReceiver = new BluetoothDiscoveryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            mContext.registerReceiver(mBluetoothDiscoveryReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (mBluetoothDiscoveryReceiver != null) {
            mContext.unregisterReceiver(mBluetoothDiscoveryReceiver);
            mBluetoothDiscoveryReceiver = null;
        }
    }

    private void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
        mListenerHelper.onDiscoveryDevice(device, bleScanMessage);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void notifyDiscoveryStatus(boolean isBle, boolean isStart) {
        JL_Log.i(TAG, "-notifyDiscoveryStatus- bBle : " + isBle + " ,bStart : " + isStart);
        // The type is kept after a stop, so the stop notification still goes
        // to the scan type that was running. A BLE event is forwarded only while the type is BLE,
        // and a BR/EDR event only while the type is BR/EDR.
        int scanType = mScanType;
        // A stop clears only the flag for the scan that ended.
        if (!isStart) {
            if (isBle) {
                mIsBleScanning = false;
            } else {
                mIsBreScanning = false;
            }
        }
        // For example, if a BR/EDR discovery finishes after a BLE scan was started, its flag is
        // cleared but listeners hear nothing.
        if (scanType == 0 && isBle) {
            mListenerHelper.onDiscoveryStatusChange(true, isStart);
        } else if (scanType == 1 && !isBle) {
            mListenerHelper.onDiscoveryStatusChange(false, isStart);
        }
    }

    @SuppressLint("MissingPermission")
    private void stopBleScanNoCallback() {
        if (!CommonUtil.checkHasScanPermission(mContext)) {
            JL_Log.w(TAG, "stopBleScanNoCallback : no scan permission.");
            return;
        }
        mHandler.removeMessages(MSG_DISCOVERY_BLE_TIMEOUT);
        // The timeout is removed before the flag check, so it is removed even when no scan is
        // flagged.
        if (!mIsBleScanning) return;
        JL_Log.i(TAG, "stopBleScanNoCallback : stopScan >>>>>> ");
        mIsBleScanning = false;
        if (!BluetoothUtil.isBluetoothEnable()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBluetoothLeScanner != null) {
            try {
                mBluetoothLeScanner.stopScan(mScanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mBluetoothAdapter != null) {
            try {
                mBluetoothAdapter.stopLeScan(leScanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs for every advertisement from either BLE callback and needs connect permission before
     * reading the name. isHasName is false only when the option skips unnamed devices and the name
     * is null or empty. Strategy 0 reports every named device once with its raw data. Other
     * strategies report only devices for which the option-based parse returns a message. The
     * dialog callback fires on every matching advertisement, even for a device already reported,
     * while onDiscovery fires once per device.
     */
    private void filterDevice(BluetoothDevice device, int rssi, byte[] rawData, boolean isConnectable) {
        if ((device == null) || !CommonUtil.checkHasConnectPermission(mContext)) return;
        boolean isHasName = !(mBluetoothOption.isSkipNoNameDev() && TextUtils.isEmpty(device.getName()));
        if (mBluetoothOption.getBleScanStrategy() == 0) {//默认扫描
            if (BluetoothUtil.isBluetoothEnable() && isHasName) {
                if (!mDiscoveredDevices.contains(device)) {
                    mDiscoveredDevices.add(device);
                    onDiscovery(device, new BleScanMessage().setRawData(rawData).setRssi(rssi).setEnableConnect(isConnectable));
                }
            }
        } else {
            BleScanMessage bleScanMessage = ParseDataUtil.isFilterBleDevice(mBluetoothOption, rawData);
            if (bleScanMessage != null && isHasName && BluetoothUtil.isBluetoothEnable()) {
                // An advertisement that claims connectable is downgraded when the scan result says
                // the device is not connectable; the downgrade never goes the other way.
                if (bleScanMessage.isEnableConnect() && !isConnectable) {
                    bleScanMessage.setEnableConnect(false);
                }
                bleScanMessage.setRawData(rawData).setRssi(rssi);
                if (bleScanMessage.isShowDialog()) {
                    mListenerHelper.onShowProductDialog(device, bleScanMessage);
                }
                if (!mDiscoveredDevices.contains(device)) {
                    mDiscoveredDevices.add(device);
                    onDiscovery(device, bleScanMessage);
                }
            }
        }
    }

    /**
     * 蓝牙广播监听
     */
    private class BluetoothReceiver extends BroadcastReceiver {

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // 0 is the default for a missing extra and is ignored.
                int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (curState == 0) return;
                if (curState == BluetoothAdapter.STATE_OFF) {
                    // All pending timeouts are dropped and both flags and lists are cleared
                    // without notifying listeners, because no stop broadcasts or callbacks are
                    // awaited.
                    mHandler.removeCallbacksAndMessages(null);
                    mIsBleScanning = false;
                    mIsBreScanning = false;
                    mDiscoveredDevices.clear();
                    mDiscoveredEdrDevices.clear();
                    unregisterReceiver();
                }
            }
        }
    }

    /**
     * 蓝牙扫描广播监听
     */
    private class BluetoothDiscoveryReceiver extends BroadcastReceiver {

        @SuppressLint({"ObsoleteSdkInt", "MissingPermission"})
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // requireNonNull cannot throw here because an empty or null action has already
            // returned.
            switch (Objects.requireNonNull(action)) {
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:  //搜索开始
                    // Any discovery start heard while this receiver is registered marks BR/EDR
                    // scanning and clears the device list.
                    mIsBreScanning = true;
                    mDiscoveredEdrDevices.clear();
                    notifyDiscoveryStatus(false, true);
                    mHandler.removeMessages(MSG_DISCOVERY_EDR_TIMEOUT);
                    // The timeout counts from the started broadcast, not from the startDiscovery
                    // call.
                    mHandler.sendEmptyMessageDelayed(MSG_DISCOVERY_EDR_TIMEOUT, mTimeout);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: //搜索结束
                    mIsBreScanning = false;
                    notifyDiscoveryStatus(false, false);
                    mHandler.removeMessages(MSG_DISCOVERY_EDR_TIMEOUT);
                    // Each scan's receiver is removed here, and the next startDeviceScan registers
                    // a new one.
                    unregisterReceiver();
                    break;
                case BluetoothDevice.ACTION_FOUND: //发现新设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The RSSI is -1 when the intent carries none.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);
                    // LE-only devices are skipped, while dual-mode and classic devices are kept;
                    // BluetoothDevice equality is by address, so repeated broadcasts for one
                    // device are reported once.
                    if ((device != null) && CommonUtil.checkHasConnectPermission(mContext)
                            && (device.getType() != BluetoothDevice.DEVICE_TYPE_LE)) {
                        if (BluetoothUtil.isBluetoothEnable() && !mDiscoveredEdrDevices.contains(device)) {
                            mDiscoveredEdrDevices.add(device);
                            onDiscovery(device, new BleScanMessage().setEnableConnect(true).setRssi(rssi));
                        }
                    }
                    break;
            }
        }
    }
}

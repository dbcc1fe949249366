// Stand-in for the JieLi RCSP SDK (not served): configuration of the RCSP Bluetooth stack.
package com.jieli.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;

import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.interfaces.FileBrowseCallback;
import com.jieli.filebrowse.interfaces.LrcCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothOption {
    private int bleScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
    private boolean skipNoNameDev;
    private int bleScanStrategy;
    private UUID bleServiceUUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    private UUID bleWriteUUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    private UUID bleNotificationUUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    private UUID sppUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private int timeoutMs = 3000;
    private final CmdSnGenerator cmdSnGenerator = new CmdSnGenerator();
    private boolean reconnect;
    private int reconnectDelay;
    private boolean useDeviceAuth;
    private boolean mandatoryUseBLE;
    private int mtu = 509;
    private boolean enterLowPowerMode;
    /** 0: BLE, 1: SPP. */
    private int priority;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public int getBleScanMode() {
        return bleScanMode;
    }

    public boolean isSkipNoNameDev() {
        return skipNoNameDev;
    }

    public int getBleScanStrategy() {
        return bleScanStrategy;
    }

    public UUID getBleServiceUUID() {
        return bleServiceUUID;
    }

    public UUID getBleWriteUUID() {
        return bleWriteUUID;
    }

    public UUID getBleNotificationUUID() {
        return bleNotificationUUID;
    }

    public UUID getSppUUID() {
        return sppUUID;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public CmdSnGenerator getCmdSnGenerator() {
        return cmdSnGenerator;
    }

    /** The file browser is the sink of storage and file-list events. */
    public FileBrowseCallback getFileBrowse() {
        return FileBrowseManager.getInstance();
    }

    /** No lyrics reader: the stand-in earbuds send no lyrics. */
    public LrcCallback getOnLrcCallback() {
        return null;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public int getReconnectDelay() {
        return reconnectDelay;
    }

    public boolean isUseDeviceAuth() {
        return useDeviceAuth;
    }

    public boolean isMandatoryUseBLE() {
        return mandatoryUseBLE;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean isEnterLowPowerMode() {
        return enterLowPowerMode;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "BluetoothOption{priority=" + priority + ", useDeviceAuth=" + useDeviceAuth + ", mtu=" + mtu
                + ", timeoutMs=" + timeoutMs + ", reconnect=" + reconnect + '}';
    }

    /** Hands out the next command sequence number (0..255) of each device. */
    public static class CmdSnGenerator {
        private final Map<String, Integer> seqs = new HashMap<>();

        public synchronized int getRcspCmdSeq(BluetoothDevice device) {
            String key = device == null ? "" : device.getAddress();
            Integer seq = seqs.get(key);
            int next = seq == null ? 0 : (seq + 1) & 0xFF;
            seqs.put(key, next);
            return next;
        }
    }
}

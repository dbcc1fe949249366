package com.transsion.oraimosound.other.sdk.abmate;

import android.bluetooth.BluetoothDevice;

import com.bluetrum.devicemanager.models.ABDevice;
import com.bluetrum.devicemanager.models.EarbudsBeacon;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Bluetrum earbuds: found by a BLE scan (their beacon names the classic address) or known by
 * their addresses.
 */
public class ABEarbuds extends ABDevice {

    /** Pause between SPP writes in ms; the OTA retry raises it. */
    private int sppSendInterval;

    public ABEarbuds(ScanResult scanResult, EarbudsBeacon beacon) {
        // The BLE device comes from the scan, and the classic address from the beacon.
        super(scanResult.getDevice(), beacon.getBtAddress());
    }

    public ABEarbuds(BluetoothDevice bleDevice, boolean btConnected, String btAddress) {
        super(bleDevice, btAddress);
    }

    /**
     * Zero until set, which means no pause between writes.
     */
    public int getSppSendInterval() {
        return sppSendInterval;
    }

    public void setSppSendInterval(int sppSendInterval) {
        this.sppSendInterval = sppSendInterval;
    }
}

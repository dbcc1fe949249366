package com.bluetrum.devicemanager.models;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bluetrum.utils.ThreadUtils;

import standin.earbuds.BluetrumLink;
import standin.earbuds.Earbuds;

/**
 * Stand-in for the Bluetrum SDK device: the link to one pair of earbuds, known by its BLE device
 * and classic address. Here the link goes to the stand-in earbuds (standin.earbuds.Earbuds found
 * by address): connect() succeeds only when they are present; bytes written go to them, and what
 * they send comes back through the DataDelegate on the main thread.
 */
public abstract class ABDevice {

    public interface ConnectionStateCallback {
        void onConnected(BluetoothDevice device);

        void onReceiveAuthResult(ABDevice device, boolean passed);

        void onDisconnected();
    }

    public interface DataDelegate {
        void onReceiveData(byte[] data);

        void onWriteData(byte[] data);
    }

    private final BluetoothDevice bleDevice;
    private final String btAddress;
    private ConnectionStateCallback connectionStateCallback;
    private DataDelegate dataDelegate;
    private volatile BluetrumLink link;

    protected ABDevice(BluetoothDevice bleDevice, String btAddress) {
        this.bleDevice = bleDevice;
        this.btAddress = btAddress;
    }

    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        this.connectionStateCallback = callback;
    }

    public void setDataDelegate(DataDelegate delegate) {
        this.dataDelegate = delegate;
    }

    public String getName() {
        return bleDevice == null ? null : bleDevice.getName();
    }

    public String getBleAddress() {
        return bleDevice == null ? null : bleDevice.getAddress();
    }

    private Earbuds findEarbuds() {
        Earbuds earbuds = Earbuds.find(btAddress);
        return earbuds != null ? earbuds : Earbuds.find(getBleAddress());
    }

    /** Links to the earbuds if they are present; onConnected, or onDisconnected if not. */
    public void connect() {
        Earbuds earbuds = findEarbuds();
        ConnectionStateCallback callback = connectionStateCallback;
        if (earbuds == null) {
            if (callback != null) callback.onDisconnected();
            return;
        }
        link = new BluetrumLink(earbuds, this::receive, this::onLinkLost);
        if (callback != null) callback.onConnected(bleDevice);
    }

    /** Pairs the phone with the earbuds' classic address, if they are present. */
    public void createBond() {
        if (findEarbuds() != null) {
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btAddress).createBond();
        }
    }

    /** Passes while the link to the earbuds is up. */
    public void startAuth() {
        ConnectionStateCallback callback = connectionStateCallback;
        if (callback != null) callback.onReceiveAuthResult(this, link != null);
    }

    /** Closes the link without calling back. */
    public void release() {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    /** Writes a frame to the earbuds (DeviceCommManager's comm delegate). */
    public void sendRequestData(byte[] data) {
        DataDelegate delegate = dataDelegate;
        if (delegate != null) delegate.onWriteData(data);
        if (link != null) link.receive(data);
    }

    private void receive(byte[] data) {
        ThreadUtils.postOnMainThread(() -> {
            DataDelegate delegate = dataDelegate;
            if (delegate != null) delegate.onReceiveData(data);
        });
    }

    private void onLinkLost() {
        link = null;
        ConnectionStateCallback callback = connectionStateCallback;
        if (callback != null) callback.onDisconnected();
    }
}

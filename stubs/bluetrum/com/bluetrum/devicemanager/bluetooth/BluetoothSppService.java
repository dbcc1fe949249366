package com.bluetrum.devicemanager.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import standin.earbuds.BluetrumLink;
import standin.earbuds.Earbuds;

/**
 * Stand-in for the Bluetrum SDK SPP service. Instead of an RFCOMM socket it links to the
 * stand-in earbuds with the device's address (standin.earbuds.Earbuds.find). It reports to the
 * given handler: MESSAGE_STATE_CHANGE (arg1 the new state), MESSAGE_READ and MESSAGE_WRITE
 * (obj the bytes).
 */
public class BluetoothSppService {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final Handler handler;
    private volatile int state = STATE_NONE;
    private volatile BluetrumLink link;

    public BluetoothSppService(Handler handler) {
        this.handler = handler;
    }

    public int getState() {
        return state;
    }

    public void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        Earbuds earbuds = Earbuds.find(device.getAddress());
        if (earbuds == null) {
            setState(STATE_NONE);
            return;
        }
        link = new BluetrumLink(earbuds, data -> handler.obtainMessage(MESSAGE_READ, data).sendToTarget(), this::stop);
        setState(STATE_CONNECTED);
    }

    public void write(byte[] data) {
        BluetrumLink current = link;
        if (current == null) return;
        handler.obtainMessage(MESSAGE_WRITE, data).sendToTarget();
        current.receive(data);
    }

    public void stop() {
        if (link != null) {
            link.close();
            link = null;
        }
        if (state != STATE_NONE) setState(STATE_NONE);
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }
}

/*
 * Keeps one SppDevice per classic address and relays its events to JS. connect reuses a device
 * that is already connected; otherwise it releases any old one, puts a fresh device under the
 * address, wires its callbacks and starts the link. Device events, like other replies, pass
 * through answer, which posts to the UI thread. One-shot replies use invoke, listener events
 * invokeAndKeepAlive. init must run before any call that answers, because answer reads mModule.
 * The listener fields are read when each event fires, so registerListener works before or after
 * connect.
 */
package com.melvelin.uniplugin_btnotify;

import com.bluetrum.utils.ParserUtils;
import com.melvelin.models.SppDevice;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The SPP links of BluetoothNotifyModule, one SppDevice per classic address. Data goes both ways
 * as hex strings. JS gets (as JSON strings, on the main thread):
 * connect's callback {"code":CODE_OK|CODE_FAILED,"device"}; the state listener
 * {"code":STATE_CONNECTED|STATE_DISCONNECTED,"device"}; the message listener
 * {"code":CODE_OK,"device","data"}; sendData's callback {"code":CODE_OK|CODE_FAILED,"device","data"}.
 */
public class SppDeviceConnectionManager {
    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = -1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;

    /**
     * Keyed by address; an entry stays after its link drops, until disconnect, a new connect or
     * destroy removes it.
     */
    private final Map<String, SppDevice> mDevices = new HashMap<>();
    private BluetoothNotifyModule mModule;
    private UniJSCallback mMessageCallback;
    private UniJSCallback mStateChangedCallback;

    public void init(BluetoothNotifyModule module) {
        mModule = module;
    }

    public void connect(final String address, UniJSCallback jsCallback) {
        SppDevice device = mDevices.get(address);
        // Already linked: answers OK at once and keeps the existing device and its callbacks.
        if (device != null && device.isConnected()) {
            answer(jsCallback, Helper.makeSppConnectionResult(CODE_OK, address).toString(), false);
            return;
        }
        if (device != null) {
            // An unconnected old device is released before a new one takes its key.
            device.release();
        }
        device = new SppDevice(address);
        mDevices.put(address, device);
        // The connect callback answers once: at the first connected or disconnected state.
        final UniJSCallback[] pending = {jsCallback};
        device.setConnectionStateCallback(new SppDevice.ConnectionStateCallback() {
            @Override
            public void onConnected() {
                changed(true);
            }

            @Override
            public void onDisconnected() {
                changed(false);
            }

            private void changed(boolean connected) {
                // After the first state change pending[0] is null, and answer ignores null
                // callbacks.
                answer(pending[0], Helper.makeSppConnectionResult(connected ? CODE_OK : CODE_FAILED, address).toString(), false);
                pending[0] = null;
                // Every state change reaches the state listener, whichever callback is registered
                // at that moment.
                answer(mStateChangedCallback, Helper.makeSppConnectionResult(connected ? STATE_CONNECTED : STATE_DISCONNECTED, address).toString(), true);
            }
        });
        device.setDataDelegate(new SppDevice.DataDelegate() {
            @Override
            public void onReceiveData(byte[] data) {
                // The received bytes are passed to JS as a hex string built by Helper.formatHex.
                answer(mMessageCallback, Helper.makeSppData(CODE_OK, address, Helper.formatHex(data)).toString(), true);
            }

            @Override
            public void onWriteData(byte[] data) {
            }
        });
        // Callbacks are attached before connecting, so the first state change already finds them
        // in place.
        device.sppConnect();
    }

    public void disconnect(String address) {
        // Removed first, so sendData for this address later answers CODE_FAILED.
        SppDevice device = mDevices.remove(address);
        if (device != null) {
            device.release();
        }
    }

    public void registerListener(UniJSCallback jsMessageCallback, UniJSCallback jsStateChangedCallback) {
        mMessageCallback = jsMessageCallback;
        mStateChangedCallback = jsStateChangedCallback;
    }

    /** data: the bytes to send as a hex string. */
    public void sendData(String address, String data, UniJSCallback jsCallback) {
        SppDevice device = mDevices.get(address);
        // An unknown address short-circuits to CODE_FAILED without parsing data; the reply echoes
        // data either way.
        boolean sent = device != null && device.send(ParserUtils.toByteArray(data));
        answer(jsCallback, Helper.makeSppData(sent ? CODE_OK : CODE_FAILED, address, data).toString(), false);
    }

    public void destroy() {
        for (SppDevice device : mDevices.values()) {
            device.release();
        }
        // Cleared after every device is released, so no entry remains for a later connect.
        mDevices.clear();
        mMessageCallback = null;
        mStateChangedCallback = null;
    }

    /** SppDevice reports on its own thread; JS is answered on the main thread. */
    private void answer(final UniJSCallback callback, final String result, final boolean keepAlive) {
        if (callback == null) {
            return;
        }
        // The keepAlive flag decides whether the JS callback stays usable after this answer.
        mModule.mUniSDKInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepAlive) {
                    callback.invokeAndKeepAlive(result);
                } else {
                    callback.invoke(result);
                }
            }
        });
    }
}

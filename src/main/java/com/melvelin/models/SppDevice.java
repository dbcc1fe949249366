/*
 * Wraps one classic Bluetooth device, looked up by its address, and drives a BluetoothSppService
 * on its own HandlerThread. sppConnect() starts that thread, builds the service around a Handler
 * on it and starts the connection. The service then posts state, read and write messages to that
 * Handler, where sppCallback turns them into calls on the connection-state callback and the data
 * delegate, on the SPP thread rather than the main thread. send() only writes while the service
 * reports connected, and release() stops the service and quits the thread.
 */
package com.melvelin.models;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.bluetrum.devicemanager.bluetooth.BluetoothSppService;

// 处理SPP设备连接, 数据读取及数据发送
public class SppDevice {

    private static final String SPP_THREAD_NAME = "SPP_THREAD";

    // BluetoothSppService 发出的消息类型
    private static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Values of msg.what that sppCallback switches on; a message whose what matches none of them
     * falls to the default branch and is ignored.
     */
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_WRITE = 3;

    // BluetoothSppService 的连接状态
    private static final int STATE_NONE = 0;
    /**
     * Compared both with getState() and with msg.arg1 of a state-change message; only 0 and 2
     * produce callbacks, and any other state value is ignored.
     */
    private static final int STATE_CONNECTED = 2;

    private final String mClassicAddress;
    private BluetoothSppService sppService;
    private BluetoothDevice mClassicDevice;
    /**
     * Null until sppConnect() runs and null again after release(); it owns the looper of the SPP
     * thread.
     */
    private Handler sppHandler;

    private static final String TAG = SppDevice.class.getSimpleName();

    public void setConnectionStateCallback(ConnectionStateCallback connectionStateCallback) {
        this.connectionStateCallback = connectionStateCallback;
    }

    public void setDataDelegate(DataDelegate dataDelegate) {
        this.dataDelegate = dataDelegate;
    }

    //连接状态回调
    public interface ConnectionStateCallback {
        void onConnected();

        void onDisconnected();
    }

    private ConnectionStateCallback connectionStateCallback;

    public interface DataDelegate {
        void onReceiveData(byte[] data);
        void onWriteData(byte[] data);
    }
    private DataDelegate dataDelegate;


    public SppDevice(String classicAddress) {
        mClassicAddress = classicAddress;
        // An address that is not a valid Bluetooth MAC string makes getRemoteDevice throw
        // IllegalArgumentException, so the constructor fails.
        mClassicDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicAddress);
    }

    public BluetoothDevice getClassicDevice() {
        return mClassicDevice;
    }

    public String getClassicAddress() {
        return mClassicAddress;
    }

    public boolean isConnected() {
        // A null service, before sppConnect() or after release(), counts as not connected.
        return sppService != null && sppService.getState() == STATE_CONNECTED;
    }

    public void sppConnect() {
        // The thread must start first, because the service is built with sppHandler and posts all
        // its state and data messages through it.
        startSppThread();
        sppService = new BluetoothSppService(sppHandler);
        sppService.connect(mClassicDevice);
    }

    public boolean send(byte[] data) {
        if (sppService == null || sppService.getState() != STATE_CONNECTED)
            return false;

        // True only means the bytes were handed to the service's write; delivery is reported later
        // through a MESSAGE_WRITE message to onWriteData.
        sppSend(data);
        return true;
    }

    /**
     * Stops and drops the service so isConnected() and send() report false afterwards; the
     * HandlerThread started by sppConnect() quits once its queued messages are handled.
     */
    public void release() {
        Log.v(TAG, "release");
        if (sppService != null) {
            sppService.stop();
            sppService = null;
        }
        if (sppHandler != null) {
            sppHandler.getLooper().quitSafely();
            sppHandler = null;
        }
    }

    private void handleReadData(byte[] data) {
        if (dataDelegate != null)
            dataDelegate.onReceiveData(data);
    }

    /**
     * Runs on the SPP HandlerThread, so every callback and delegate method below is called off the
     * main thread; returning true stops Handler from calling its own handleMessage.
     */
    private final Handler.Callback sppCallback = msg -> {
        switch (msg.what) {
            case MESSAGE_STATE_CHANGE:
                switch (msg.arg1) {
                    case STATE_CONNECTED:
                        if (connectionStateCallback != null) {
                            connectionStateCallback.onConnected();
                        }
                        break;
                    case STATE_NONE:
                        if (connectionStateCallback != null) {
                            connectionStateCallback.onDisconnected();
                        }
                        break;
                }
                break;
            case MESSAGE_WRITE:
                if (dataDelegate != null) {
                    // The payload arrives in msg.obj and is cast straight to byte[].
                    dataDelegate.onWriteData((byte[]) msg.obj);
                }
                break;
            case MESSAGE_READ:
                handleReadData((byte[]) msg.obj);
                break;
            default:
                break;
        }
        return true;
    };

    private void sppSend(byte[] writeBuf) {
        sppService.write(writeBuf);
    }

    @SuppressLint("HandlerLeak")
    private void startSppThread() {
        HandlerThread bluetoothThread = new HandlerThread(SPP_THREAD_NAME);
        bluetoothThread.start();
        // getLooper() blocks until the started thread has created its Looper, so the Handler is
        // never built on a null looper.
        Looper looper = bluetoothThread.getLooper();
        sppHandler = new Handler(looper, sppCallback);
    }
}

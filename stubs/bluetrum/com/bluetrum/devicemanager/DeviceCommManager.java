package com.bluetrum.devicemanager;

import android.os.Handler;
import android.os.Looper;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.payloadhandler.PayloadHandler;
import com.bluetrum.devicemanager.models.ABDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bluetrum SDK communication manager. It writes requests as frames (see
 * Command) through its comm delegate, the connected ABDevice, and takes the frames the earbuds
 * send back through handleData: a response completes its request (onTimeout if none comes in
 * time), a notification goes to the callback registered for its command, and device info
 * entries (answers to DeviceInfoRequest and notification 0x28) go to the callbacks registered
 * for their info type.
 */
public class DeviceCommManager {

    public static final long TIMEOUT_MILLIS = 3000;

    public interface RequestCallback {
        void onComplete(Request request, Object response);

        void onTimeout(Request request);
    }

    public interface NotificationCallback<T> {
        void onNotify(T value);
    }

    public interface ResponseErrorHandler {
        /** A frame from the earbuds that is not well formed. */
        void onError(byte[] frame);
    }

    private static final class Pending {
        final Request request;
        final RequestCallback callback;
        final Runnable timeout;

        Pending(Request request, RequestCallback callback, Runnable timeout) {
            this.request = request;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    private static final class Registration<T> {
        final Class<? extends PayloadHandler<T>> handler;
        final NotificationCallback<T> callback;

        Registration(Class<? extends PayloadHandler<T>> handler, NotificationCallback<T> callback) {
            this.handler = handler;
            this.callback = callback;
        }

        void deliver(byte[] payload) {
            callback.onNotify(PayloadHandler.handle(handler, payload));
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Byte, Pending> pending = new HashMap<>();
    private final Map<Byte, Class<? extends PayloadHandler<?>>> responseCallables = new HashMap<>();
    private final Map<Byte, Registration<?>> notificationCallbacks = new HashMap<>();
    private final Map<Byte, Registration<?>> deviceInfoCallbacks = new HashMap<>();
    private ABDevice commDelegate;
    private ResponseErrorHandler responseErrorHandler;
    private byte sequence;
    private int maxPacketSize = 512;

    public synchronized void setCommDelegate(ABDevice commDelegate) {
        this.commDelegate = commDelegate;
    }

    public synchronized void setResponseErrorHandler(ResponseErrorHandler handler) {
        this.responseErrorHandler = handler;
    }

    public void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    /** The largest payload that fits in one packet. */
    public int getMaxPayloadSize() {
        return maxPacketSize - Command.HEADER_SIZE;
    }

    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    /** Without a comm delegate nothing is written and the callback times out. */
    public void sendRequest(Request request, RequestCallback callback) {
        ABDevice delegate;
        byte seq;
        synchronized (this) {
            delegate = commDelegate;
            seq = ++sequence;
            if (callback != null) {
                Runnable timeout = () -> {
                    Pending p;
                    synchronized (this) {
                        p = pending.remove(seq);
                    }
                    if (p != null) p.callback.onTimeout(p.request);
                };
                pending.put(seq, new Pending(request, callback, timeout));
                mainHandler.postDelayed(timeout, TIMEOUT_MILLIS);
            }
        }
        if (delegate != null) {
            delegate.sendRequestData(Command.frame(Command.KIND_REQUEST, request.getCommand(), seq, request.getPayload()));
        }
    }

    public synchronized void registerResponseCallable(byte command, Class<? extends PayloadHandler<?>> callable) {
        responseCallables.put(command, callable);
    }

    public synchronized void unregisterResponseCallable(byte command) {
        responseCallables.remove(command);
    }

    public synchronized <T> void registerNotificationCallback(byte command, Class<? extends PayloadHandler<T>> callable,
                                                              NotificationCallback<T> callback) {
        notificationCallbacks.put(command, new Registration<>(callable, callback));
    }

    public synchronized void unregisterNotificationCallback(byte command) {
        notificationCallbacks.remove(command);
    }

    public synchronized <T> void registerDeviceInfoCallback(byte infoType, Class<? extends PayloadHandler<T>> handler,
                                                            NotificationCallback<T> callback) {
        deviceInfoCallbacks.put(infoType, new Registration<>(handler, callback));
    }

    public synchronized void unregisterDeviceInfoCallback(byte infoType) {
        deviceInfoCallbacks.remove(infoType);
    }

    /** Takes one frame received from the earbuds. */
    public void handleData(byte[] frame) {
        byte[] payload = Command.payload(frame);
        if (payload == null) {
            ResponseErrorHandler handler = responseErrorHandler;
            if (handler != null) handler.onError(frame);
            return;
        }
        byte command = frame[1];
        if (frame[0] == Command.KIND_RESPONSE) {
            Pending p;
            Class<? extends PayloadHandler<?>> callable;
            synchronized (this) {
                p = pending.remove(frame[2]);
                callable = responseCallables.get(command);
            }
            Object response;
            if (command == Command.DEVICE_INFO) {
                handleDeviceInfo(payload);
                response = Boolean.TRUE;
            } else if (callable != null) {
                response = PayloadHandler.handle(callable, payload);
            } else {
                response = payload.length > 0 && payload[0] == 0;
            }
            if (p != null) {
                mainHandler.removeCallbacks(p.timeout);
                p.callback.onComplete(p.request, response);
            }
        } else if (frame[0] == Command.KIND_NOTIFICATION) {
            if (command == Command.DEVICE_INFO_NOTIFY) {
                handleDeviceInfo(payload);
            } else {
                Registration<?> registration;
                synchronized (this) {
                    registration = notificationCallbacks.get(command);
                }
                if (registration != null) registration.deliver(payload);
            }
        }
    }

    private void handleDeviceInfo(byte[] entries) {
        for (int i = 0; i + 2 <= entries.length; ) {
            byte type = entries[i];
            int length = entries[i + 1] & 0xFF;
            byte[] value = new byte[length];
            System.arraycopy(entries, i + 2, value, 0, length);
            i += 2 + length;
            Registration<?> registration;
            synchronized (this) {
                registration = deviceInfoCallbacks.get(type);
            }
            if (registration != null) registration.deliver(value);
        }
    }

    /** Drops the requests still waiting for an answer, without calling them back. */
    public synchronized void reset() {
        for (Pending p : pending.values()) {
            mainHandler.removeCallbacks(p.timeout);
        }
        pending.clear();
    }
}

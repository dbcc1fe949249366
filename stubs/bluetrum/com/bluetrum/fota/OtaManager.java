package com.bluetrum.fota;

import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

import java.util.zip.CRC32;

/**
 * Stand-in for the Bluetrum SDK firmware updater. prepareToUpdate() tells the earbuds the size
 * and CRC-32 of the image (command 0xA0, payload [size, 4 bytes][crc, 4 bytes] little endian);
 * startOTA() then sends it in blocks (command 0xA1, payload [offset, 4 bytes][bytes]) of the
 * packet size, reporting progress. A block that times out is sent again (after the retry
 * callback) up to MAX_RETRIES times. The earbuds' state notification (0xA3, registered with this
 * manager as callback) finishes the update or reports an error. (The stand-in earbuds never pause
 * an update, so onOtaPause and onOtaContinue are not called.)
 */
public class OtaManager implements DeviceCommManager.NotificationCallback<Integer> {

    public static final int STATE_FINISH = 0;
    /** Error codes: the earbuds found the image's CRC wrong, refused a block, or never answered. */
    public static final int ERROR_CHECKSUM = 3;
    public static final int ERROR_REFUSED = 4;
    public static final int ERROR_TIMEOUT = 5;
    public static final int MAX_RETRIES = 3;

    public interface RequestDelegate {
        void sendRequest(Request request);

        void sendRequest(Request request, DeviceCommManager.RequestCallback callback);
    }

    public interface EventListener {
        void onOtaAllowUpdate(boolean allow);

        void onOtaStart();

        void onOtaProgress(int percent);

        void onOtaFinish();

        void onOtaPause();

        void onOtaContinue();

        void onOtaError(int error);
    }

    public interface RetryCallback {
        void beforeRetryCallback();
    }

    private static class OtaRequest extends Request {
        OtaRequest(byte command, byte[] payload) {
            super(command, payload);
        }
    }

    private final RequestDelegate requestDelegate;
    private final EventListener eventListener;
    private RetryCallback retryCallback;
    private int packetSize = 128;
    private byte[] otaData;
    private boolean readyToUpdate;
    private boolean updating;
    private int offset;
    private int retries;

    public OtaManager(RequestDelegate requestDelegate, EventListener eventListener) {
        this.requestDelegate = requestDelegate;
        this.eventListener = eventListener;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public void setOtaData(byte[] otaData) {
        this.otaData = otaData;
    }

    /** Asks the earbuds whether they take this image; the answer goes to onOtaAllowUpdate. */
    public void prepareToUpdate() {
        readyToUpdate = false;
        CRC32 crc = new CRC32();
        crc.update(otaData);
        byte[] payload = new byte[8];
        System.arraycopy(Command.bytes(otaData.length, 4), 0, payload, 0, 4);
        System.arraycopy(Command.bytes(crc.getValue(), 4), 0, payload, 4, 4);
        requestDelegate.sendRequest(new OtaRequest(Command.OTA_INFO, payload), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                readyToUpdate = Boolean.TRUE.equals(response);
                eventListener.onOtaAllowUpdate(readyToUpdate);
            }

            @Override
            public void onTimeout(Request request) {
                eventListener.onOtaAllowUpdate(false);
            }
        });
    }

    public boolean isReadyToUpdate() {
        return readyToUpdate;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void startOTA() {
        if (!readyToUpdate) return;
        updating = true;
        offset = 0;
        retries = 0;
        eventListener.onOtaStart();
        sendBlock();
    }

    private void sendBlock() {
        int size = Math.min(packetSize - 4, otaData.length - offset);
        byte[] payload = new byte[4 + size];
        System.arraycopy(Command.bytes(offset, 4), 0, payload, 0, 4);
        System.arraycopy(otaData, offset, payload, 4, size);
        requestDelegate.sendRequest(new OtaRequest(Command.OTA_DATA, payload), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                if (!updating) return;
                if (!Boolean.TRUE.equals(response)) {
                    fail(ERROR_REFUSED);
                    return;
                }
                offset += size;
                retries = 0;
                eventListener.onOtaProgress(offset * 100 / otaData.length);
                // after the last block the earbuds' state notification ends the update
                if (offset < otaData.length) sendBlock();
            }

            @Override
            public void onTimeout(Request request) {
                if (!updating) return;
                if (retries++ < MAX_RETRIES) {
                    if (retryCallback != null) retryCallback.beforeRetryCallback();
                    sendBlock();
                } else {
                    fail(ERROR_TIMEOUT);
                }
            }
        });
    }

    private void fail(int error) {
        updating = false;
        readyToUpdate = false;
        eventListener.onOtaError(error);
    }

    /** The earbuds' update state (notification 0xA3). */
    @Override
    public void onNotify(Integer state) {
        if (!updating) return;
        if (state == STATE_FINISH) {
            updating = false;
            readyToUpdate = false;
            eventListener.onOtaFinish();
        } else {
            fail(state);
        }
    }

    /** Stops sending; the earbuds keep what they have until told otherwise. */
    public void cancelOTA() {
        updating = false;
        readyToUpdate = false;
    }

    public void reset() {
        cancelOTA();
        otaData = null;
        offset = 0;
    }
}

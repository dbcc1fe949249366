package com.bluetrum.devicemanager.cmd;

/**
 * Stand-in for the Bluetrum link protocol: the frames that the phone (DeviceCommManager) and the
 * stand-in earbuds (standin.earbuds.BluetrumLink) exchange.
 * <pre>
 * frame   [0] kind: 1 request, 2 response, 3 notification
 *         [1] command (below)
 *         [2] sequence number (a response carries its request's)
 *         [3..4] payload length, little endian
 *         [5..] payload
 * answers to a write: payload [0] = 0 accepted, anything else refused
 * device info (request, response and notification 0x28): the request lists info types
 *         (DeviceInfoRequest.INFO_*); the answer is entries [type][length][value...]
 * </pre>
 */
public final class Command {

    public static final byte KIND_REQUEST = 1;
    public static final byte KIND_RESPONSE = 2;
    public static final byte KIND_NOTIFICATION = 3;
    public static final int HEADER_SIZE = 5;

    public static final byte EQ = 0x20;
    public static final byte ANC_MODE = 0x21;
    public static final byte KEY = 0x22;
    public static final byte WORK_MODE = 0x23;
    public static final byte BLUETOOTH_NAME = 0x24;
    public static final byte CLEAR_PAIR_RECORD = 0x25;
    public static final byte LED = 0x26;
    public static final byte DEVICE_INFO = 0x27;
    public static final byte DEVICE_INFO_NOTIFY = 0x28;
    public static final byte KARAOKE = 0x29;
    public static final byte SPACE_AUDIO = 0x2B;
    public static final byte BASS_EQ_SWITCH = 0x2C;
    public static final byte SYNC_TIME = 0x2D;
    public static final byte RESET_SPORT = 0x2E;
    public static final byte SPORT_HISTORY = 0x2F;
    public static final byte OTA_INFO = (byte) 0xA0;
    public static final byte OTA_DATA = (byte) 0xA1;
    public static final byte OTA_CANCEL = (byte) 0xA2;
    public static final byte OTA_STATE = (byte) 0xA3;

    private Command() {
    }

    public static byte[] frame(byte kind, byte command, byte sequence, byte[] payload) {
        byte[] frame = new byte[HEADER_SIZE + payload.length];
        frame[0] = kind;
        frame[1] = command;
        frame[2] = sequence;
        frame[3] = (byte) payload.length;
        frame[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
        return frame;
    }

    /** The payload of a well-formed frame, or null. */
    public static byte[] payload(byte[] frame) {
        if (frame == null || frame.length < HEADER_SIZE) return null;
        int length = (frame[3] & 0xFF) | (frame[4] & 0xFF) << 8;
        if (frame.length != HEADER_SIZE + length) return null;
        byte[] payload = new byte[length];
        System.arraycopy(frame, HEADER_SIZE, payload, 0, length);
        return payload;
    }

    /** Little-endian number of {@code size} bytes at {@code offset}. */
    public static long number(byte[] bytes, int offset, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = value << 8 | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    /** {@code value} as {@code size} little-endian bytes. */
    public static byte[] bytes(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}

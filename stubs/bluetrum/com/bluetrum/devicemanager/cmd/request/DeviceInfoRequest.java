package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Bluetrum SDK device info request: asks for the info types listed in its
 * payload. The earbuds answer each as an entry [type][length][value] (see Command); the entries
 * go to the callbacks registered with DeviceCommManager.registerDeviceInfoCallback. Values:
 * <pre>
 * INFO_POWER            [left][right][case], each level 0..100, bit 7 set while charging
 * INFO_FIRMWARE_VERSION 4 bytes little endian, 0x00AABBCC for version A.B.C
 * INFO_BLUETOOTH_NAME   UTF-8 name
 * INFO_EQ_SETTING       [mode][custom index][gain of each band...]
 * INFO_KEY_SETTINGS     pairs [key][function] (keys as in KeyRequest)
 * INFO_KARAOKE          KaraokeData bytes
 * INFO_LED              LedData bytes
 * INFO_STEP_COUNT       [count, 4 bytes][time in milliseconds, 8 bytes], little endian
 * INFO_STEP_COUNT_HISTORY  such 12-byte records one after another
 * INFO_MTU              2 bytes little endian
 * other types           one byte (switches: 1 on, 0 off)
 * </pre>
 */
public class DeviceInfoRequest extends Request {

    public static final byte INFO_POWER = 1;
    public static final byte INFO_FIRMWARE_VERSION = 2;
    public static final byte INFO_BLUETOOTH_NAME = 3;
    public static final byte INFO_EQ_SETTING = 4;
    public static final byte INFO_KEY_SETTINGS = 5;
    public static final byte INFO_ANC_MODE = 6;
    public static final byte INFO_WORK_MODE = 7;
    public static final byte INFO_TWS_CONNECTED = 8;
    public static final byte INFO_AREA_TAP = 9;
    public static final byte INFO_CHAT_MODE = 10;
    public static final byte INFO_ENV_ADAPTIVE = 11;
    public static final byte INFO_SPACE_AUDIO = 12;
    public static final byte INFO_DUAL_DEVICE = 13;
    public static final byte INFO_LONG_ENDURANCE_MODE = 14;
    public static final byte INFO_TWS_PAIRING = 15;
    public static final byte INFO_VOICE_PROMPT = 16;
    public static final byte INFO_BASS_EQ_SWITCH = 17;
    public static final byte INFO_TONE_VOLUME = 18;
    public static final byte INFO_STEP_COUNT_SWITCH = 19;
    public static final byte INFO_HEARING_CARE = 20;
    public static final byte INFO_KARAOKE = 21;
    public static final byte INFO_STEP_COUNT = 22;
    public static final byte INFO_STEP_COUNT_HISTORY = 23;
    public static final byte INFO_LED = 37;
    public static final byte INFO_MTU = (byte) 0xFF;

    private final ByteArrayOutputStream types = new ByteArrayOutputStream();

    public DeviceInfoRequest(byte type) {
        super(Command.DEVICE_INFO, null);
        types.write(type);
    }

    /** Power, firmware version, EQ, keys, noise mode, work mode and the TWS link. */
    public static DeviceInfoRequest defaultInfoRequest() {
        return new DeviceInfoRequest(INFO_POWER).require(INFO_FIRMWARE_VERSION).require(INFO_EQ_SETTING)
                .require(INFO_KEY_SETTINGS).require(INFO_ANC_MODE).require(INFO_WORK_MODE).require(INFO_TWS_CONNECTED);
    }

    private DeviceInfoRequest require(byte type) {
        types.write(type);
        return this;
    }

    public DeviceInfoRequest requireAreaTap() {
        return require(INFO_AREA_TAP);
    }

    public DeviceInfoRequest requireChatMode() {
        return require(INFO_CHAT_MODE);
    }

    public DeviceInfoRequest requireSpaceAudio() {
        return require(INFO_SPACE_AUDIO);
    }

    public DeviceInfoRequest requireEnvAdaptive() {
        return require(INFO_ENV_ADAPTIVE);
    }

    public DeviceInfoRequest requireDualDevice() {
        return require(INFO_DUAL_DEVICE);
    }

    public DeviceInfoRequest requireLedInfo() {
        return require(INFO_LED);
    }

    public DeviceInfoRequest requireKaraokeEffect() {
        return require(INFO_KARAOKE);
    }

    public DeviceInfoRequest requireLongEnduranceMode() {
        return require(INFO_LONG_ENDURANCE_MODE);
    }

    public DeviceInfoRequest requireTwsPairing() {
        return require(INFO_TWS_PAIRING);
    }

    public DeviceInfoRequest requireVoicePrompt() {
        return require(INFO_VOICE_PROMPT);
    }

    public DeviceInfoRequest requireBaseEqSwitch() {
        return require(INFO_BASS_EQ_SWITCH);
    }

    public DeviceInfoRequest requireBluetoothName() {
        return require(INFO_BLUETOOTH_NAME);
    }

    public DeviceInfoRequest requireToneVolume() {
        return require(INFO_TONE_VOLUME);
    }

    public DeviceInfoRequest requireStepCountSwitch() {
        return require(INFO_STEP_COUNT_SWITCH);
    }

    public DeviceInfoRequest requireHearingCare() {
        return require(INFO_HEARING_CARE);
    }

    @Override
    public byte[] getPayload() {
        return types.toByteArray();
    }
}

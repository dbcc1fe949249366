/*
 * Turns the device-info values that the base DeviceCommManager parses into observable state. The
 * constructor pairs each info type with a payload handler class and a LiveData setter, so each
 * decoded value goes into one MutableLiveData. The getters hand out those same objects, typed as
 * read-only LiveData. resetDeviceStatus posts null to all fourteen, so observers must treat null
 * as unknown. The callbacks are registered in the constructor, so they exist before the manager is
 * used.
 */
package com.transsion.oraimosound.other.sdk.abmate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.payloadhandler.BooleanPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.BytePayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.DevicePowerPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.EqSettingPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.IntegerPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.KaraokeDataPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.KeySettingsPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.LedDataPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.StepCountHistoryPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.StepCountPayloadHandler;
import com.bluetrum.devicemanager.cmd.payloadhandler.StringPayloadHandler;
import com.bluetrum.devicemanager.models.DevicePower;
import com.bluetrum.devicemanager.models.EqSetting;
import com.bluetrum.devicemanager.models.KaraokeData;
import com.bluetrum.devicemanager.models.LedData;
import com.bluetrum.devicemanager.models.StepCountData;

import java.util.List;
import java.util.Map;

import static com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest.*;

/**
 * The Bluetrum communication manager with the device's state as LiveData, filled from the
 * earbuds' device info (answers and notifications).
 */
public class DefaultDeviceCommManager extends DeviceCommManager {

    /**
     * Each field holds the latest value reported for one info type; getValue is null until the
     * device reports it or after a reset.
     */
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<String> deviceName = new MutableLiveData<>();
    private final MutableLiveData<Integer> deviceFirmwareVersion = new MutableLiveData<>();
    private final MutableLiveData<EqSetting> deviceEqSetting = new MutableLiveData<>();
    private final MutableLiveData<Map<Integer, Integer>> deviceKeySettings = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceAncMode = new MutableLiveData<>();
    private final MutableLiveData<Byte> deviceWorkMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceTwsConnected = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceSpaceAudio = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deviceBassEqSwitch = new MutableLiveData<>();
    private final MutableLiveData<KaraokeData> deviceKaraokeData = new MutableLiveData<>();
    private final MutableLiveData<LedData> deviceLedData = new MutableLiveData<>();
    private final MutableLiveData<StepCountData> deviceStepCount = new MutableLiveData<>();
    private final MutableLiveData<List<StepCountData>> deviceStepCountHistory = new MutableLiveData<>();

    public DefaultDeviceCommManager() {
        // Each callback is a setValue reference, and LiveData's setValue throws off the main
        // thread, so these callbacks work only if the base class calls them on the main thread.
        registerDeviceInfoCallback(INFO_POWER, DevicePowerPayloadHandler.class, devicePower::setValue);
        // The handler class decides how the raw payload is decoded and must produce the LiveData's
        // element type; for example, StringPayloadHandler yields the name as a String.
        registerDeviceInfoCallback(INFO_BLUETOOTH_NAME, StringPayloadHandler.class, deviceName::setValue);
        registerDeviceInfoCallback(INFO_FIRMWARE_VERSION, IntegerPayloadHandler.class, deviceFirmwareVersion::setValue);
        registerDeviceInfoCallback(INFO_EQ_SETTING, EqSettingPayloadHandler.class, deviceEqSetting::setValue);
        registerDeviceInfoCallback(INFO_KEY_SETTINGS, KeySettingsPayloadHandler.class, deviceKeySettings::setValue);
        // ANC mode and work mode use the same BytePayloadHandler, so only the info key tells them
        // apart.
        registerDeviceInfoCallback(INFO_ANC_MODE, BytePayloadHandler.class, deviceAncMode::setValue);
        registerDeviceInfoCallback(INFO_WORK_MODE, BytePayloadHandler.class, deviceWorkMode::setValue);
        registerDeviceInfoCallback(INFO_TWS_CONNECTED, BooleanPayloadHandler.class, deviceTwsConnected::setValue);
        registerDeviceInfoCallback(INFO_SPACE_AUDIO, BooleanPayloadHandler.class, deviceSpaceAudio::setValue);
        registerDeviceInfoCallback(INFO_BASS_EQ_SWITCH, BooleanPayloadHandler.class, deviceBassEqSwitch::setValue);
        registerDeviceInfoCallback(INFO_KARAOKE, KaraokeDataPayloadHandler.class, deviceKaraokeData::setValue);
        registerDeviceInfoCallback(INFO_LED, LedDataPayloadHandler.class, deviceLedData::setValue);
        // Today's step count and the step history are separate infos, each with its own LiveData.
        registerDeviceInfoCallback(INFO_STEP_COUNT, StepCountPayloadHandler.class, deviceStepCount::setValue);
        registerDeviceInfoCallback(INFO_STEP_COUNT_HISTORY, StepCountHistoryPayloadHandler.class, deviceStepCountHistory::setValue);
    }

    /**
     * Every call returns the same instance, so observers attached once keep receiving updates
     * until a reset posts null.
     */
    public LiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    public LiveData<String> getDeviceName() {
        return deviceName;
    }

    public LiveData<Integer> getDeviceFirmwareVersion() {
        return deviceFirmwareVersion;
    }

    public LiveData<EqSetting> getDeviceEqSetting() {
        return deviceEqSetting;
    }

    public LiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return deviceKeySettings;
    }

    public LiveData<Byte> getDeviceAncMode() {
        return deviceAncMode;
    }

    public LiveData<Byte> getDeviceWorkMode() {
        return deviceWorkMode;
    }

    public LiveData<Boolean> getDeviceTwsConnected() {
        return deviceTwsConnected;
    }

    public LiveData<Boolean> getDeviceSpaceAudio() {
        return deviceSpaceAudio;
    }

    public LiveData<Boolean> getDeviceBassEqSwitch() {
        return deviceBassEqSwitch;
    }

    public LiveData<KaraokeData> getDeviceKaraokeData() {
        return deviceKaraokeData;
    }

    public LiveData<LedData> getDeviceLedData() {
        return deviceLedData;
    }

    /**
     * Unlike the other getters, these two carry LiveData and Data suffixes in their names, but
     * they return the same kind of object.
     */
    public LiveData<StepCountData> getDeviceStepCountLiveData() {
        return deviceStepCount;
    }

    public LiveData<List<StepCountData>> getDeviceStepCountHistoryData() {
        return deviceStepCountHistory;
    }

    /** Forgets the device's state (after a disconnect; callable from any thread). */
    public void resetDeviceStatus() {
        // postValue passes the null to the main thread, which lets this run from a Bluetooth
        // callback thread. The null is applied only when the main thread runs it, so a setValue
        // made in between is overwritten by null.
        for (MutableLiveData<?> data : new MutableLiveData<?>[]{devicePower, deviceName, deviceFirmwareVersion,
                deviceEqSetting, deviceKeySettings, deviceAncMode, deviceWorkMode, deviceTwsConnected, deviceSpaceAudio,
                deviceBassEqSwitch, deviceKaraokeData, deviceLedData, deviceStepCount, deviceStepCountHistory}) {
            data.postValue(null);
        }
    }
}

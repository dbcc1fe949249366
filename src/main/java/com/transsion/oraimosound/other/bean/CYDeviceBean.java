/*
 * Holds one Bluetooth device's identity, connection and pairing flags, battery readings, last-used
 * EQ, tone and LED settings, and location, as a Java-serializable bean. An integer deviceType code
 * drives the capability checks: each predicate tests it against a fixed set of codes, and
 * isShowFindEar also requires isSpeaker to be false. Transient fields carry live Bluetooth handles
 * that serialization skips, while every other field, including the connect and pair flags, is
 * written. getTag derives its value from the current account email and the classic Bluetooth
 * address.
 */
package com.transsion.oraimosound.other.bean;

import android.bluetooth.BluetoothDevice;

import com.bluetrum.devicemanager.models.ABDevice;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.transsion.oraimosound.manager.AccountManager;

import java.io.Serializable;
import java.util.List;

public class CYDeviceBean implements Serializable {
    /**
     * A fixed serial version lets instances written earlier still deserialize after compatible
     * field changes; changing it makes those instances unreadable.
     */
    private static final long serialVersionUID = 4035844092799686006L;

    /**
     * Boxed, so it stays null until the full constructor or setId assigns it.
     */
    private Long id;
    /**
     * Name and address strings start empty rather than null on the no-arg constructor, but the
     * full constructor and the setters may still store null.
     */
    private String tag = "";
    private String email = "";
    private String bleName = "";
    private String bleAddress = "";
    private String classicsName = "";
    private String classicsAddress = "";
    /**
     * Every capability predicate below tests this code; its default of 0 matches none of their
     * sets, so all of them return false.
     */
    private int deviceType;

    /**
     * Noise mode, volume and version fields are set only through setters; the full constructor
     * leaves them at their defaults.
     */
    private int noiseMode;
    private int volume;
    private int versionCode;
    private String versionName = "";

    //上次连接成功的EQ模式
    private int lastEqMode;
    //上次连接成功的EQ数据
    private List<Float> lastEqValue;
    //上次连接成功的时间
    private long lastConnectTime;
    //上次存储的EQ模式位置
    private int lastEqPosition;
    /**
     * Both start at -1 on the no-arg constructor and keep that value until a setter or the full
     * constructor replaces it.
     */
    private int lastTonePosition = -1;
    private int lastLedMode = -1;

    /**
     * Raw battery values as stored; the getters cap them at 100.
     */
    private int leftBattery;
    private int rightBattery;
    private int caseBattery;
    private boolean isLeftCharging;
    private boolean isRightCharging;
    private boolean isCaseCharging;
    /**
     * The location strings default to null, unlike the name and address fields.
     */
    private String location;
    private String longitude;
    private String latitude;
    private long lastTime;

    //经典蓝牙RSSI
    private int rssi;

    /**
     * Transient: these live Bluetooth handles are skipped by serialization and come back null
     * after deserialization.
     */
    private transient BluetoothDevice bluetoothDevice;
    public transient BleScanMessage bleScanMessage;
    public transient ABDevice abDevice;

    /**
     * Not transient, so the connection and pairing flags are written with whatever value they held
     * at serialization time.
     */
    private boolean isConnect;
    private boolean isPair;

    public CYDeviceBean() {

    }

    /**
     * Fills the identity, EQ, tone, LED and location fields; volume, noise mode, version, battery,
     * RSSI and connection state keep their defaults.
     */
    public CYDeviceBean(Long id, String tag, String email, String bleName, String bleAddress, String classicsName, String classicsAddress, int deviceType, int lastEqMode, int lastEqPosition, List<Float> lastEqValue, long lastConnectTime, int lastTonePosition, int lastLedMode,
                        String location,
                        String longitude,
                        String latitude,
                        long lastTime) {
        this.id = id;
        this.tag = tag;
        this.email = email;
        this.bleName = bleName;
        this.bleAddress = bleAddress;
        this.classicsName = classicsName;
        this.classicsAddress = classicsAddress;
        this.deviceType = deviceType;
        this.lastEqMode = lastEqMode;
        this.lastEqPosition = lastEqPosition;
        this.lastEqValue = lastEqValue;
        this.lastConnectTime = lastConnectTime;
        this.lastTonePosition = lastTonePosition;
        this.lastLedMode = lastLedMode;
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.lastTime = lastTime;
    }

    /**
     * The listed cases fall through to true; any other code, including 0, returns false.
     */
    public boolean isSupportDualDevice() {
        switch (getDeviceType()) {
            case 108:
            case 317:
            case 323:
            case 372:
            case 373:
            case 611:
            case 620:
            case 626:
            case 630:
            case 631:
            case 666:
            case 675:
            case 915:
            case 917:
            case 930:
            case 3231:
            case 3232:
            case 3233:
            case 6111:
            case 6201:
            case 6301:
            case 6302:
            case 6303:
                return true;
            default:
                return false;
        }
    }

    /**
     * Tests the same five codes that isSpeaker checks first; 682 and 982 count as speakers but not
     * here.
     */
    public boolean isSingleOTA() {
        return getDeviceType() == 300
                || getDeviceType() == 3002
                || getDeviceType() == 3003
                || getDeviceType() == 3001
                || getDeviceType() == 680;
    }

    /**
     * True for four codes; 324 and 3240 also appear in isShowFindEar, and 915 and 3233 in
     * isSupportDualDevice.
     */
    public boolean isSupportEditName() {
        return getDeviceType() == 915 || getDeviceType() == 324 || getDeviceType() == 3240
                || getDeviceType() == 3233;
    }

    /**
     * Needs a non-speaker code that is also one of four codes; for 930, isSpeaker is false and the
     * code matches, so the method returns true.
     */
    public boolean isShowFindEar() {
        return !isSpeaker() && (getDeviceType() == 930 || getDeviceType() == 324 || getDeviceType() == 3240 || getDeviceType() == 631);
    }

    /**
     * Seven codes count as speakers, and each comparison reads deviceType again through
     * getDeviceType.
     */
    public boolean isSpeaker() {
        return getDeviceType() == 300
                || getDeviceType() == 3002
                || getDeviceType() == 3003
                || getDeviceType() == 3001
                || getDeviceType() == 680
                || getDeviceType() == 682
                || getDeviceType() == 982;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getNoiseMode() {
        return noiseMode;
    }

    public void setNoiseMode(int noiseMode) {
        this.noiseMode = noiseMode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getClassicsName() {
        return classicsName;
    }

    public void setClassicsName(String classicsName) {
        this.classicsName = classicsName;
    }

    public String getClassicsAddress() {
        return classicsAddress;
    }

    public void setClassicsAddress(String classicsAddress) {
        this.classicsAddress = classicsAddress;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Caps only the top of the range: a stored 150 reads as 100, while 80 or a negative value is
     * returned unchanged.
     */
    public int getLeftBattery() {
        if (leftBattery > 100) {
            return 100;
        }
        return leftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    /**
     * Applies the same cap as the left side, so values above 100 read as 100.
     */
    public int getRightBattery() {
        if (rightBattery > 100) {
            return 100;
        }
        return rightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    /**
     * Applies the same cap to the case battery; toString still prints the raw stored value.
     */
    public int getCaseBattery() {
        if (caseBattery > 100) {
            return 100;
        }
        return caseBattery;
    }

    public void setCaseBattery(int caseBattery) {
        this.caseBattery = caseBattery;
    }

    public boolean getIsLeftCharging() {
        return isLeftCharging;
    }

    public void setIsLeftCharging(boolean isLeftCharging) {
        this.isLeftCharging = isLeftCharging;
    }

    public boolean getIsRightCharging() {
        return isRightCharging;
    }

    public void setIsRightCharging(boolean isRightCharging) {
        this.isRightCharging = isRightCharging;
    }

    public boolean getIsCaseCharging() {
        return isCaseCharging;
    }

    public void setIsCaseCharging(boolean isCaseCharging) {
        this.isCaseCharging = isCaseCharging;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Prints raw fields, so uncapped battery values appear; tag, email, volume, EQ, tone, LED,
     * connect time, location and lastTime are left out.
     */
    @Override
    public String toString() {
        return "CYDeviceBean{" +
                "id=" + id +
                ", bleName='" + bleName + '\'' +
                ", bleAddress='" + bleAddress + '\'' +
                ", classicsName='" + classicsName + '\'' +
                ", classicsAddress='" + classicsAddress + '\'' +
                ", deviceType=" + deviceType +
                ", noiseMode=" + noiseMode +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", leftBattery=" + leftBattery +
                ", rightBattery=" + rightBattery +
                ", caseBattery=" + caseBattery +
                ", isLeftCharging=" + isLeftCharging +
                ", isRightCharging=" + isRightCharging +
                ", isCaseCharging=" + isCaseCharging +
                ", rssi=" + rssi +
                ", bluetoothDevice=" + bluetoothDevice +
                ", bleScanMessage=" + bleScanMessage +
                ", abDevice=" + abDevice +
                ", isConnect=" + isConnect +
                ", isPair=" + isPair +
                '}';
    }

    public int getLastEqMode() {
        return lastEqMode;
    }

    public void setLastEqMode(int lastEqMode) {
        this.lastEqMode = lastEqMode;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean.
     */
    public List<Float> getLastEqValue() {
        return lastEqValue;
    }

    public void setLastEqValue(List<Float> lastEqValue) {
        this.lastEqValue = lastEqValue;
    }

    public long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public int getLastEqPosition() {
        return lastEqPosition;
    }

    public void setLastEqPosition(int lastEqPosition) {
        this.lastEqPosition = lastEqPosition;
    }

    /**
     * Concatenates the current account email and the classic address with no separator; a null
     * address is appended as the text null.
     */
    public String getTag() {
        return AccountManager.getEmail() + getClassicsAddress();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLastTonePosition() {
        return lastTonePosition;
    }

    public void setLastTonePosition(int lastTonePosition) {
        this.lastTonePosition = lastTonePosition;
    }

    public int getLastLedMode() {
        return lastLedMode;
    }

    public void setLastLedMode(int lastLedMode) {
        this.lastLedMode = lastLedMode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}

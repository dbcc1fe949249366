// Stand-in for the JieLi RCSP SDK (not served): what a device reports about itself on connection.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class TargetInfoResponse extends BaseResponse {
    protected String name;
    protected String versionName;
    protected int versionCode;
    protected String edrAddr;
    protected String bleAddr;
    protected int vid;
    protected int pid;
    protected int uid;
    protected int allowConnectFlag;
    protected boolean supportMD5;
    protected int sdkType;
    protected int edrProfile;
    protected int curFunction;
    protected boolean bleOnly;
    protected boolean gameMode;
    protected int edrStatus;
    protected boolean supportUsb;
    protected boolean supportSd0;
    protected boolean supportSd1;
    protected boolean supportDoubleBackup;
    protected int singleBackupOtaWay;

    public TargetInfoResponse setName(String name) { this.name = name; return this; }
    public String getVersionName() { return versionName; }
    public TargetInfoResponse setVersionName(String versionName) { this.versionName = versionName; return this; }
    public TargetInfoResponse setVersionCode(int versionCode) { this.versionCode = versionCode; return this; }
    public String getEdrAddr() { return edrAddr; }
    public TargetInfoResponse setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; return this; }
    public String getBleAddr() { return bleAddr; }
    public TargetInfoResponse setBleAddr(String bleAddr) { this.bleAddr = bleAddr; return this; }
    public int getVid() { return vid; }
    public TargetInfoResponse setVid(int vid) { this.vid = vid; return this; }
    public int getPid() { return pid; }
    public TargetInfoResponse setPid(int pid) { this.pid = pid; return this; }
    public int getUid() { return uid; }
    public TargetInfoResponse setUid(int uid) { this.uid = uid; return this; }
    public int getAllowConnectFlag() { return allowConnectFlag; }
    public boolean isSupportMD5() { return supportMD5; }
    public int getSdkType() { return sdkType; }
    public int getEdrProfile() { return edrProfile; }
    public int getCurFunction() { return curFunction; }
    public boolean isBleOnly() { return bleOnly; }
    public boolean isGameMode() { return gameMode; }
    public TargetInfoResponse setGameMode(boolean gameMode) { this.gameMode = gameMode; return this; }
    /** 1: the classic (BR/EDR) side is enabled. */
    public int getEdrStatus() { return edrStatus; }
    public TargetInfoResponse setEdrStatus(int edrStatus) { this.edrStatus = edrStatus; return this; }
    public boolean isSupportUsb() { return supportUsb; }
    public boolean isSupportSd0() { return supportSd0; }
    public boolean isSupportSd1() { return supportSd1; }
    public boolean isSupportDoubleBackup() { return supportDoubleBackup; }
    public TargetInfoResponse setSupportDoubleBackup(boolean supportDoubleBackup) { this.supportDoubleBackup = supportDoubleBackup; return this; }
    public int getSingleBackupOtaWay() { return singleBackupOtaWay; }

    /** Takes every field of another report. */
    protected void copyTargetInfo(TargetInfoResponse r) {
        name = r.name;
        versionName = r.versionName;
        versionCode = r.versionCode;
        edrAddr = r.edrAddr;
        bleAddr = r.bleAddr;
        vid = r.vid;
        pid = r.pid;
        uid = r.uid;
        allowConnectFlag = r.allowConnectFlag;
        supportMD5 = r.supportMD5;
        sdkType = r.sdkType;
        edrProfile = r.edrProfile;
        curFunction = r.curFunction;
        bleOnly = r.bleOnly;
        gameMode = r.gameMode;
        edrStatus = r.edrStatus;
        supportUsb = r.supportUsb;
        supportSd0 = r.supportSd0;
        supportSd1 = r.supportSd1;
        supportDoubleBackup = r.supportDoubleBackup;
        singleBackupOtaWay = r.singleBackupOtaWay;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", versionName=" + versionName + "(" + versionCode + "), edrAddr=" + edrAddr
                + ", bleAddr=" + bleAddr + ", vid=" + vid + ", pid=" + pid + ", uid=" + uid + ", gameMode=" + gameMode
                + ", edrStatus=" + edrStatus + ", supportDoubleBackup=" + supportDoubleBackup + '}';
    }
}

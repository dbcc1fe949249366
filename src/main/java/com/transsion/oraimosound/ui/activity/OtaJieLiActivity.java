/*
 * Runs the firmware-upgrade screen for the current headset, using the current version name and
 * server update info it is started with. It compares the two versions and shows either the
 * update-available panel or the no-update text. On confirm it checks connection, earbud presence,
 * battery and audio state, downloads the firmware file over HTTP, hands its path to OTAManager and
 * starts the upgrade with mIUpgradeCallback. The callback switches the layout between check,
 * in-progress and result panels, and updates progressValue, isUpdateSucceed and the shared
 * isDisconnectExitHome flag. initData must run before any click, because it creates the OTAManager
 * that every later step uses.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Log;
import com.transsion.oraimosound.aop.Permissions;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.other.sdk.jieli.OTAManager;

import java.io.File;

/**
 * Visibility of the four panels (layout_check_update, layout_yes_update, layout_update_ing,
 * layout_update_result) encodes the screen state, so every transition method sets all the panels
 * it relies on.
 */
public final class OtaJieLiActivity extends AppActivity {
    ImageView iv_headset;
    View layout_check_update;
    ImageView iv_loading;
    TextView tv_current_version;
    TextView tv_no_update;
    View layout_yes_update;
    TextView tv_yes_update;
    TextView tv_update_content;
    View layout_update_ing;
    TextView tv_update_progress;
    View layout_update_result;
    ImageView iv_update_result;
    TextView tv_update_result;
    TextView tv_current_version_result;
    Button btn_retry;

    String currentVersionName;
    String newVersionName;
    OtaInfoApi.Bean otaInfo;
    /**
     * Set only by showUpdateResult(true); once true, back press goes to MainTabActivity instead of
     * cancelling or finishing.
     */
    boolean isUpdateSucceed;
    /**
     * Used only by changeDeviceStatus to store the alternate-transport address of the connected
     * device.
     */
    private DeviceAddrManager mDeviceAddrManager;
    OTAManager mOTAManager;
    /**
     * 升级进度
     */
    int progressValue;

    /**
     * Receives the upgrade events from OTAManager.startOTA and maps each onto the private onOta*
     * helpers and the shared SDKUtils flags.
     */
    final IUpgradeCallback mIUpgradeCallback = new IUpgradeCallback() {

        @Override
        public void onStartOTA() {
            // A previous failed result panel may still be visible when retrying, so it is hidden
            // first; changeDeviceStatus records addresses before the progress panel is shown.
            layout_update_result.setVisibility(View.GONE);
            layout_update_ing.setVisibility(View.VISIBLE);
            changeDeviceStatus();
            LogUtils.e("ota_log", "onStartOTA");
            onOtaStart();
        }

        @Override
        public void onNeedReconnect(String addr, boolean isReconnect) {
            LogUtils.d("ota_log", "需要重连", addr, isReconnect);
            // For single-OTA devices the reconnect address is saved with flag true; onStopOTA
            // clears it with an empty address and false.
            if(SDKUtils.getInstance().getCurrentDevice().isSingleOTA()){
                MyUtils.saveWaitOtaBleAddr(addr, true);
            }
        }

        @Override
        public void onProgress(int type, float progress) {
            LogUtils.e("ota_log", "onProgress", type, progress);
            // isDisconnectExitHome is cleared near completion and again in onStopOTA, and
            // onDestroy sets it back to true.
            if (progress >= 99.9) {//完成100%进度，就设置false
                SDKUtils.getInstance().isDisconnectExitHome = false;
            }
            // 类型0占前半进度，单备份设备的其余类型占后半进度
            if (type == 0) {
                progress /= 2;
            } else {
                // For example a type-1 progress of 40 becomes 70 on a single-OTA device, while on
                // other devices it stays 40; a type-0 progress of 40 always becomes 20.
                if (SDKUtils.getInstance().getCurrentDevice().isSingleOTA()) {
                    progress = progress / 2f + 50;
                }
            }
            onOtaProgress(progress);
        }

        @Override
        public void onStopOTA() {
            LogUtils.e("ota_log", "onStopOTA：complete");
            if(SDKUtils.getInstance().getCurrentDevice().isSingleOTA()){
                MyUtils.saveWaitOtaBleAddr("", false);
            }
            SDKUtils.getInstance().isDisconnectExitHome = false;
            onOtaStop();
        }

        @Override
        public void onCancelOTA() {
            LogUtils.e("ota_log", "onCancelOTA");
            // The SDK's cancel returns the screen to the update-available state via cancelUpdate.
            onOtaCancel();
        }

        @Override
        public void onError(BaseError error) {
            JL_Log.e("ota_log", "onError," + error.toString());
            // Errors do not reset progressValue; the result panel is shown with the retry button.
            onOtaError();
        }
    };

    /**
     * The extras "name" and "data" are read back in initData; otaInfo travels as a Serializable
     * extra and must be non-null.
     */
    public static void start(Context context, String currentVersionName, OtaInfoApi.Bean otaInfo) {
        Intent intent = new Intent(context, OtaJieLiActivity.class);
        intent.putExtra("name", currentVersionName);
        intent.putExtra("data", otaInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ota_activity;
    }

    @Override
    protected void initView() {
        iv_headset = findViewById(R.id.iv_headset);
        layout_check_update = findViewById(R.id.layout_check_update);
        iv_loading = findViewById(R.id.iv_loading);
        tv_current_version = findViewById(R.id.tv_current_version);
        tv_no_update = findViewById(R.id.tv_no_update);
        layout_yes_update = findViewById(R.id.layout_yes_update);
        tv_yes_update = findViewById(R.id.tv_yes_update);
        tv_update_content = findViewById(R.id.tv_update_content);
        layout_update_ing = findViewById(R.id.layout_update_ing);
        tv_update_progress = findViewById(R.id.tv_update_progress);
        layout_update_result = findViewById(R.id.layout_update_result);
        iv_update_result = findViewById(R.id.iv_update_result);
        tv_update_result = findViewById(R.id.tv_update_result);
        tv_current_version_result = findViewById(R.id.tv_current_version_result);
        btn_retry = findViewById(R.id.btn_retry);

        // All three buttons route to onClick; the cancel button is hidden for device type 680,
        // which clickCancelOTA also refuses to cancel.
        setOnClickListener(R.id.btn_upgrade, R.id.btn_cancel, R.id.btn_retry);
        View viewCancelUpdate = findViewById(R.id.btn_cancel);
        if (SDKUtils.getInstance().isDeviceType(680)) {
            viewCancelUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        currentVersionName = getString("name");
        otaInfo = (OtaInfoApi.Bean)getSerializable("data");
        // otaInfo is dereferenced immediately, so starting this activity without the "data" extra
        // throws here.
        newVersionName = otaInfo.getOta_version();
        iv_headset.setImageResource(MyUtils.getDeviceImage(SDKUtils.getInstance().getCurrentDevice()));
        if (!TextUtils.isEmpty(otaInfo.getOta_content())) {
            // The update notes are treated as HTML and rendered through Html.fromHtml.
            tv_update_content.setText(Html.fromHtml(otaInfo.getOta_content()));
        }

        mDeviceAddrManager = DeviceAddrManager.getInstance();
        // Built from the application context; released in onDestroy, so it lives exactly as long
        // as this activity.
        mOTAManager = new OTAManager(AppApplication.getInstance());
        checkVersion();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upgrade:
                clickStartUpdate();
                break;
            case R.id.btn_cancel:
                clickCancelOTA();
                break;
            case R.id.btn_retry:
                retryUpdate();
                break;
        }
    }
    private void clickCancelOTA() {
        // While an upgrade is running, the listed device types only get a warning and the upgrade
        // continues; other types must confirm before cancelling.
        if (mOTAManager.isOTA()) {
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 300 ||
                    SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 3002 ||
                    SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 3003||
                    SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 3001||
                    SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 680) {
                DialogUtils.showWarning(this, R.string.ota_no_cancel_tip);
                return;
            }
            DialogUtils.showConfirm(this, R.string.ota_stop_tip, (dialog) -> {
                mOTAManager.cancelOTA();
                // progressValue of 50 or more means the mapped progress is in the second half,
                // which onProgress gives to non-zero types on single-OTA devices; then the BLE
                // link is dropped and the app returns to MainTabActivity after one second instead
                // of just closing this screen.
                if ((SDKUtils.getInstance().getCurrentDevice().isSingleOTA()) && progressValue >= 50) {
                    BluetoothDevice bluetoothDevice = BluetoothUtil.getRemoteDevice(SDKUtils.getInstance().getCurrentDevice().getBleAddress());
                    mOTAManager.disconnectBluetoothDevice(bluetoothDevice);
                    postDelayed(()->{
                        ActivityUtils.finishOtherActivities(MainTabActivity.class);
                    }, 1000);
                } else {
                    postDelayed(()->{
                        finish();
                    }, 1000);
                }
            });
        } else {
            // With no upgrade running, cancel simply closes the screen after the same one-second
            // delay.
            postDelayed(()->{
                finish();
            }, 1000);
        }
    }

    private void checkVersion() {
        tv_current_version.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, currentVersionName));

        LogUtils.d("currentVersionName=" + currentVersionName);
        // The loading icon below is hidden in both branches, so exactly one of the update panel or
        // no-update text is left showing.
        if(MyUtils.checkVersionName(currentVersionName, newVersionName)){   //低版本才升级
            tv_yes_update.setText(StringUtils.getString(R.string.discover_new_version_s, newVersionName));
            layout_yes_update.setVisibility(View.VISIBLE);
        }else{
            tv_no_update.setVisibility(View.VISIBLE);
        }
        iv_loading.setVisibility(View.GONE);
    }

    @Log
    @Permissions ({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    private void clickStartUpdate() {
        //点击升级
        if (!checkUpdate()) return;
        DialogUtils.showConfirm(getContext(), R.string.firmware_upgrade, R.string.continue_,
                dialog -> {
                    if (!TextUtils.isEmpty(otaInfo.getOta_file_link())) {
                        // The file path is fixed, so each download writes over the same OTA.ufw in
                        // the app data "ota" folder.
                        String filePath = PathUtils.join(PathUtils.getAppDataPathExternalFirst(), "ota") + "/OTA.ufw";
                        EasyHttp.download(this)
                                .method(HttpMethod.GET)
                                .file(filePath)
                                .url(otaInfo.getOta_file_link())
                                .listener(new OnDownloadListener() {
                                    @Override
                                    public void onStart(File file) {
                                        showDialog();
                                    }
                                    @Override
                                    public void onProgress(File file, int progress) {
                                        LogUtils.d("download otaFile...", progress);
                                    }
                                    @Override
                                    public void onComplete(File file) {
                                        // Conditions such as connection, battery or audio playback
                                        // can change during the download, so the device is checked
                                        // again before the upgrade starts.
                                        if (!checkUpdate()) {
                                            hideDialog();
                                            return;
                                        }
                                        mOTAManager.getBluetoothOption().setFirmwareFilePath(file.getAbsolutePath());
                                        // The progress dialog closes at 2000 ms and the upgrade
                                        // starts at 2300 ms, so startOTA runs only after the
                                        // dialog is gone.
                                        postDelayed(()-> hideDialog(), 2000);
                                        postDelayed(()-> {
                                            LogUtils.d("ota_log", "isReadyToUpdate", file.getAbsolutePath());
                                            mOTAManager.startOTA(mIUpgradeCallback);
                                        }, 2300);
                                    }
                                    @Override
                                    public void onError(File file, Exception e) {
                                        hideDialog();
                                        // A failed download removes the partial file and shows the
                                        // failed result with retry; the error dialog is posted 200
                                        // ms later so it appears over the result panel.
                                        file.delete();
                                        showUpdateResult(false);
                                        postDelayed(()-> {
                                            DialogUtils.showError(getContext(), R.string.network_error_request_failed);
                                        }, 200);
                                    }
                                    @Override
                                    public void onEnd(File file) {
                                    }
                                }).start();
                    }
                });
    }

    /**
     * Gates are checked in order: RCSP connection, both earbuds reported present (skipped for wear
     * headsets), battery, then music or call; the first failure shows its dialog and returns
     * false.
     */
    final boolean checkUpdate() {
        if (!SDKUtils.getInstance().getRCSPController().isDeviceConnected()) {
            DialogUtils.showError(getContext(), R.string.device_no_connect);
            return false;
        }
        BluetoothDevice device = SDKUtils.getInstance().getRCSPController().getUsingDevice();
        ADVInfoResponse advInfoResponse = DeviceStatusManager.getInstance().getAdvInfo(device);
        // A missing advertising response counts as failure, as does a zero quantity on either
        // side.
        if (!MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType()) &&
                (advInfoResponse == null ||
                advInfoResponse.getLeftDeviceQuantity() <= 0 ||
                advInfoResponse.getRightDeviceQuantity() <= 0)) {
            DialogUtils.showError(getContext(), R.string.ota_tws_no_connect);
            return false;
        }
        // Passes when both batteries read 0 or less, or when left is above OTA_MIN_BATTERY_LIMIT
        // and right is too or the device is a wear headset; for example left above the limit with
        // right 0 fails for earbuds but passes for a wear headset.
        if (!((SDKUtils.getInstance().getCurrentDevice().getLeftBattery() <= 0 && SDKUtils.getInstance().getCurrentDevice().getRightBattery() <= 0) ||
                (SDKUtils.getInstance().getCurrentDevice().getLeftBattery() > AppConstant.Config.OTA_MIN_BATTERY_LIMIT &&
                (SDKUtils.getInstance().getCurrentDevice().getRightBattery() > AppConstant.Config.OTA_MIN_BATTERY_LIMIT || MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType()))))) {
            DialogUtils.showError(getContext(), R.string.low_battery_hint);
            return false;
        }
        if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
            DialogUtils.showTipDialog(getContext(), R.string.ota_music_call_stop_action_hint);
            return false;
        }
        return true;
    }

    boolean copyFileFromAssets;
    private void initOtaFile() {
        String otaFolder = PathUtils.join(PathUtils.getAppDataPathExternalFirst(), "ota");
        copyFileFromAssets = ResourceUtils.copyFileFromAssets("ota", otaFolder);
        LogUtils.d("ota_log", "otaFilePath", FileUtils.listFilesInDir(otaFolder));
        String otaFilePath = otaFolder + "/OTA104.ufw";
        mOTAManager.getBluetoothOption().setFirmwareFilePath(otaFilePath);
    }
    private void onOtaStart() {
        layout_check_update.setVisibility(View.GONE);
        layout_yes_update.setVisibility(View.GONE);
        layout_update_ing.setVisibility(View.VISIBLE);
    }

    private void onOtaProgress(float progress) {
        // Floors and caps the mapped value, so 49.9 shows 49% and anything above 100 shows 100%;
        // clickCancelOTA reads this value.
        progressValue = (int) Math.floor(progress);
        if (progressValue > 100) progressValue = 100;
        tv_update_progress.setText(progressValue + "%");
    }

    private void onOtaStop() {
        showUpdateResult(true);
    }

    private void onOtaCancel() {
        // Resets the screen to the update-available state with the progress text back to 0%.
        cancelUpdate();
    }

    private void onOtaError() {
        showUpdateResult(false);
    }

    /**
     * Runs at upgrade start, and only for connected devices without double backup.
     */
    private void changeDeviceStatus() {
        if (SDKUtils.getInstance().getRCSPController().isDeviceConnected()) {
            BluetoothDevice usingDevice = SDKUtils.getInstance().getRCSPController().getUsingDevice();
            DeviceInfo deviceInfo = SDKUtils.getInstance().getRCSPController().getDeviceInfo(usingDevice);
            //非双备份设备，切换BR/EDR和BLE的连接设备信息
            if (null != deviceInfo && !deviceInfo.isSupportDoubleBackup()) {
                //获取单备份升级方式
                int otaWay = deviceInfo.getSingleBackupOtaWay();
                boolean isUseBle = BluetoothUtil.isUseBle(SDKUtils.getInstance().getRCSPController().getBluetoothManager().getBluetoothOption(), usingDevice);
                if (isUseBle) {
                    // With BLE in use and otaWay 2, the device's EDR address is stored as history
                    // type 1 when it is a valid Bluetooth address.
                    if (otaWay == 2) {
                        if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getEdrAddr())) {
                            mDeviceAddrManager.updateHistoryBtDeviceInfo(usingDevice, 1, deviceInfo.getEdrAddr());
                        }
                    }
                } else {
                    // With BR/EDR in use and otaWay 1, the mapped address is preferred, falling
                    // back to the device's BLE address, and stored as type 0 only if valid.
                    if (otaWay == 1) {
                        String btAddr = mDeviceAddrManager.getDeviceAddr(usingDevice.getAddress());
                        if (!BluetoothAdapter.checkBluetoothAddress(btAddr)) {
                            btAddr = deviceInfo.getBleAddr();
                        }
                        if (BluetoothAdapter.checkBluetoothAddress(btAddr)) {
                            mDeviceAddrManager.updateHistoryBtDeviceInfo(usingDevice, 0, btAddr);
                        }
                    }
                }
            }
        }
    }

    private void cancelUpdate() {
        layout_update_ing.setVisibility(View.GONE);
        layout_check_update.setVisibility(View.VISIBLE);
        layout_yes_update.setVisibility(View.VISIBLE);
        tv_update_progress.setText("0%");
    }

    private void retryUpdate() {
        clickStartUpdate();
    }

    final void showUpdateResult(boolean success) {
        layout_yes_update.setVisibility(View.GONE);
        layout_check_update.setVisibility(View.GONE);
        layout_update_ing.setVisibility(View.GONE);
        layout_update_result.setVisibility(View.VISIBLE);
        // The result shows the new version on success and the unchanged current version on
        // failure.
        tv_current_version_result.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, success ? newVersionName :  currentVersionName));
        if (success) {
            isUpdateSucceed = true;
            iv_update_result.setImageResource(R.mipmap.ic_green_ok_max);
            tv_update_result.setText(R.string.update_success);
            btn_retry.setVisibility(View.GONE);

            //升级成功后延时自动返回
            postDelayed(()->{
                onBackPressed();
            }, 1000 * 2 + 500);
        } else {
            iv_update_result.setImageResource(R.mipmap.ic_red_warning_max);
            tv_update_result.setText(R.string.update_failed_try_again);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press order: after success go to MainTabActivity, during an upgrade go through the
        // cancel flow, otherwise close normally.
        if (isUpdateSucceed) {
            ActivityUtils.finishOtherActivities(MainTabActivity.class);
            return;
        }
        if (mOTAManager.isOTA()) {
            clickCancelOTA();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the flag that onProgress and onStopOTA cleared, then frees the OTAManager
        // created in initData.
        SDKUtils.getInstance().isDisconnectExitHome = true;
        mOTAManager.release();
    }
}

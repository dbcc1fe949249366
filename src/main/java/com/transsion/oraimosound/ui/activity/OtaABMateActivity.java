/*
 * An activity screen that checks whether newer earbud firmware exists, downloads the firmware file
 * and streams it to the connected device through OtaManager. start() passes the current version
 * name and the server's OTA bean as extras, and initData reads them back. initData then observes
 * the shared device link's TWS-connection and battery LiveData, builds an OtaManager whose
 * listener moves the screen between four layouts (checking, update available, updating, result),
 * and registers OTA callbacks on the shared DeviceCommManager. An upgrade tap runs checkUpdate,
 * asks for confirmation, downloads the file, prepares the manager and starts after a fixed delay.
 * A one-second watchdog and the isUpdateIng/isUpdateSucceed flags decide how a stall or a back
 * press ends the flow, and onDestroy undoes the registrations made in initData.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.CancelOTARequest;
import com.bluetrum.devicemanager.models.ABDevice;
import com.bluetrum.fota.OtaManager;
import com.bluetrum.fota.cmd.notification.OtaStateNotificationCallable;
import com.bluetrum.fota.cmd.response.OtaInfoResponseCallable;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Log;
import com.transsion.oraimosound.aop.Permissions;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.other.sdk.abmate.ABEarbuds;

import java.io.File;

public final class OtaABMateActivity extends AppActivity {

    public static final int OTA_FILE_CHECKSUM_POSITION = 56;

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

    /**
     * Filled from the "data" extra in initData; supplies the new version name, the HTML release
     * notes and the download link.
     */
    OtaInfoApi.Bean otaInfo;

    /**
     * Latest non-null value from the TWS-connected LiveData, false until the first one arrives;
     * checkUpdate refuses to start on non-headset devices while this is false.
     */
    boolean mIsTwsConnected;
    /**
     * Set only by a successful result and never cleared, so after success every back press leaves
     * the screen through finishOtherActivities.
     */
    boolean isUpdateSucceed;
    /**
     * True only from onOtaStart until a result, pause or cancel; the watchdog keeps polling while
     * it is true, and onBackPressed uses it to ask before cancelling.
     */
    boolean isUpdateIng;

    String currentVersionName;
    String newVersionName;

    OtaManager otaManager;
    /**
     * Time of the OTA start or of the latest progress callback; checkOtaTimeout measures the stall
     * against it.
     */
    long otaUpdateProgressTime;

    /**
     * The "name" and "data" keys must match the ones initData reads; the bean is stored as an
     * Intent extra and is later cast back from getSerializable.
     */
    public static void start(Context context, String name, OtaInfoApi.Bean bean) {
        Intent intent = new Intent(context, OtaABMateActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("data", bean);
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
        setOnClickListener(R.id.btn_upgrade, R.id.btn_cancel, R.id.btn_retry);
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 620
                && SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 626
                && SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 6201) {
            SDKUtils.getInstance().getCurrentDevice().getDeviceType();
        }
    }

    @Override
    protected void initData() {
        // otaInfo is used right away without a null check, so a missing "data" extra makes
        // getOta_version throw.
        currentVersionName = getString("name");
        otaInfo = (OtaInfoApi.Bean) getSerializable("data");
        newVersionName = otaInfo.getOta_version();
        iv_headset.setImageResource(MyUtils.getDeviceImage(SDKUtils.getInstance().getCurrentDevice()));
        // Release notes arrive as HTML and are rendered with Html.fromHtml; empty notes leave the
        // layout's default text.
        if(!TextUtils.isEmpty(otaInfo.getOta_content())) {
            tv_update_content.setText(Html.fromHtml(otaInfo.getOta_content()));
        }

        // Observing with this activity as lifecycle owner ties both observers to the screen, so
        // they stop delivering once it is destroyed.
        SDKUtils.getInstance().getDeviceCommManager().getDeviceTwsConnected().observe(this, this::onTwsConnected);

        // Copies left, right and optional case levels onto the current device, which is where
        // checkUpdate later reads its battery values, then posts event 1001 with the device so
        // other listeners can refresh.
        SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
            if (devicePower != null && SDKUtils.getInstance().getCurrentDevice() != null) {
                LogUtils.d("ota_log", "devicePower", devicePower.toString());
                SDKUtils.getInstance().getCurrentDevice().setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
                SDKUtils.getInstance().getCurrentDevice().setIsLeftCharging(devicePower.getLeftSidePower().isCharging());
                SDKUtils.getInstance().getCurrentDevice().setRightBattery(devicePower.getRightSidePower().getPowerLevel());
                SDKUtils.getInstance().getCurrentDevice().setIsRightCharging(devicePower.getRightSidePower().isCharging());
                if (devicePower.getCasePower() != null) {
                    SDKUtils.getInstance().getCurrentDevice().setCaseBattery(devicePower.getCasePower().getPowerLevel());
                    SDKUtils.getInstance().getCurrentDevice().setIsCaseCharging(devicePower.getCasePower().isCharging());
                }
                EventUtils.post(1001, SDKUtils.getInstance().getCurrentDevice());
            }
        });

        // The delegate sends every OTA request over the same DeviceCommManager link the rest of
        // the app uses; the listener below turns OTA events into layout changes.
        otaManager = new OtaManager(new OtaManager.RequestDelegate() {
            @Override
            public void sendRequest(Request request) {
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request);
            }

            @Override
            public void sendRequest(Request request, DeviceCommManager.RequestCallback requestCallback) {
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, requestCallback);
            }
        }, new OtaManager.EventListener() {
            @Override
            public void onOtaAllowUpdate(boolean allow) {
                if (allow) {
                    // Matching the packet size to the link's maximum payload lets each firmware
                    // chunk fit in one request.
                    otaManager.setPacketSize(SDKUtils.getInstance().getDeviceCommManager().getMaxPayloadSize());
                } else {
                    LogUtils.e("ota_log", "device no allowed update!!!");
                }
            }

            @Override
            public void onOtaStart() {
                LogUtils.d("ota_log", "onOtaStart");
                layout_update_result.setVisibility(View.GONE);
                layout_update_ing.setVisibility(View.VISIBLE);
                layout_check_update.setVisibility(View.GONE);
                layout_yes_update.setVisibility(View.GONE);
                layout_update_ing.setVisibility(View.VISIBLE);
                isUpdateIng = true;
                otaUpdateProgressTime = TimeUtils.getNowMills();
                checkOtaTimeout();
            }

            @Override
            public void onOtaProgress(int i) {
                LogUtils.d("ota_log", "onOtaProgress", i);
                // Each progress call also refreshes the timestamp, so the watchdog fires only when
                // progress stops for more than 20 seconds.
                tv_update_progress.setText(i + "%");
                otaUpdateProgressTime = TimeUtils.getNowMills();
            }

            @Override
            public void onOtaFinish() {
                LogUtils.d("ota_log", "onOtaFinish");
                showUpdateResult(true);
            }

            @Override
            public void onOtaPause() {
                LogUtils.d("ota_log", "onOtaPause");
                isUpdateIng = false;
                cancelUpdate();
            }

            @Override
            public void onOtaContinue() {
                LogUtils.d("ota_log", "onOtaContinue");
                onOtaStart();
            }

            @Override
            public void onOtaError(int error) {
                LogUtils.e("ota_log", "onOtaError", error);
                showUpdateResult(false);
            }
        });
        // Notifications with this command byte are delivered to otaManager, and responses with the
        // other byte are parsed by OtaInfoResponseCallable; onDestroy unregisters both bytes.
        SDKUtils.getInstance().getDeviceCommManager()
                .registerNotificationCallback((byte) -93, OtaStateNotificationCallable.class, otaManager);
        SDKUtils.getInstance().getDeviceCommManager()
                .registerResponseCallable((byte) -96, OtaInfoResponseCallable.class);
        otaManager.setRetryCallback(new OtaManager.RetryCallback() {
            @Override
            public void beforeRetryCallback() {
                // Slow down SPP sending a little before each retry
                ABDevice abDevice = SDKUtils.getInstance().getCurrentDevice().abDevice;
                if (abDevice instanceof ABEarbuds) {
                    ABEarbuds earbuds = (ABEarbuds) abDevice;
                    // The interval grows by one on every retry and is never lowered here, so three
                    // retries leave it three above where it started; devices that are not
                    // ABEarbuds are left unchanged.
                    earbuds.setSppSendInterval(earbuds.getSppSendInterval() + 1);
                }
            }
        });
        // Runs after the registrations above, so the screen shows either the update-available
        // layout or the no-update text.
        checkVersion();
    }

    /**
     * Reschedules itself every 1000 ms while isUpdateIng is true. Example: with the last progress
     * at t=0, the checks up to t=20 s pass, and the first check after 20000 ms cancels the OTA and
     * shows a failure. The failure result clears the flag, so the loop stops.
     */
    private void checkOtaTimeout() {
        if (isUpdateIng) {
            long time = TimeUtils.getNowMills() - otaUpdateProgressTime;
            if (time > 20000) {
                LogUtils.e("checkOtaTimeout timeout!");
                if (otaManager != null) {
                    otaManager.cancelOTA();
                }
                showUpdateResult(false);
            } else {
                LogUtils.e("checkOtaTimeout delayCheck");
                postDelayed(this::checkOtaTimeout, 1000);
            }
        } else {
            LogUtils.e("checkOtaTimeout no update");
        }
    }

    private void onTwsConnected(Boolean isConnect) {
        // Null values are ignored. A disconnect while otaManager reports an active update fails
        // the update at once, and a later reconnect does not restart it.
        if (isConnect != null) {
            mIsTwsConnected = isConnect != null && isConnect;
            if (otaManager.isUpdating() && !mIsTwsConnected) {
                showUpdateResult(false);
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Retry goes through the same path as the upgrade button, including the checks and a fresh
        // download.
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
            default:
                break;
        }
    }

    private void clickCancelOTA() {
        // Nothing changes unless the user confirms. Clearing isUpdateIng before cancelling stops
        // the watchdog, and cancelUpdate returns the screen to the update-available layout.
        DialogUtils.showConfirm(this, R.string.ota_stop_tip, dialog -> {
            isUpdateIng = false;
            otaManager.cancelOTA();
            cancelUpdate();
            // Only these two device types also receive an explicit CancelOTARequest; both of its
            // callbacks just log.
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 682
                    || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 982) {
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(new CancelOTARequest(), new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object response) {
                        LogUtils.d("CancelOTARequest onComplete", response);
                    }

                    @Override
                    public void onTimeout(Request request) {
                        LogUtils.d("CancelOTARequest onTimeout");
                    }
                });
            }
        });
    }

    private void checkVersion() {
        tv_current_version.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, currentVersionName));
        // MyUtils.checkVersionName compares the two names to decide whether an update is offered;
        // the loading spinner is hidden in either case.
        if (MyUtils.checkVersionName(currentVersionName, newVersionName)) {
            tv_yes_update.setText(StringUtils.getString(R.string.discover_new_version_s, newVersionName));
            layout_yes_update.setVisibility(View.VISIBLE);
        } else {
            tv_no_update.setVisibility(View.VISIBLE);
        }
        iv_loading.setVisibility(View.GONE);
    }

    //开始升级
    @Log
    @Permissions({
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    })
    private void clickStartUpdate() {
        // The checks run before the confirm dialog and again after the download, because
        // connection, battery, music or a call can change while the file downloads.
        if (!checkUpdate()) {
            return;
        }
        DialogUtils.showConfirm(getContext(), R.string.firmware_upgrade, R.string.continue_, dialog -> {
            // With an empty link the confirm dialog closes and nothing else happens.
            if (!TextUtils.isEmpty(otaInfo.getOta_file_link())) {
                // A fixed file name under an "ota" folder of the app data path (external storage
                // first), so each download overwrites the previous firmware file.
                String otaPath = PathUtils.join(PathUtils.getAppDataPathExternalFirst(), "ota") + "/OTA.fot";
                EasyHttp.download(this)
                        .method(HttpMethod.GET)
                        .file(otaPath)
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
                                // Second pass of the checks on the finished file; on failure only
                                // the progress dialog is closed, and the downloaded file is kept.
                                if (!checkUpdate()) {
                                    hideDialog();
                                    return;
                                }
                                // The whole firmware file is read into memory and handed to the
                                // manager before prepareToUpdate asks the device whether it may
                                // update.
                                byte[] otaBytes = FileIOUtils.readFile2BytesByStream(file);
                                otaManager.setOtaData(otaBytes);
                                otaManager.prepareToUpdate();
                                postDelayed(() -> {
                                    hideDialog();
                                }, 2000);
                                // The 300 ms after the dialog closes, 2300 ms after
                                // prepareToUpdate, give the device time to answer through
                                // onOtaAllowUpdate. If the manager is still not ready then,
                                // startOTA is never called and no message is shown.
                                postDelayed(() -> {
                                    LogUtils.d("ota_log", "isReadyToUpdate", otaManager.isReadyToUpdate(), file.getAbsolutePath());
                                    if (otaManager.isReadyToUpdate()) {
                                        otaManager.startOTA();
                                    }
                                }, 2300);
                            }

                            @Override
                            public void onError(File file, Exception e) {
                                // The partial file is deleted and the failure layout appears, with
                                // the network error dialog following 200 ms later.
                                hideDialog();
                                file.delete();
                                showUpdateResult(false);
                                postDelayed(() -> {
                                    DialogUtils.showError(getContext(), R.string.network_error_request_failed);
                                }, 200);
                            }

                            @Override
                            public void onEnd(File file) {

                            }
                        })
                        .start();

            }
        });
    }

    /**
     * Checks run in this order, and the first one that fails shows its own dialog and returns
     * false: link connected, TWS connected, battery, then no music or call. Headset-type devices
     * skip the TWS and battery checks. Otherwise both earbuds must be strictly above
     * OTA_MIN_BATTERY_LIMIT, so one bud exactly at the limit blocks the update.
     */
    boolean checkUpdate() {
        if (!SDKUtils.getInstance().isConnect()) {
            DialogUtils.showError(getContext(), R.string.device_no_connect);
            return false;
        }
        if (!MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType()) && !mIsTwsConnected) {
            DialogUtils.showError(getContext(), R.string.ota_tws_no_connect);
            return false;
        }

        boolean batteryEnough = (SDKUtils.getInstance().getCurrentDevice().getLeftBattery() > AppConstant.Config.OTA_MIN_BATTERY_LIMIT && SDKUtils.getInstance().getCurrentDevice().getRightBattery() > AppConstant.Config.OTA_MIN_BATTERY_LIMIT) || MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType());
        if (!batteryEnough) {
            DialogUtils.showError(getContext(), R.string.low_battery_hint);
            return false;
        }

        if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
            DialogUtils.showTipDialog(getContext(), R.string.ota_music_call_stop_action_hint);
            return false;
        }
        return true;
    }

    /**
     * Restores the update-available view with progress reset to 0% and clears the flag that keeps
     * the watchdog polling.
     */
    private void cancelUpdate() {
        layout_update_ing.setVisibility(View.GONE);
        layout_check_update.setVisibility(View.VISIBLE);
        layout_yes_update.setVisibility(View.VISIBLE);
        tv_update_progress.setText("0%");
        isUpdateIng = false;
    }

    private void retryUpdate() {
        clickStartUpdate();
    }

    /**
     * Clearing isUpdateIng first ends any watchdog loop. The version line shows the new name on
     * success and the old one on failure.
     */
    void showUpdateResult(boolean isSucceed) {
        isUpdateIng = false;
        layout_check_update.setVisibility(View.GONE);
        layout_yes_update.setVisibility(View.GONE);
        layout_update_ing.setVisibility(View.GONE);
        layout_update_result.setVisibility(View.VISIBLE);
        tv_current_version_result.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, (isSucceed ? newVersionName : currentVersionName)));
        if (isSucceed) {
            isUpdateSucceed = true;
            iv_update_result.setImageResource(R.mipmap.ic_green_ok_max);
            tv_update_result.setText(R.string.update_success);
            btn_retry.setVisibility(View.GONE);
            // After 2000 ms onBackPressed runs with isUpdateSucceed set, which closes every
            // activity except MainTabActivity.
            postDelayed(this::onBackPressed, 2000);
        } else {
            iv_update_result.setImageResource(R.mipmap.ic_red_warning_max);
            tv_update_result.setText(R.string.update_failed_try_again);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (isUpdateSucceed) {
            ActivityUtils.finishOtherActivities(MainTabActivity.class);
        } else if (isUpdateIng) {
            clickCancelOTA();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks are unregistered with the same command bytes used in initData, and reset
        // clears the manager's OTA state. Setting otaManager to null is why checkOtaTimeout checks
        // it before cancelling.
        super.onDestroy();
        SDKUtils.getInstance().getDeviceCommManager().unregisterResponseCallable((byte) -96);
        SDKUtils.getInstance().getDeviceCommManager().unregisterNotificationCallback((byte) -93);
        if(otaManager != null) {
            otaManager.reset();
            otaManager = null;
        }
    }
}

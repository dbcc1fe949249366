/*
 * Runs a gesture firmware update for the connected earbuds. On open it compares the installed
 * version with the server's OTA info and shows either an update offer or a no-update notice.
 * Pressing upgrade checks connection, battery and media/call state, asks for confirmation,
 * downloads the firmware file, then sends the start command 0x04 0x01. Event-bus messages 1009,
 * 1010 and 1011 from the device drive the transfer: each acknowledgement triggers the next
 * 256-byte chunk until the data runs out and the finish command 0x04 0x03 is sent. A one-second
 * watchdog fails the run if progress stalls for over 15 seconds, and showUpdateResult ends every
 * run by switching the layout groups to the result view.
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
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.GestureOtaStatus;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OtaJieLiGestureActivity extends AppActivity {

    /**
     * initData reads "name" as the installed version and casts "data" back to OtaInfoApi.Bean, so
     * both extras must be supplied here.
     */
    public static void start(Context context, String currentVersionName, OtaInfoApi.Bean otaInfo) {
        Intent intent = new Intent(context, OtaJieLiGestureActivity.class);
        intent.putExtra("name", currentVersionName);
        intent.putExtra("data", otaInfo);
        context.startActivity(intent);
    }

    ImageView iv_headset;
    /**
     * 检查更新
     */
    View layout_check_update;
    ImageView iv_loading;
    TextView tv_current_version;
    TextView tv_no_update;
    /**
     * 有新版本
     */
    View layout_yes_update;
    TextView tv_yes_update;
    TextView tv_update_content;
    /**
     * 正在更新
     */
    View layout_update_ing;

    TextView tv_update_progress;

    /**
     * 升级结果
     */
    View layout_update_result;
    TextView tv_current_version_result;
    ImageView iv_update_result;
    TextView tv_update_result;
    Button btn_retry;

    /**
     * currentVersionName comes from the launching intent, and newVersionName is taken from
     * otaInfo.
     */
    String currentVersionName, newVersionName;

    OtaInfoApi.Bean otaInfo;//最新版本信息

    @Override
    protected void initView() {
        setTitle(R.string.gesture_firmware_upgrade);

        //检查更新
        iv_headset = findViewById(R.id.iv_headset);
        layout_check_update = findViewById(R.id.layout_check_update);
        iv_loading = findViewById(R.id.iv_loading);
        tv_current_version = findViewById(R.id.tv_current_version);
        tv_no_update = findViewById(R.id.tv_no_update);
        //有新版本
        layout_yes_update = findViewById(R.id.layout_yes_update);
        tv_yes_update = findViewById(R.id.tv_yes_update);
        tv_update_content = findViewById(R.id.tv_update_content);
        //正在更新
        layout_update_ing = findViewById(R.id.layout_update_ing);
        tv_update_progress = findViewById(R.id.tv_update_progress);
        //升级结果
        layout_update_result = findViewById(R.id.layout_update_result);
        iv_update_result = findViewById(R.id.iv_update_result);
        tv_update_result = findViewById(R.id.tv_update_result);
        tv_current_version_result = findViewById(R.id.tv_current_version_result);
        btn_retry = findViewById(R.id.btn_retry);

        setOnClickListener(R.id.btn_upgrade, R.id.btn_cancel, R.id.btn_retry);
    }

    @Override
    protected void initData() {
        currentVersionName = getString("name");
        // otaInfo is dereferenced on the next line, so starting the screen without the "data"
        // extra fails here.
        otaInfo = (OtaInfoApi.Bean) getSerializable("data");
        newVersionName = otaInfo.getOta_version();
        iv_headset.setImageResource(MyUtils.getDeviceImage(SDKUtils.getInstance().getCurrentDevice()));
        if (!TextUtils.isEmpty(otaInfo.getOta_content())) {
            // The update notes are rendered as HTML markup, and the text view is left untouched
            // when they are empty.
            tv_update_content.setText(Html.fromHtml(otaInfo.getOta_content()));
        }
        checkVersion();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

    /**
     * 取消ota升级
     */
    private void clickCancelOTA() {
        // Clearing the flag makes onMessageEvent ignore later device replies and stops the
        // watchdog at its next tick.
        isUpdateIng = false;
        finish();
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        tv_current_version.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, currentVersionName));
        LogUtils.d("currentVersionName=" + currentVersionName);
        // The offer appears when MyUtils.checkVersionName accepts the pair or when both names are
        // equal, so the same version can be installed again; otherwise only the no-update text is
        // shown.
        if (MyUtils.checkVersionName(currentVersionName, newVersionName) || currentVersionName.equals(newVersionName)) {
            //有最新版本
            tv_yes_update.setText(StringUtils.getString(R.string.discover_new_version_s, newVersionName));
            layout_yes_update.setVisibility(View.VISIBLE);
        } else {
            tv_no_update.setVisibility(View.VISIBLE);
        }
        // The spinner is hidden in both branches.
        iv_loading.setVisibility(View.GONE);
    }

    /**
     * 开始更新
     */
    private void clickStartUpdate() {
        // The checks run in order, and each failing one shows a dialog and returns before anything
        // is downloaded.
        if (!SDKUtils.getInstance().getRCSPController().isDeviceConnected()) {
            DialogUtils.showError(getContext(), R.string.device_no_connect);
            return;
        }
        // The left bud must be above OTA_MIN_BATTERY_LIMIT, and the right bud's level is checked
        // only when MyUtils.isWearHeadset returns false for the device type.
        if (SDKUtils.getInstance().getCurrentDevice().getLeftBattery() <= AppConstant.Config.OTA_MIN_BATTERY_LIMIT || (SDKUtils.getInstance().getCurrentDevice().getRightBattery() <= AppConstant.Config.OTA_MIN_BATTERY_LIMIT && !MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType())) ) {
            DialogUtils.showError(getContext(), R.string.low_battery_hint);
            return;
        }
        if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
            DialogUtils.showTipDialog(getContext(), R.string.ota_music_call_stop_action_hint);
            return;
        }
        DialogUtils.showConfirm(getContext(), R.string.gesture_firmware_upgrade, R.string.continue_, dialog -> {
            // With no file link, confirming does nothing further.
            if (TextUtils.isEmpty(otaInfo.getOta_file_link())) return;
            String dir = PathUtils.getAppDataPathExternalFirst();
            // The firmware always goes to the same file name under the "ota" folder, so each
            // download overwrites the previous one.
            String downloadPath = PathUtils.join(dir, "ota") + "/OTA_gesture.bin";
            EasyHttp.download(OtaJieLiGestureActivity.this)
                    .method(HttpMethod.GET)
                    .file(downloadPath)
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
                            hideDialog();
                            otaData = FileIOUtils.readFile2BytesByStream(file);
                            // Gives the number of chunks, which is used as the progress
                            // denominator. For example, 1000 bytes / 256 = 3.9, and ceil makes it
                            // 4 packets.
                            double d = Math.ceil(otaData.length * 1.0f / perDataLength);
                            totalDataCount = new Double(d).intValue();
                            LogUtils.e("", "otaData.length=" + otaData.length, "totalDataCount=" + totalDataCount);
                            layout_update_result.setVisibility(View.GONE);
                            layout_update_ing.setVisibility(View.VISIBLE);
                            onOtaStart();
                            // Start command. The device's reply arrives as event 1009, which
                            // begins chunk sending.
                            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x04, 0x01});
                            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
                            isUpdateIng = true;
                            // Seeds the watchdog timestamp so the 15-second limit counts from the
                            // start command.
                            otaUpdateProgressTime = TimeUtils.getNowMills();
                            checkOtaTimeout();
                        }

                        @Override
                        public void onEnd(File file) {

                        }

                        @Override
                        public void onError(File file, Exception e) {
                            LogUtils.d("download onError", e.getMessage());
                            hideDialog();
                            // Removes the partial file. Error code -2 marks a download failure
                            // raised locally, not by the device.
                            file.delete();
                            onOtaError((byte) -2);
                            // The network error dialog is posted 200 ms after the failure view is
                            // shown.
                            postDelayed(() -> DialogUtils.showError(OtaJieLiGestureActivity.this.getContext(), R.string.network_error_request_failed), 200);
                        }
                    }).start();
        });
    }

    /**
     * isUpdateIng gates event handling, chunk sending and the watchdog loop. isUpdateSucceed
     * switches the back-button behaviour.
     */
    boolean isUpdateIng = false;
    boolean isUpdateSucceed = false;
    byte[] otaData = new byte[]{};
    /**
     * Payload bytes per chunk. It is also the divisor for totalDataCount and for packet numbering.
     */
    int perDataLength = 256;
    /**
     * 数据总条数
     */
    int totalDataCount;
    /**
     * 当前已发送的数据位置，从0开始
     */
    int currentDataIndex;

    /**
     * Runs on the main thread and ignores events unless a transfer is running. Each event carries
     * a GestureOtaStatus, and a false status sends its errorCode to onOtaError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 1009:
                if (isUpdateIng) {
                    GestureOtaStatus gestureOtaStatus = (GestureOtaStatus) event.data;
                    if (gestureOtaStatus.status) {
                        LogUtils.e("", "");
                        // 1009 acknowledges the start command. Resetting the index makes a retry
                        // send again from the first byte.
                        currentDataIndex = 0;//设置数据发送编号
                        sendOtaData();//发送文件数据
                    } else {
                        onOtaError(gestureOtaStatus.errorCode);
                    }
                }
                break;
            case 1010:
                if (isUpdateIng) {
                    GestureOtaStatus gestureOtaStatus = (GestureOtaStatus) event.data;
                    if (gestureOtaStatus.status) {
                        // 1010 acknowledges a chunk, and only then is the next one sent, so at
                        // most one chunk is outstanding.
                        sendOtaData();//继续发送文件
                    } else {
                        onOtaError(gestureOtaStatus.errorCode);
                    }
                }
                break;
            case 1011:
                //发送升级指令完成，等待升级结果
                if (isUpdateIng) {
                    GestureOtaStatus gestureOtaStatus = (GestureOtaStatus) event.data;
                    if (gestureOtaStatus.status) {
                        LogUtils.e("", "onStopOTA：complete");
                        // 1011 acknowledges the finish command, the only path that shows 100% and
                        // marks success.
                        onOtaProgress(100);
                        onOtaStop();
                    } else {
                        onOtaError(gestureOtaStatus.errorCode);
                    }
                }
                break;
        }
    }

    /**
     * 发送OTA固件数据
     */
    private void sendOtaData() {
        if (!isUpdateIng) {
            LogUtils.e("", "sendOtaData", isUpdateIng);
            return;
        }

        byte[] sendData = getSendOtaData();

        // Once every byte is sent, getSendOtaData returns null and the finish command 0x04 0x03 is
        // sent instead. Its acknowledgement arrives as event 1011.
        if (sendData == null || sendData.length == 0) {
            LogUtils.e("", "OTA数据发送完成，发送升级指令，等待升级结果");
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x04, 0x03});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        } else {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(sendData);
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        }
    }

    /**
     * 根据当前数据编号，获取需要发送的数据和数据编号
     *
     * @return 数据
     */
    private byte[] getSendOtaData() {
        // Returning null here signals the end of data to sendOtaData.
        if (currentDataIndex >= otaData.length) return null;
        byte[] sendData;
        int sendNo;
        // A full 256-byte chunk unless fewer bytes remain. With 1000 bytes, the fourth chunk
        // starts at 768 and holds 232.
        if ((otaData.length - currentDataIndex) >= perDataLength) {//可以分包发送
            sendData = new byte[perDataLength];
        } else {//剩下的总数据长度
            sendData = new byte[(otaData.length - currentDataIndex)];
        }
        // currentDataIndex advances by the chunk length while copying, so the next call resumes
        // right after these bytes.
        for (int i = 0; i < sendData.length; i++) {//提取数据
            if (currentDataIndex < otaData.length)
                sendData[i] = otaData[currentDataIndex];
            currentDataIndex++;
        }
        byte[] sendOtaData = null;
        if (sendData.length > 0) {
            // Packet layout is 0x04, 0x02, two length bytes (the first two elements from
            // MyUtils.int2Bytes), then the payload.
            sendOtaData = new byte[sendData.length + 4];
            sendOtaData[0] = (byte) 0x04;
            sendOtaData[1] = 0x02;
            // The packet number is derived from the index after copying. After the fourth chunk of
            // 1000 bytes, the index is 1000 and ceil(1000/256) = 4.
            double d = Math.ceil(currentDataIndex * 1.0f / perDataLength);
            sendNo = new Double(d).intValue();//当前发送的包序号
            byte[] lenByte = MyUtils.int2Bytes(sendData.length);
            sendOtaData[2] = lenByte[0];//包长度
            sendOtaData[3] = lenByte[1];//包长度

            System.arraycopy(sendData, 0, sendOtaData, 4, sendData.length);
        } else {
            sendNo = 1;
        }
        // For example, chunk 2 of 4 gives 50%. Progress is capped at 99 so that 100% appears only
        // after event 1011 confirms the finish.
        float progress = sendNo * 100.0f / totalDataCount;
        LogUtils.e("", "getSendOtaData", "" + sendNo + "" + totalDataCount + "" + progress + "%", sendOtaData.length);
        onOtaProgress(progress >= 99f ? 99f : progress);
        return sendOtaData;
    }

    long otaUpdateProgressTime;

    /**
     * Re-posts itself every second while a transfer runs. It fails with code -1 once
     * otaUpdateProgressTime is more than 15 s old, and each sent chunk refreshes that time through
     * onOtaProgress.
     */
    final void checkOtaTimeout() {
        if (isUpdateIng) {
            long now = TimeUtils.getNowMills();
            if ((now - otaUpdateProgressTime) > 15 * 1000) {//超时未操作
                LogUtils.e("", "checkOtaTimeout timeout!");
                onOtaError((byte) -1);
            } else {
                LogUtils.e("", "checkOtaTimeout delayCheck");
                //1秒后再检查一次
                postDelayed(() -> checkOtaTimeout(), 1000);
            }
        } else {
            LogUtils.e("", "checkOtaTimeout no update");
        }
    }

    /**
     * 升级开始
     */
    final void onOtaStart() {
        // Leaves only the in-progress layout visible.
        layout_check_update.setVisibility(View.GONE);
        layout_yes_update.setVisibility(View.GONE);
        layout_update_ing.setVisibility(View.VISIBLE);
    }

    /**
     * 升级进度变化
     *
     * @param process 进度百分比
     */
    private void onOtaProgress(float process) {
        // Floors and caps the value, so 37.9 shows as 37%.
        int value = (int) Math.floor(process);
        if (value > 100) value = 100;
        tv_update_progress.setText(value + "%");
        // Any progress update resets the watchdog clock.
        otaUpdateProgressTime = TimeUtils.getNowMills();
    }

    /**
     * OTA完成，升级成功
     */
    private void onOtaStop() {
        showUpdateResult(true);
    }

    /**
     * OTA取消
     */
    private void onOtaCancel() {
        cancelUpdate();
    }

    /**
     * Holds the last failure code: -1 for timeout, -2 for download failure, otherwise the code
     * reported by the device.
     */
    byte errorCode;

    /**
     * OTA失败
     */
    final void onOtaError(byte errorCode) {
        this.errorCode = errorCode;
        showUpdateResult(false);
    }

    /**
     * 取消更新
     */
    private void cancelUpdate() {
        // Returns to the check and offer layouts and resets the progress text for a fresh attempt.
        layout_update_ing.setVisibility(View.GONE);

        layout_check_update.setVisibility(View.VISIBLE);
        layout_yes_update.setVisibility(View.VISIBLE);
        tv_update_progress.setText("0%");
    }

    /**
     * 重新更新
     */
    private void retryUpdate() {
        // A retry reruns every pre-check and downloads the file again from scratch.
        clickStartUpdate();
    }

    /**
     * 显示更新结果
     */
    private void showUpdateResult(boolean succeed) {
        // Clearing the flag stops the watchdog and makes later device events ignored.
        isUpdateIng = false;

        layout_check_update.setVisibility(View.GONE);
        layout_yes_update.setVisibility(View.GONE);
        layout_update_ing.setVisibility(View.GONE);
        layout_update_result.setVisibility(View.VISIBLE);
        // Shows the new version on success and the installed one on failure.
        tv_current_version_result.setText(StringUtils.getString(R.string.firmware_upgrade_current_version_s, succeed ? newVersionName : currentVersionName));
        if (succeed) {
            isUpdateSucceed = true;
            iv_update_result.setImageResource(R.mipmap.ic_green_ok_max);
            tv_update_result.setText(R.string.update_success);
            btn_retry.setVisibility(View.GONE);
            // On success the screen backs out after 2 s, which through onBackPressed finishes
            // every activity except MainTabActivity.
            postDelayed(() -> {
                onBackPressed();
            }, 2000);
        } else {
            iv_update_result.setImageResource(R.mipmap.ic_red_warning_max);
            tv_update_result.setText(R.string.update_failed_try_again);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // After a successful update, back finishes every activity except MainTabActivity instead
        // of just this screen.
        if (isUpdateSucceed) {
            ActivityUtils.finishOtherActivities(MainTabActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ota_activity;
    }
}

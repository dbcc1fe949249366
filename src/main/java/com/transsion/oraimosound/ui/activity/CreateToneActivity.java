/*
 * Records ten short voice prompts from the microphone and encodes each one to WTS. It packs them
 * into one cfg resource and sends that to the connected Bluetooth device to replace its tones.
 * initData checks the connection, then initRecord sets up the recorder and initTone loads the
 * device's tone list into toneFileList. Holding tv_start records, and each accepted result goes
 * into recordFileMap under slot currentIndex. After ten slots tv_start runs generateTone, which
 * goes through fileToWts, packWtsFiles and replaceTone, whose callbacks drive the progress rows
 * and the done or error state. All of these methods share currentIndex, recordFileMap,
 * toneFileList, toneBlockInfo and cfgFilePath.
 */
package com.transsion.oraimosound.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.tone.ToneBlockInfo;
import com.jieli.bluetooth.bean.tone.ToneInfo;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.tone.ReplaceToneOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnReplaceToneListener;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnToneStateCallback;
import com.jieli.component.utils.FileUtil;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.lib.pack.PackResFormat;
import com.jieli.lib.pack.model.ResourceInfo;
import com.jieli.lib.pack.model.ResourceInfoList;
import com.jieli.lib.wts.WtsEncode;
import com.jieli.lib.wts.model.EncodeParam;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.qw.curtain.lib.shape.RoundShape;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Permissions;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.ToneFile;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.PlayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CreateToneActivity extends AppActivity {

    private String TAG = "CreateToneLog";

    /**
     * Ten rows of views, one row per tone slot. The iv_select views mark slots that already have a
     * recording. The file, name and line views are selected in a second pass to show how far the
     * upload has got.
     */
    View tv_file_1, tv_name_1, iv_select_1, view_line_1;
    View tv_file_2, tv_name_2, iv_select_2, view_line_2;
    View tv_file_3, tv_name_3, iv_select_3, view_line_3;
    View tv_file_4, tv_name_4, iv_select_4, view_line_4;
    View tv_file_5, tv_name_5, iv_select_5, view_line_5;
    View tv_file_6, tv_name_6, iv_select_6, view_line_6;
    View tv_file_7, tv_name_7, iv_select_7, view_line_7;
    View tv_file_8, tv_name_8, iv_select_8, view_line_8;
    View tv_file_9, tv_name_9, iv_select_9, view_line_9;
    View tv_file_10, tv_name_10, iv_select_10, view_line_10;

    ImageView iv_anim;
    ProgressBar progress_bar;
    View tv_preview, tv_record;
    TextView tv_start;

    /**
     * Maps a 0-based slot to its PCM recording, so the keys run from 0 to currentIndex - 1.
     * Re-recording steps currentIndex back, so the next result replaces the last key instead of
     * adding a new one, and the map never holds more than ten entries.
     */
    LinkedHashMap<Integer, File> recordFileMap = new LinkedHashMap<>();
    CountDownTimer mCountDownTimer;
    long recordStartTime;
    /**
     * Both limits are in milliseconds. A recording is stopped by the timer at 3000 ms, and one
     * shorter than 500 ms is discarded in onResult.
     */
    int maxDuration = 3000;
    int minDuration = 500;
    /**
     * Counts the recordings that have been kept, which is also the slot the next recording will
     * fill.
     */
    int currentIndex;

    /**
     * Filled from the device's ToneBlockInfo, in the device's order. Entry i is paired with
     * recordFileMap key i when encoding.
     */
    List<ToneFile> toneFileList = new ArrayList<>();
    ToneBlockInfo toneBlockInfo;
    /**
     * Written on the background thread in fileToWts. It is read when the finished button is
     * clicked, and its path is returned to the caller as the "data" extra.
     */
    String cfgFilePath;

    PackResFormat mPackResFormat;
    WtsEncode mWtsEncode;

    @Permissions({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void touchStartRecord(MotionEvent event) {
        // Press-and-hold control on tv_start. Pressing shrinks the button and starts the recorder.
        // Releasing stops it, and the recorder's state listener then drives onRecordStart and
        // onRecordEnd.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "ACTION_DOWN", RecordManager.getInstance().getState());
                // Recording is refused while music is playing or a call is active, and a tip is
                // shown instead.
                if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
                    DialogUtils.showTipDialog(this, R.string.ota_music_call_stop_action_hint);
                    return;
                }
                processScale(tv_start, true);
                RecordManager.getInstance().start();
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP", RecordManager.getInstance().getState());
                // While music or a call is active, a release returns at this point without
                // stopping the recorder or restoring the button scale.
                if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
                    return;
                }
                // The button is disabled for 200 ms only when the release really ends a recording.
                // onRecordEnd schedules the same re-enable.
                if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    tv_start.setEnabled(false);
                    postDelayed(() -> tv_start.setEnabled(true), 200);
                }
                processScale(tv_start, false);
                RecordManager.getInstance().stop();
                break;
        }
    }

    private void processScale(View view, boolean scale) {
        // Shrinks the view to 85% on press and restores it to full size on release, animated over
        // 100 ms.
        float val = scale ? 0.85F : 1F;
        view.animate().scaleX(val).scaleY(val).setDuration(100).start();
    }

    @SingleClick
    private void generateTone() {
        // The same music and call check as recording, since generation ends with a transfer to the
        // device.
        if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
            DialogUtils.showTipDialog(this, R.string.ota_music_call_stop_action_hint);
            return;
        }
        // The dialog starts at "0%". replaceTone's onProgress updates it with the upload
        // percentage.
        showDialog("0%", false);
        LogUtils.d(TAG, "generateTone start", recordFileMap);
        // The total PCM size is computed only for the log.
        long size = 0;
        for (File value : recordFileMap.values()) {
            size += value.length();
        }
        LogUtils.d(TAG, "pcm file size", size);
        tv_preview.setVisibility(View.GONE);
        tv_record.setVisibility(View.GONE);
        iv_anim.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);
        tv_start.setAlpha(0.68F);
        tv_start.setEnabled(false);
        // Clears every row's selected state so the rows can refill as upload progress. With index
        // 0 this also hides the preview and re-record buttons.
        updateIndex(0, false);

        fileToWts();
    }

    private void fileToWts() {
        // Encoding and packing run on a single background thread. A null result means failure and
        // is turned into onGenerateToneError in onSuccess. True only means the upload was started,
        // and its outcome comes later through replaceTone's callbacks.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                String wtsPath = FileUtil.createFilePath(AppApplication.getInstance(), "tone", "wts");
                // If the device's tone list has not arrived, or has fewer entries than there are
                // recordings, nothing can be paired, so generation fails at once.
                if (toneFileList.size() < recordFileMap.size()) {
                    return null;
                }
                for (int i = 0; i < recordFileMap.size(); i++) {
                    ToneFile toneFile = toneFileList.get(i);
                    // Pairs the i-th device tone with the recording in slot i. This relies on the
                    // map keys being exactly 0 to size - 1.
                    toneFile.setFile(recordFileMap.get(i));
                    // The output name is the device tone's name with its suffix replaced by .wts,
                    // all placed in the app's "tone/wts" directory.
                    String toFilePath = wtsPath + File.separator + MyUtils.getNameNoSuffix(toneFile.getName()) + ".wts";
                    EncodeParam param = new EncodeParam(toneFile.getFile().getPath(), toFilePath);
                    // A negative return from pcmToWts is treated as an encoding failure and aborts
                    // the whole batch.
                    if (mWtsEncode.pcmToWts(param) < 0) {
                        LogUtils.e(TAG, "WTS transcoding failed. File name %s", toneFile.getName());
                        return null;
                    }
                    toneFile.setWtsFile(new File(toFilePath));
                }

                // Packs only the entries that were paired with a recording above, since only those
                // have a wts file.
                cfgFilePath = packWtsFiles(toneFileList.subList(0, recordFileMap.size()), toneBlockInfo);
                LogUtils.e(TAG, "cfgFilePath", cfgFilePath);
                // packWtsFiles returns an empty string on failure, and this existence check turns
                // that case into a null result.
                File file = new File(cfgFilePath);
                if (!file.exists() || !file.isFile()) {
                    return null;
                }

                // Called from the background thread. The upload's progress and result arrive
                // through OnToneStateCallback, not through this task's return value.
                replaceTone(file);

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                LogUtils.e(TAG, "onSuccess", result);
                if (result == null) {
                    onGenerateToneError();
                }
            }
        });
    }

    private String packWtsFiles(List<ToneFile> toneFiles, ToneBlockInfo blockInfo) {
        // Builds one ResourceInfo for each tone from its WTS file name, its device nickname, its
        // path and its bytes. It packs them under the device block's file name and writes the
        // result to a new cfg file. It returns the cfg path, or an empty string if packing yields
        // nothing or the write fails.
        List<ResourceInfo> resourceInfoList = new ArrayList<>();
        long name = 0;
        for (ToneFile tone : toneFiles) {
            File file = tone.getWtsFile();
            byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
            ResourceInfo ri = new ResourceInfo(file.getName(), tone.getNickname(), file.getPath(), bytes);
            resourceInfoList.add(ri);
            // Adds up the WTS byte count, which is used only for the log.
            name += bytes.length;
        }
        LogUtils.d(TAG, "wts file size", name);
        ResourceInfoList list = new ResourceInfoList();
        list.setList(resourceInfoList);
        String blockInfoFileName = blockInfo.getFileName();
        byte[] data = mPackResFormat.packResource(list, blockInfoFileName);
        if (data != null && data.length != 0) {
            // The file name contains the current time in milliseconds, so each generation normally
            // writes a new file in the "tone/output" directory.
            String cfgFilePath = FileUtil.createFilePath(AppApplication.getInstance(), "tone", "output") + File.separator + "tone_" + TimeUtils.getNowMills() + ".cfg";
            File file = new File(cfgFilePath);
            // Any file already at that path is deleted before the write.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            if (FileUtil.bytesToFile(data, cfgFilePath)) {
                LogUtils.d(TAG, "Tone", "打包成功", cfgFilePath, "cfg file size" + new File(cfgFilePath).length());
                return cfgFilePath;
            } else {
                LogUtils.e(TAG, "Tone", "保存打包文件失败");
                return "";
            }
        } else {
            LogUtils.e(TAG, "Tone", "打包失败");
            return "";
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Preview plays the most recent recording, in slot currentIndex - 1. Exceptions are
            // caught, including the case where that slot has no file.
            case R.id.tv_preview:
                try {
                    PlayUtils.getInstance().play(recordFileMap.get(currentIndex - 1).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_record:
                // Re-record stops any preview and steps back one slot. For example, with three
                // recordings currentIndex becomes 2: rows 1 and 2 stay checked, and the button
                // asks for recording 3, which will overwrite key 2.
                PlayUtils.getInstance().stop();
                updateIndex(--currentIndex, true);
                progress_bar.setProgress(0);
                break;
        }
    }

    /**
     * Has two modes. With isRecord it updates the recording checkmarks and the start button for
     * the next slot. Without it, it selects the first index rows to show upload progress. In both
     * modes an index of 0 or less hides the preview and re-record buttons.
     */
    private void updateIndex(int index, boolean isRecord) {
        LogUtils.d(TAG, "updateIndex", index, isRecord, currentIndex);
        if (isRecord) {
            iv_select_1.setVisibility(index >= 1 ? View.VISIBLE : View.INVISIBLE);
            iv_select_2.setVisibility(index >= 2 ? View.VISIBLE : View.INVISIBLE);
            iv_select_3.setVisibility(index >= 3 ? View.VISIBLE : View.INVISIBLE);
            iv_select_4.setVisibility(index >= 4 ? View.VISIBLE : View.INVISIBLE);
            iv_select_5.setVisibility(index >= 5 ? View.VISIBLE : View.INVISIBLE);
            iv_select_6.setVisibility(index >= 6 ? View.VISIBLE : View.INVISIBLE);
            iv_select_7.setVisibility(index >= 7 ? View.VISIBLE : View.INVISIBLE);
            iv_select_8.setVisibility(index >= 8 ? View.VISIBLE : View.INVISIBLE);
            iv_select_9.setVisibility(index >= 9 ? View.VISIBLE : View.INVISIBLE);
            iv_select_10.setVisibility(index >= 10 ? View.VISIBLE : View.INVISIBLE);
            // The prompt shows the number of the next recording, index + 1, so after three
            // recordings it asks for number 4.
            tv_start.setText(StringUtils.getString(R.string.hold_speak, index + 1));
            // This tests the currentIndex field, not the index parameter. Callers in record mode
            // pass currentIndex, so the two match.
            if (currentIndex >= 10) {
                // Once all ten slots are filled, the touch listener is removed and tv_start
                // becomes a plain click button that generates the tones. Stepping back below ten
                // restores the touch listener.
                tv_start.setOnTouchListener(null);
                tv_start.setText(R.string.tone_fiish_click_generate);
                tv_start.setOnClickListener(view -> {
                    generateTone();
                });
            } else {
                // The touch listener returns true and so consumes every event. Recording is driven
                // entirely by touchStartRecord, not by clicks.
                tv_start.setOnTouchListener((view, event) -> {
                    touchStartRecord(event);
                    return true;
                });
            }
        } else {
            tv_file_1.setSelected(index >= 1);
            tv_name_1.setSelected(index >= 1);
            view_line_1.setSelected(index >= 1);

            tv_file_2.setSelected(index >= 2);
            tv_name_2.setSelected(index >= 2);
            view_line_2.setSelected(index >= 2);

            tv_file_3.setSelected(index >= 3);
            tv_name_3.setSelected(index >= 3);
            view_line_3.setSelected(index >= 3);

            tv_file_4.setSelected(index >= 4);
            tv_name_4.setSelected(index >= 4);
            view_line_4.setSelected(index >= 4);

            tv_file_5.setSelected(index >= 5);
            tv_name_5.setSelected(index >= 5);
            view_line_5.setSelected(index >= 5);

            tv_file_6.setSelected(index >= 6);
            tv_name_6.setSelected(index >= 6);
            view_line_6.setSelected(index >= 6);

            tv_file_7.setSelected(index >= 7);
            tv_name_7.setSelected(index >= 7);
            view_line_7.setSelected(index >= 7);

            tv_file_8.setSelected(index >= 8);
            tv_name_8.setSelected(index >= 8);
            view_line_8.setSelected(index >= 8);

            tv_file_9.setSelected(index >= 9);
            tv_name_9.setSelected(index >= 9);
            view_line_9.setSelected(index >= 9);

            tv_file_10.setSelected(index >= 10);
            tv_name_10.setSelected(index >= 10);
            view_line_10.setSelected(index >= 10);
        }

        if (index <= 0) {
            tv_preview.setVisibility(View.GONE);
            tv_record.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the upload's success visible. tv_start is turned into a finish button that returns
     * cfgFilePath to the caller with RESULT_OK and closes the activity.
     */
    private void onGenerateToneDone() {
        LogUtils.d(TAG, "onGenerateToneDone");
        hideDialog();
        tv_start.setAlpha(1F);
        tv_start.setEnabled(true);
        tv_start.setText(R.string.tone_done);

        tv_start.setOnClickListener(view -> {
            LogUtils.d(TAG, "click onGenerateToneDone");
            Intent intent = new Intent().putExtra("data", cfgFilePath);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Reached from both a failed background task and an upload error. It restores the button and
     * offers a retry, which runs generateTone again with the same recordings.
     */
    private void onGenerateToneError() {
        LogUtils.d(TAG, "onGenerateToneError");
        hideDialog();
        DialogUtils.showTipDialog(this, R.string.create_toning_error);
        tv_start.setAlpha(1F);
        tv_start.setEnabled(true);
        tv_start.setText(R.string.retry);
        iv_anim.setVisibility(View.INVISIBLE);
        progress_bar.setProgress(0);
        tv_start.setOnClickListener(v -> generateTone());
    }

    @Override
    protected void initData() {
        // Without a connected device there is nothing to replace, so the screen closes before the
        // recorder or the tone operation are set up.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        initRecord();
        initTone();
    }

    /**
     * Configures the recorder for 16 kHz mono 16-bit PCM from the microphone, written under the
     * app's "Record" directory. Its state listener links recorder states to the timer and the
     * button, and its result listener decides whether each recording is kept.
     */
    private void initRecord() {
        RecordManager.getInstance().init(AppApplication.getInstance(), true);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.PCM);
        RecordConfig config = RecordManager.getInstance().getRecordConfig();
        config.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        config.setSampleRate(16_000);
        config.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT);
        RecordManager.getInstance().changeRecordConfig(config);
        RecordManager.getInstance().setSource(RecordConfig.SOURCE_MIC);
        RecordManager.getInstance().changeRecordDir(PathUtils.getAppDataPathExternalFirst() + "/Record/");
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                LogUtils.d(TAG, "onStateChange", state);
                // RECORDING starts the countdown and FINISH cancels it. Recorder errors are only
                // logged.
                switch (state) {
                    case RECORDING:
                        onRecordStart();
                        break;
                    case FINISH:
                        onRecordEnd();
                        break;
                }
            }

            @Override
            public void onError(String error) {
                LogUtils.d(TAG, "onError", error);
            }
        });
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                LogUtils.d(TAG, "onResult", result.getAbsolutePath());
                // A recording shorter than minDuration is discarded with a tip. Its file is not
                // stored and currentIndex does not advance, so the same slot is asked for again.
                if (TimeUtils.getNowMills() - recordStartTime < minDuration) {
                    DialogUtils.showTipDialog(CreateToneActivity.this, R.string.record_short_tip);
                    return;
                }
                tv_preview.setVisibility(View.VISIBLE);
                tv_record.setVisibility(View.VISIBLE);
                tv_preview.setEnabled(true);
                tv_record.setEnabled(true);
                // Stores the recording in the current slot, then advances the slot and refreshes
                // the checkmarks and the prompt.
                recordFileMap.put(currentIndex, result);
                currentIndex++;
                updateIndex(currentIndex, true);
            }
        });
    }

    ReplaceToneOpImpl mReplaceToneOp;

    /**
     * Sets up the tone replacement operation. Only when init reports true does it ask the device
     * for its tone block. If init or the query fails, toneFileList stays empty and generation
     * later fails in fileToWts.
     */
    private void initTone() {
        mReplaceToneOp = ReplaceToneOpImpl.instance(RCSPController.getInstance());
        OnReplaceToneListener mOnReplaceToneListener = new OnReplaceToneListener() {
            @Override
            public void onInit(boolean isSuccess, boolean isCreate) {
                LogUtils.d(TAG, "init onInit", isSuccess, isCreate);
            }
        };
        mReplaceToneOp.addListener(mOnReplaceToneListener);
        //初始化
        mReplaceToneOp.init(new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                LogUtils.d(TAG, "init onSuccess", message);
                if (message) {
                    mReplaceToneOp.requestToneBlockInfo(new OnRcspActionCallback<ToneBlockInfo>() {
                        @Override
                        public void onSuccess(BluetoothDevice device, ToneBlockInfo message) {
                            if (message != null) {
                                LogUtils.d(TAG, "查询Tone", message.getFileName(), message.getBlockSize(), message.getMaxNum(), message.getTones());
                                CreateToneActivity.this.toneBlockInfo = message;
                                List<ToneInfo> tones = message.getTones();
                                if (tones != null) {
                                    for (int i = 0; i < tones.size(); i++) {
                                        // Creates one ToneFile for each device tone, keeping its
                                        // index, name and nickname. These give the output file
                                        // names and the nicknames used in packing.
                                        toneFileList.add(i, new ToneFile(tones.get(i).getIndex(), tones.get(i).getName(), tones.get(i).getNickname()));
                                        LogUtils.d(TAG, "[updateBlockInfo] >>> ", tones.get(i));
                                    }
                                }
                            } else {
                                LogUtils.e(TAG, "message null!");
                            }
                        }

                        @Override
                        public void onError(BluetoothDevice device, BaseError error) {
                            LogUtils.e(TAG, "onError", error);
                        }
                    });
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtils.e(TAG, "init onError", error);
            }
        });
        // The packer and the WTS encoder are needed only in fileToWts, so they are ready well
        // before any generation can start.
        mPackResFormat = new PackResFormat();
        mWtsEncode = WtsEncode.getInstance();
    }

    public void replaceTone(File file) {
        LogUtils.d(TAG, "replaceTone", file.getAbsolutePath());
        // Sends the cfg file to the device with a handler of 0 marked online. The callbacks update
        // the row progress, the dialog percentage and the final state.
        mReplaceToneOp.replaceToneFile(file, new SDCardBean().setDevHandler(0).setOnline(true), false, new OnToneStateCallback() {
            @Override
            public void onStart(String message) {
                LogUtils.e(TAG, "replaceTone", "start", message);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.e(TAG, "replaceTone", "onProgress", progress);

                // Converts the percentage into a count of finished rows, using integer division.
                // For example, 10 recordings at 45% gives 450 / 100 = 4 rows selected.
                updateIndex(recordFileMap.size() * progress / 100, false);
                updateDialogMsg(progress + "%");
            }

            @Override
            public void onStop() {
                LogUtils.e(TAG, "replaceTone", "onStop 成功！");
                // Selects every row before switching tv_start to the finish button.
                updateIndex(recordFileMap.size(), false);
                onGenerateToneDone();
            }

            @Override
            public void onError(BaseError error) {
                LogUtils.e(TAG, "replaceTone", "onError", error);
                onGenerateToneError();
            }
        });
    }

    /**
     * Marks the start time for the minimum-length check and starts a 3000 ms countdown that ticks
     * every 100 ms.
     */
    private void onRecordStart() {
        recordStartTime = TimeUtils.getNowMills();
        LogUtils.d(TAG, "onRecordStart", currentIndex);
        progress_bar.setProgress(0);
        progress_bar.setVisibility(View.VISIBLE);
        mCountDownTimer = new CountDownTimer(maxDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d(TAG, "CountDownTimer", millisUntilFinished);
                // Elapsed time as a percentage. For example, with 1800 ms left, (3000 - 1800) *
                // 100 / 3000 = 40.
                progress_bar.setProgress((int) ((maxDuration - millisUntilFinished) * 100 / maxDuration));
            }

            @Override
            public void onFinish() {
                progress_bar.setProgress(100);
                // When the limit is reached the recorder is stopped, which ends in FINISH and then
                // onResult, just like a release.
                RecordManager.getInstance().stop();
            }
        };
        mCountDownTimer.start();
    }

    private void onRecordEnd() {
        LogUtils.d(TAG, "onRecordEnd", mCountDownTimer);
        // Cancels the countdown when recording ends early. Otherwise its onFinish would still call
        // stop() when the 3000 ms run out, possibly during the next recording.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        postDelayed(() -> tv_start.setEnabled(true), 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
        }
    }

    private void showGuideView() {
        // Posted on tv_start with a 100 ms delay. It shows the one-time hint highlighting tv_start
        // with a rounded shape, unless the "guide_tone_start" key is already recorded as shown.
        tv_start.postDelayed(() -> {
            CurtainFlow.Builder builder = new CurtainFlow.Builder();
            boolean isShow = false;
            if (MyUtils.isShowGuideView("guide_tone_start")) {
                builder.with(1, new Curtain(this).withShape(tv_start, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_50)))
                        .setNoCurtainAnimation(true).setTopView(R.layout.layout_guide_tone_start));
                isShow = true;
            }
            if (isShow) {
                builder.create().start(new CurtainFlow.CallBack() {
                    @Override
                    public void onProcess(int level, CurtainFlowInterface curtainFlowInterface) {
                        View.OnClickListener onClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only level 1 exists here. Dismissing it saves the key so the
                                // hint does not appear again, and push() then moves the flow
                                // forward.
                                if (level == 1) {
                                    MyUtils.saveIsShowGuideView("guide_tone_start");
                                }
                                curtainFlowInterface.push();
                            }
                        };
                        curtainFlowInterface.findViewInCurrentCurtain(R.id.tv_ok).setOnClickListener(onClick);
                        // The root view may be absent from the guide layout, so tapping the
                        // background dismisses the hint only when that view exists.
                        View rootView = curtainFlowInterface.findViewInCurrentCurtain(R.id.root_view);
                        if (rootView != null) {
                            rootView.setOnClickListener(onClick);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // not set when initData finished early because no device was connected
        if (mReplaceToneOp != null) {
            mReplaceToneOp.destroy();
        }
        // Stops any preview that is still playing when the screen closes.
        PlayUtils.getInstance().stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_tone_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        tv_file_1 = findViewById(R.id.tv_file_1);
        tv_name_1 = findViewById(R.id.tv_name_1);
        iv_select_1 = findViewById(R.id.iv_select_1);
        view_line_1 = findViewById(R.id.view_line_1);
        tv_file_2 = findViewById(R.id.tv_file_2);
        tv_name_2 = findViewById(R.id.tv_name_2);
        iv_select_2 = findViewById(R.id.iv_select_2);
        view_line_2 = findViewById(R.id.view_line_2);
        tv_file_3 = findViewById(R.id.tv_file_3);
        tv_name_3 = findViewById(R.id.tv_name_3);
        iv_select_3 = findViewById(R.id.iv_select_3);
        view_line_3 = findViewById(R.id.view_line_3);
        tv_file_4 = findViewById(R.id.tv_file_4);
        tv_name_4 = findViewById(R.id.tv_name_4);
        iv_select_4 = findViewById(R.id.iv_select_4);
        view_line_4 = findViewById(R.id.view_line_4);
        tv_file_5 = findViewById(R.id.tv_file_5);
        tv_name_5 = findViewById(R.id.tv_name_5);
        iv_select_5 = findViewById(R.id.iv_select_5);
        view_line_5 = findViewById(R.id.view_line_5);
        tv_file_6 = findViewById(R.id.tv_file_6);
        tv_name_6 = findViewById(R.id.tv_name_6);
        iv_select_6 = findViewById(R.id.iv_select_6);
        view_line_6 = findViewById(R.id.view_line_6);
        tv_file_7 = findViewById(R.id.tv_file_7);
        tv_name_7 = findViewById(R.id.tv_name_7);
        iv_select_7 = findViewById(R.id.iv_select_7);
        view_line_7 = findViewById(R.id.view_line_7);
        tv_file_8 = findViewById(R.id.tv_file_8);
        tv_name_8 = findViewById(R.id.tv_name_8);
        iv_select_8 = findViewById(R.id.iv_select_8);
        view_line_8 = findViewById(R.id.view_line_8);
        tv_file_9 = findViewById(R.id.tv_file_9);
        tv_name_9 = findViewById(R.id.tv_name_9);
        iv_select_9 = findViewById(R.id.iv_select_9);
        view_line_9 = findViewById(R.id.view_line_9);
        tv_file_10 = findViewById(R.id.tv_file_10);
        tv_name_10 = findViewById(R.id.tv_name_10);
        iv_select_10 = findViewById(R.id.iv_select_10);
        view_line_10 = findViewById(R.id.view_line_10);
        iv_anim = findViewById(R.id.iv_anim);
        progress_bar = findViewById(R.id.progress_bar);

        tv_preview = findViewById(R.id.tv_preview);
        tv_start = findViewById(R.id.tv_start);
        tv_record = findViewById(R.id.tv_record);

        setOnClickListener(R.id.tv_preview, R.id.tv_record);
        // Sets the initial state: no checkmarks, a prompt for recording 1, and the touch listener
        // installed on tv_start.
        updateIndex(0, true);
        showGuideView();
    }

}

/*
 * Shows the tone list for the connected device and lets the user switch, create or delete tones.
 * initData loads the saved tones for the current device's type and tag, then initTone prepares the
 * replace-tone operation and getMode sends a request to the device. When a type 1020 event
 * arrives, its data reaches showMode, which picks the selected row. A tap on the trailing unnamed
 * row opens CreateToneActivity; other taps go through setTone, which either uploads a custom tone
 * file with replaceTone or sends a command for a built-in tone. The last chosen position is kept
 * on the current device record and saved with DBUtils.
 */
package com.transsion.oraimosound.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.tone.ToneBlockInfo;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.tone.ReplaceToneOpImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnReplaceToneListener;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnToneStateCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.CYToneBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.ToneAdapter;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 提示音界面
 */

public final class ToneActivity extends AppActivity {


    RecyclerView recycler_view;

    ToneAdapter mToneAdapter;
    /**
     * Set by showMode from the second byte of the device reply; true only when that byte equals 1.
     */
    boolean customState;

    @Override
    protected int getLayoutId() {
        return R.layout.tone_activity;
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        mToneAdapter = new ToneAdapter();
        // Only the delete icon in each row is registered, so the child listener below reacts to
        // that view alone.
        mToneAdapter.addChildClickViewIds(R.id.iv_delete);
        mToneAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CYToneBean item = mToneAdapter.getItem(position);
            if (view.getId() == R.id.iv_delete) {
                // Built-in tones cannot be deleted; tapping their delete icon does nothing.
                if (item.getIsCustom()) {
                    deleteTone(position, item);
                }
            }
        });
        // A long press flags the item and redraws only that row; returning true consumes the
        // press.
        mToneAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            CYToneBean item = mToneAdapter.getItem(position);
            item.isLongClick = true;
            mToneAdapter.notifyItemChanged(position);
            return true;
        });
        mToneAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The last row with an empty name acts as the create entry; every other row is a tone
            // to switch to.
            if (position == mToneAdapter.getItemCount() - 1 && TextUtils.isEmpty(mToneAdapter.getItem(position).getName())) {
                startActivityForResult(CreateToneActivity.class, (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // The new tone comes back as a string in the "data" extra and is
                            // inserted at its own custom index, not at the tapped position.
                            CYToneBean toneBean = MyUtils.generateCustomToneBean(data.getStringExtra("data"));
                            DBUtils.saveTone(toneBean);
                            int index = toneBean.getCustomIndex();
                            mToneAdapter.addData(index, toneBean);
                            // Called after every list change in this class (load, add and remove).
                            mToneAdapter.checkCreateItem();
                            // The tapped position is stored as the last tone position before the
                            // device is queried again; with three tones and the create row at 3,
                            // position 3 is saved.
                            SDKUtils.getInstance().getCurrentDevice().setLastTonePosition(position);
                            DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
                            getMode();
                        }
                    }
                });
            } else {
                setTone(position);
            }
        });
        recycler_view.setAdapter(mToneAdapter);

    }

    @Override
    protected void initData() {
        // Without a connection there is no current device to read, so the screen closes before the
        // list is touched.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        CYDeviceBean device = SDKUtils.getInstance().getCurrentDevice();
        mToneAdapter.setList(DBUtils.getAllToneList(device.getDeviceType(), device.getTag()));
        mToneAdapter.checkCreateItem();
        initTone();
        getMode();

    }

    private void getMode() {
        // No callback is passed, so the reply is not handled here; showMode receives the data of
        // type 1020 events through onMessageEvent.
        CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x0C, 0x00});
        SDKUtils.getInstance().getRCSPController().sendRcspCommand(
                SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
    }

    private void showMode(byte[] data) {
        // Expects at least two bytes. A first byte of 1 selects row 0; otherwise the saved
        // position is restored only if it is below the item count, so a saved 5 with four rows
        // leaves the selection unchanged.
        customState = ((data[1] == 1));
        if (data[0] == 1) {
            mToneAdapter.setSelectIndex(0);
        } else {
            int position = SDKUtils.getInstance().getCurrentDevice().getLastTonePosition();
            if (position < mToneAdapter.getItemCount()) {
                mToneAdapter.setSelectIndex(position);
            }
        }
    }


    private void setTone(int position) {
        // Switching is refused while music plays or a call is active; a hint dialog is shown
        // instead.
        if (MyUtils.checkMusicPlay(this) || MyUtils.checkIsCall(this)) {
            DialogUtils.showTipDialog(this, R.string.ota_music_call_stop_action_hint);
            return;
        }
        // Tapping the row that is already selected does nothing.
        if (mToneAdapter.getSelectIndex() == position) {
            LogUtils.d("setTone click currentIndex return");
            return;
        }
        // All switching work runs only after the user confirms the dialog.
        DialogUtils.showContinue(getContext(), R.string.switch_tone_confirm_msg, dialog -> {
            CYToneBean tone = mToneAdapter.getItem(position);
            if (tone.getIsCustom()) {
                LogUtils.d("setTone send!");
                // Custom tones are uploaded from their stored path; if the file is gone the user
                // is told and nothing is sent.
                if (FileUtils.isFileExists(tone.getFilePath())) {
                    replaceTone(position, new File(tone.getFilePath()));
                } else {
                    DialogUtils.showTipDialog(this, R.string.operation_failed, R.string.tone_file_no_exists_tip);
                }
            } else {
                // Built-in tones send a custom command; its response and error are only logged,
                // and neither the selection nor the saved position changes here.
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, new RcspCommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDevice bluetoothDevice, CommandBase commandBase) {
                        LogUtils.d("setTone onCommandResponse", commandBase);
                    }

                    @Override
                    public void onErrCode(BluetoothDevice bluetoothDevice, BaseError baseError) {
                        LogUtils.d("setTone  onErrCode", baseError.toString());
                    }
                });
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only type 1020 is handled; its data is cast to a byte array for showMode and other types
        // are ignored.
        switch (event.type) {
            case 1020:
                showMode((byte[]) event.data);
                break;
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected boolean isUseEventBus() {
        // Opts this activity into EventBus delivery, which onMessageEvent depends on.
        return true;
    }


    private void deleteTone(int position, CYToneBean toneBean) {
        // After confirmation the tone is removed from the database and from the adapter, and the
        // saved position is adjusted so it keeps pointing at the same tone.
        DialogUtils.showConfirm(getContext(), R.string.delete_tone_confirm_msg, dialog -> {
            DBUtils.deleteTone(toneBean);
            // Deleting the selected row sets the saved position to -1. Deleting a row above it
            // shifts the selection down by one, for example selected 4 with row 2 deleted becomes
            // 3 and 3 is saved. Deleting a row below it leaves both untouched.
            if (position == mToneAdapter.getSelectIndex()) {
                SDKUtils.getInstance().getCurrentDevice().setLastTonePosition(-1);
                DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
            } else if (position < mToneAdapter.getSelectIndex()) {
                mToneAdapter.setSelectIndex(mToneAdapter.getSelectIndex() - 1);
                SDKUtils.getInstance().getCurrentDevice().setLastTonePosition(mToneAdapter.getSelectIndex());
                DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
            }
            mToneAdapter.remove(toneBean);
            mToneAdapter.checkCreateItem();
        });
    }


    /**
     * Replace-tone operation built on the RCSP controller in initTone; the listener is kept in a
     * field so onDestroy can remove the same instance.
     */
    ReplaceToneOpImpl mReplaceToneOp;
    OnReplaceToneListener mReplaceToneListener;

    private void initTone() {
        mReplaceToneOp = ReplaceToneOpImpl.instance(RCSPController.getInstance());
        mReplaceToneOp.addListener(mReplaceToneListener = new OnReplaceToneListener() {
            @Override
            public void onInit(boolean flag, boolean needReboot) {
                LogUtils.d("Tone", "init onInit", flag, needReboot);
            }

        });
        // init reports a Boolean; only when it is true is the tone block info requested, and that
        // info is only logged.
        mReplaceToneOp.init(new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice, Boolean message) {
                LogUtils.d("Tone", "init onSuccess", message);
                if (message) {
                    mReplaceToneOp.requestToneBlockInfo(new OnRcspActionCallback<ToneBlockInfo>() {
                        @Override
                        public void onSuccess(BluetoothDevice bluetoothDevice, ToneBlockInfo toneBlockInfo) {
                            if (toneBlockInfo != null) {
                                LogUtils.d("", toneBlockInfo.getFileName(), toneBlockInfo.getBlockSize(),
                                        toneBlockInfo.getMaxNum(), toneBlockInfo.getTones());
                            } else {
                                LogUtils.e("查询Tone message null!");
                            }
                        }

                        @Override
                        public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                            LogUtils.e("查询Tone onError", baseError);
                        }
                    });
                }
            }

            @Override
            public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                LogUtils.e("Tone", "init onError", baseError);
            }
        });
    }

    public void replaceTone(int position, File file) {
        // Uploads the file to the target with device handler 0, marked online; the callbacks below
        // drive a progress dialog that starts at 0%.
        mReplaceToneOp.replaceToneFile(file, new SDCardBean().setDevHandler(0).setOnline(true), false,
                new OnToneStateCallback() {

                    @Override
                    public void onStart(String path) {
                        LogUtils.e("replaceTone", "start", path);
                        showDialog("0%", false);
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.e("replaceTone", "onProgress", progress);
                        // Progress values are shown directly as a percentage, so 42 displays as
                        // "42%".
                        updateDialogMsg(progress + "%");
                    }

                    @Override
                    public void onStop() {
                        LogUtils.e("replaceTone", "");
                        hideDialog();
                        // The position is saved and the device queried again only when the upload
                        // stops normally, so a failed upload keeps the old selection.
                        SDKUtils.getInstance().getCurrentDevice().setLastTonePosition(position);
                        DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
                        getMode();

                    }

                    @Override
                    public void onError(BaseError baseError) {
                        LogUtils.e("replaceTone", "onError", baseError);
                        // The progress dialog is closed before the failure tip is shown, so the
                        // two never overlap.
                        hideDialog();
                        DialogUtils.showTipDialog(ToneActivity.this, R.string.operation_failed, R.string.tone_file_switch_failed_tip);

                    }
                });

    }


    @Override
    protected void onDestroy() {
        // mReplaceToneOp stays null when initData finished early for lack of a connection, because
        // initTone never ran.
        if (mReplaceToneOp != null) {
            mReplaceToneOp.removeListener(mReplaceToneListener);
        }
        super.onDestroy();
    }
}

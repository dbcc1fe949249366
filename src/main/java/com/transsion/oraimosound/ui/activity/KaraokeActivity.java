/*
 * Shows and edits the karaoke effect settings of a connected device and sends each change back to
 * it. initData closes the screen when no device is connected; otherwise getKaraokeSettings
 * observes the device's karaoke data, and each non-null value replaces mKaraokeData and is redrawn
 * by updateUI. The voice switch and the end of each seek bar drag write into mKaraokeData, and
 * setData sends the whole object as one KaraokeRequest. All controls stay disabled and dimmed
 * until data arrives with isEnable() true.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.KaraokeRequest;
import com.bluetrum.devicemanager.models.KaraokeData;
import com.hjq.widget.view.SwitchButton;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

public final class KaraokeActivity extends AppActivity {

    SwitchButton switch_voice;

    View layout_seekbar;

    ImageView iv_voice;

    TextView tv_low;
    TextView tv_height;
    TextView tv_volume;
    TextView tv_reverberation;

    RangeSeekBar seekbar_volume;
    RangeSeekBar seekbar_low;
    RangeSeekBar seekbar_height;
    RangeSeekBar seekbar_reverberation;

    /**
     * Shared state: null until the device reports, then the one object the listeners change in
     * place and setData sends; the controls that write to it are disabled while it is null.
     */
    KaraokeData mKaraokeData;
    @Override
    protected int getLayoutId() {
        return R.layout.karaoke_activity;
    }

    @Override
    protected void initView() {
        switch_voice = findViewById(R.id.switch_voice);
        MyUtils.setMirrorView(switch_voice);
        layout_seekbar = findViewById(R.id.layout_seekbar);
        iv_voice = findViewById(R.id.iv_voice);

        tv_low = findViewById(R.id.tv_low);
        tv_height = findViewById(R.id.tv_height);
        tv_volume = findViewById(R.id.tv_volume);
        tv_reverberation = findViewById(R.id.tv_reverberation);


        seekbar_volume = findViewById(R.id.seekbar_volume);
        seekbar_low = findViewById(R.id.seekbar_low);
        seekbar_height = findViewById(R.id.seekbar_height);
        seekbar_reverberation = findViewById(R.id.seekbar_reverberation);

        // Stores voice as 1 or 0, swaps the icon and sends the full data, then disables the switch
        // for 1000 ms, so at most one toggle request goes out per second.
        switch_voice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mKaraokeData.setVoiceValue((byte)(isChecked ? 1:0));
            iv_voice.setImageResource(isChecked?R.mipmap.ic_karaoke_effect_voice_on:R.mipmap.ic_karaoke_effect_voice_off);
            setData();
            switch_voice.setEnabled(false);
            postDelayed(()->{
                switch_voice.setEnabled(true);
            }, 1000);
            return true;
        });

        seekbar_volume.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Only the end of a drag acts, so one request is sent per drag rather than one per
                // intermediate value; progress is rounded first, e.g. 7.6 becomes 8, before the
                // byte cast and the label update.
                mKaraokeData.setVolumeValue((byte)Math.round(view.getLeftSeekBar().getProgress()));
                tv_volume.setText(String.valueOf(Math.round(view.getLeftSeekBar().getProgress())));
                setData();
            }
        });
        seekbar_low.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                mKaraokeData.setLowValue((byte)Math.round(view.getLeftSeekBar().getProgress()));
                tv_low.setText(String.valueOf(Math.round(view.getLeftSeekBar().getProgress())));
                setData();
            }
        });
        seekbar_height.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                mKaraokeData.setHeightValue((byte)Math.round(view.getLeftSeekBar().getProgress()));
                tv_height.setText(String.valueOf(Math.round(view.getLeftSeekBar().getProgress())));
                setData();
            }
        });

        seekbar_reverberation.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                mKaraokeData.setReverberationValue((byte)Math.round(view.getLeftSeekBar().getProgress()));
                tv_reverberation.setText(String.valueOf(Math.round(view.getLeftSeekBar().getProgress())));
                setData();
            }
        });

        // Runs updateUI with no data, which disables every control and sets the seek bar area to
        // half alpha until the device answers.
        updateKaraokeSettings(null);
    }

    @Override
    protected void initData() {
        // Without a connection the screen closes before any observer is registered.
        if(!SDKUtils.getInstance().isConnect()){
            finish();
            return;
        }
        getKaraokeSettings();
    }

    @Override
    public void onClick(View v) {

    }

    private void getKaraokeSettings(){
        // Only the LanXun path observes device data; otherwise mKaraokeData stays null and the
        // screen stays disabled.
        if (SDKUtils.getInstance().isLanXun()) {
            // The observer is bound to this activity's lifecycle; null emissions are skipped, so a
            // value already shown is not cleared.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceKaraokeData().observe(this, karaokeData -> {
                if(karaokeData!=null) updateKaraokeSettings(karaokeData);
            });

        }
    }

    private void updateKaraokeSettings(KaraokeData karaokeData){
        LogUtils.d("updateKaraokeSettings", karaokeData);
        // The received object is kept as is, so later edits and requests act on this same
        // instance.
        mKaraokeData = karaokeData;
        updateUI();
    }

    private void updateUI(){
        if(mKaraokeData!=null) {
            // Values below a seek bar's minimum are raised to it before display, e.g. a reported 0
            // with a minimum of 1 becomes 1; the stored object is changed too, so later requests
            // carry the raised value. Only the lower bound is checked.
            if (mKaraokeData.getVolumeValue() < seekbar_volume.getMinProgress()) {
                mKaraokeData.setVolumeValue((byte) seekbar_volume.getMinProgress());
            }
            if (mKaraokeData.getLowValue() < seekbar_low.getMinProgress()) {
                mKaraokeData.setLowValue((byte) seekbar_low.getMinProgress());
            }
            if (mKaraokeData.getHeightValue() < seekbar_height.getMinProgress()) {
                mKaraokeData.setHeightValue((byte) seekbar_height.getMinProgress());
            }
            if (mKaraokeData.getReverberationValue() < seekbar_reverberation.getMinProgress()) {
                mKaraokeData.setReverberationValue((byte) seekbar_reverberation.getMinProgress());
            }

            // The switch shows on only when voice is at least 1 and the data is enabled.
            switch_voice.setChecked((mKaraokeData.getVoiceValue() >=1) && mKaraokeData.isEnable(), false);
            iv_voice.setImageResource((mKaraokeData.getVoiceValue() >=1) && mKaraokeData.isEnable()?R.mipmap.ic_karaoke_effect_voice_on:R.mipmap.ic_karaoke_effect_voice_off);
            seekbar_volume.setProgress(mKaraokeData.getVolumeValue());
            seekbar_low.setProgress(mKaraokeData.getLowValue());
            seekbar_height.setProgress(mKaraokeData.getHeightValue());
            seekbar_reverberation.setProgress(mKaraokeData.getReverberationValue());
            tv_volume.setText(String.valueOf(mKaraokeData.getVolumeValue()));
            tv_low.setText(String.valueOf(mKaraokeData.getLowValue()));
            tv_height.setText(String.valueOf(mKaraokeData.getHeightValue()));
            tv_reverberation.setText(String.valueOf(mKaraokeData.getReverberationValue()));

        }

        // Controls accept input only when data exists and isEnable() is true; otherwise the seek
        // bar area drops to 0.5 alpha.
        switch_voice.setEnabled(mKaraokeData!= null && mKaraokeData.isEnable());
        seekbar_volume.setEnabled(mKaraokeData!= null && mKaraokeData.isEnable());
        seekbar_low.setEnabled(mKaraokeData!= null && mKaraokeData.isEnable());
        seekbar_height.setEnabled(mKaraokeData!= null && mKaraokeData.isEnable());
        seekbar_reverberation.setEnabled(mKaraokeData!= null && mKaraokeData.isEnable());
        layout_seekbar.setAlpha((mKaraokeData!= null && mKaraokeData.isEnable())?1f:0.5f);
    }

    //蓝讯设置k歌数据
    private void setData(){
        // Requests go out only for LanXun and never for JieLi; the response is just logged and a
        // timeout is ignored.
        if(SDKUtils.getInstance().isJieLi()) return;
        if(!SDKUtils.getInstance().isLanXun()) return;
        // The request carries every field of mKaraokeData, not only the one that changed.
        KaraokeRequest request = new KaraokeRequest(mKaraokeData);
        SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                LogUtils.d("Karaoke setData", response);
            }

            @Override
            public void onTimeout(Request request) {

            }
        });
    }

}

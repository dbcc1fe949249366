/*
 * Tracks music-stream audio focus through a process-wide singleton and pauses or resumes the
 * shared JL_MediaPlayer when the system reports focus changes. init must run with a Context before
 * requestAudioFocus or abandonAudioFocus, because both use the AudioManager that init obtains. The
 * single focus listener records the latest focus code in state and sets or clears isResume. It
 * then posts the matching event to every registered OnAudioFocusChangeCallback through mHandler.
 * release clears all of this and drops the singleton, so the next getInstance builds a fresh
 * manager that needs init again.
 */
package com.jieli.audio.media_player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AudioFocusManager {
    private final static String TAG = "AudioFocusManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AudioFocusManager instance;

    private Context mContext;

    private AudioManager mAudioManager;

    /**
     * -1 means no known focus; otherwise it holds the last focus code from a granted request or
     * from the listener.
     */
    private int state = -1;

    //重新开始播放的标志
    public boolean isResume;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    private final Set<OnAudioFocusChangeCallback> callbackList = new HashSet<>();

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance, and every callback runs on that thread.
     */
    private final Handler mHandler = new Handler();

    public void init(Context context) {
        // Later calls are ignored until release sets mContext back to null.
        if (this.mContext != null) {
            return;
        }
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isHasAudioFocus() {
        return state == AudioManager.AUDIOFOCUS_GAIN;
    }

    public boolean isMusicPlay() {
        return mAudioManager != null && mAudioManager.isMusicActive();
    }

    public void release() {
        mAudioManager = null;
        mContext = null;
        callbackList.clear();
        // Drops callbacks already posted but not yet run, so none fire after release.
        mHandler.removeCallbacksAndMessages(null);
        // The next getInstance creates a new manager whose mContext is null, so init works again.
        instance = null;
    }

    /**
     * 注册音频焦点改变回调
     *
     * @param callback 回调
     */
    public void registerOnAudioFocusChangeCallback(OnAudioFocusChangeCallback callback) {
        if (callback != null) {
            callbackList.add(callback);
        }
    }

    /**
     * 注销音频焦点改变回调
     *
     * @param callback 回调
     */
    public void unregisterOnAudioFocusChangeCallback(OnAudioFocusChangeCallback callback) {
        if (callback != null) {
            callbackList.remove(callback);
        }
    }

    /**
     * 请求音频焦点
     *
     * @return true 表示请求焦点成功, false 表示请求焦点失败
     */
    public boolean requestAudioFocus() {
        int result = mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Log.d(TAG, "requestAudioFocus: " + result + "\t" + Thread.currentThread().getName());
        // A fresh explicit request cancels any automatic resume left pending by an earlier loss.
        isResume = false;
        boolean res = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (res) {
            // The grant result is stored here because the system does not call the listener for
            // the app's own successful request.
            state = AudioManager.AUDIOFOCUS_GAIN;
            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            // A failed or delayed request leaves isHasAudioFocus false.
            state = -1;
        }
        return res;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    private void onAudioFocusLossTransient() {
        mHandler.post(() -> {
            // Copying the set lets a callback register or unregister while the loop runs without a
            // ConcurrentModificationException.
            HashSet<OnAudioFocusChangeCallback> list = new HashSet<>(callbackList);
            for (OnAudioFocusChangeCallback listener : list) {
                listener.onAudioFocusLossTransient();
            }
        });
    }

    private void onAudioFocusGain() {
        mHandler.post(() -> {
            HashSet<OnAudioFocusChangeCallback> list = new HashSet<>(callbackList);
            for (OnAudioFocusChangeCallback listener : list) {
                listener.onAudioFocusGain();
            }
        });
    }

    private void onAudioFocusLossTransientCanDuck() {
        mHandler.post(() -> {
            HashSet<OnAudioFocusChangeCallback> list = new HashSet<>(callbackList);
            for (OnAudioFocusChangeCallback listener : list) {
                listener.onAudioFocusLossTransientCanDuck();
            }
        });
    }

    private void onAudioLoss() {
        mHandler.post(() -> {
            HashSet<OnAudioFocusChangeCallback> list = new HashSet<>(callbackList);
            for (OnAudioFocusChangeCallback listener : list) {
                listener.onAudioLoss();
            }
        });
    }

    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Before init or after release the change is ignored, so state and the player stay
            // untouched.
            if (mContext == null || mAudioManager == null) {
                return;
            }
            JL_MediaPlayer player = JL_MediaPlayer.instantiate(mContext);
            // The raw code is kept, so any loss code makes isHasAudioFocus return false until
            // focus is regained.
            state = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: { //获取到焦点, 可以播放
                    Log.i(TAG, "gain focus"
                            + " sco=" + mAudioManager.isBluetoothScoOn()
                            + "\tA2dp=" + mAudioManager.isBluetoothA2dpOn()
                            + "\t phone=" + mAudioManager.isSpeakerphoneOn());
                    if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // Playback restarts only if an earlier loss paused a playing track, and the
                    // flag is cleared so it resumes only once.
                    if (isResume) {
                        isResume = false;
                        player.play();
                    }
                    onAudioFocusGain();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: { //失去焦点
                    Log.i(TAG, "loss focus");
                    // On a permanent loss pause is always called, but isResume is set only when
                    // something was actually playing.
                    if (player.isPlaying()) {
                        isResume = true;
                    }
                    player.pause();
                    onAudioLoss();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: { //暂时失去焦点
                    Log.i(TAG, "loss focus tansient");
                    if (player.isPlaying()) {
                        isResume = true;
                        player.pause();
                    }
                    onAudioFocusLossTransient();
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: { //暂时失去焦点, 可降低音量继续播放
                    Log.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK focus");
                    // Ducking does not pause the player or touch isResume; lowering the volume is
                    // left to the callbacks.
                    onAudioFocusLossTransientCanDuck();
                    break;
                }
            }
        }
    };

    /**
     * All four methods are called on mHandler's thread, after the player has already been paused
     * or resumed.
     */
    public interface OnAudioFocusChangeCallback {
        void onAudioFocusLossTransient();

        void onAudioFocusGain();

        void onAudioFocusLossTransientCanDuck();

        void onAudioLoss();
    }
}

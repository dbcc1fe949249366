package com.transsion.oraimosound.widget.audio.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one raw resource at a time with a MediaPlayer and reports to a MediaManagerListener:
 * onPrepare once the track is loaded, onProgressUpdate every PROGRESS_INTERVAL ms while playing,
 * onPlayCompletion at its end. release() drops the player; isRelease() tells that state.
 */
public class MediaManager {

    private static final long PROGRESS_INTERVAL = 200;

    private final Context mContext;
    /**
     * Posts to the main looper, so the listener is always called on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private MediaManagerListener mListener;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer == null) return;
            if (mListener != null) {
                int duration = mMediaPlayer.getDuration();
                int currentTime = mMediaPlayer.getCurrentPosition();
                // The long keeps the multiplication from overflowing int on long tracks: 1500 ms
                // of 6000 ms gives 25.
                int progress = duration > 0 ? (int) (currentTime * 100L / duration) : 0;
                mListener.onProgressUpdate(progress, currentTime, duration);
            }
            // The chain stops by itself once the player is paused or finished.
            if (mMediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaManager(Context context) {
        // The application context keeps the player from holding an activity.
        mContext = context.getApplicationContext();
    }

    public void setMediaManagerListener(MediaManagerListener listener) {
        mListener = listener;
    }

    /** Loads resId in a new player and plays it. */
    public void doPlay(int resId) {
        release();
        // create returns a prepared player, or null if the resource can't be played. Then the
        // listener is not told anything.
        mMediaPlayer = MediaPlayer.create(mContext, resId);
        if (mMediaPlayer == null) return;
        mMediaPlayer.setOnCompletionListener(mp -> {
            // The last update can be below 100, because updates stop here.
            mHandler.removeCallbacks(mProgressRunnable);
            if (mListener != null) mListener.onPlayCompletion();
        });
        if (mListener != null) mListener.onPrepare();
        start();
    }

    public void start() {
        if (mMediaPlayer == null) return;
        mMediaPlayer.start();
        // Removing before posting keeps a single update chain when start is called while already
        // playing.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    public void pause() {
        if (mMediaPlayer == null) return;
        mMediaPlayer.pause();
        mHandler.removeCallbacks(mProgressRunnable);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /** Audio session id of the player, for a Visualizer; 0 (the output mix) without one. */
    public int getMediaPlayerId() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getAudioSessionId();
    }

    public void release() {
        // Updates stop before the player goes, so the runnable never reads a released player.
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isRelease() {
        return mMediaPlayer == null;
    }
}

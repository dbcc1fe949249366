package com.transsion.oraimosound.other;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.Utils;

/**
 * Plays one raw sound over and over until stopped; a new play replaces the sound playing.
 */
public final class MediaPlayUtils {

    private static final MediaPlayUtils INSTANCE = new MediaPlayUtils();

    private MediaPlayer mMediaPlayer;

    public static MediaPlayUtils getInstance() {
        return INSTANCE;
    }

    public void play(int rawResId) {
        // The previous player is released first, so at most one sound plays.
        stop();
        mMediaPlayer = MediaPlayer.create(Utils.getApp(), rawResId);
        // create returns null when the resource cannot be played. The old sound has already
        // stopped by then.
        if (mMediaPlayer == null) return;
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}

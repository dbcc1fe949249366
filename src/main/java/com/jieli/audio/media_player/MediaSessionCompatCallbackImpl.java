/*
 * Passes transport commands from the media session (play, pause, next, previous) to the matching
 * JL_MediaPlayer calls, logging each one.
 */
package com.jieli.audio.media_player;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

public class MediaSessionCompatCallbackImpl extends MediaSessionCompat.Callback {

    private final JL_MediaPlayer mJl_mediaPlayer;
    private static String TAG = MediaSessionCompatCallbackImpl.class.getSimpleName();

    MediaSessionCompatCallbackImpl(JL_MediaPlayer mJl_MediaPlayer) {
        mJl_mediaPlayer = mJl_MediaPlayer;
    }

    @Override
    public void onPlay() {
        super.onPlay();
        Log.d(TAG, "MediaSessionCompat PLAY");
        this.mJl_mediaPlayer.play();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "MediaSessionCompat PAUSE");
        // While the audio focus manager's isResume flag is set, a pause request is turned into
        // play instead.
        if (AudioFocusManager.getInstance().isResume) {
            this.mJl_mediaPlayer.play();
        } else {
            this.mJl_mediaPlayer.pause();
        }
    }

    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        Log.d(TAG, "MediaSessionCompat onSkipToNext");
        this.mJl_mediaPlayer.playNext();
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        Log.d(TAG, "MediaSessionCompat onSkipToPrevious");
        this.mJl_mediaPlayer.playPrev();
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        super.onPlayFromMediaId(mediaId, extras);
        Log.d(TAG, "MediaSessionCompat onPlayFromMediaId");
    }
}

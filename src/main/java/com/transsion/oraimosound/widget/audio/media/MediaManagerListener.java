/*
 * Callbacks a media player reports to: preparation, progress with times, and playback end.
 */
package com.transsion.oraimosound.widget.audio.media;

/**
 * 描述：MediaManager监听器
 */
public interface MediaManagerListener {

    void onPrepare();

    void onProgressUpdate(int progress,int currentTime,int duration);

    void onPlayCompletion();
}

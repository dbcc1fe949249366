/*
 * Plays a raw 16 kHz mono 16-bit PCM file through one reused AudioTrack in stream mode. play()
 * calls init() to stop earlier playback, open the file and size the buffer, then a background
 * thread copies the file into the track. The shared field in marks which playback is current:
 * stop() or a new play() replaces it, and the old thread then exits.
 */
package com.zlw.main.recorderlib.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayUtils {
    AudioTrack mAudioTrack;
    volatile FileInputStream in;
    byte[] mBuffer;
    int mMiniBufferSize;
    File file;
    static PlayUtils instance;
    /**
     * Created on first call and returned on every later call.
     */
    public static PlayUtils getInstance(){
        if (instance == null){
            instance = new PlayUtils();
        }
        return instance;
    }
    /**
     * If opening the file fails the error is only logged and in stays null, since stop() already
     * cleared it, so the thread writes nothing.
     */
    private void init(String path)  {
        try {
            stop();
            file = new File(path);
            in = new FileInputStream(file);
            int sampleRate = 16000;
            mMiniBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The track is built once; later calls reuse it and only size a fresh buffer.
            if (mAudioTrack == null) {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        mMiniBufferSize, AudioTrack.MODE_STREAM);
            }
            mBuffer = new byte[mMiniBufferSize];
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.d(e);
        }
    }
    public void play(String path){
        init(path);
        // Local copies let the thread compare against in and notice when another call replaced the
        // stream.
        final FileInputStream stream = in;
        final byte[] buffer = mBuffer;
        new Thread(()->{
            try {
                mAudioTrack.play();
                int count = 0;
                try{
                    // The loop ends at end of file, or when stop() or another call replaces in;
                    // each read writes only count bytes.
                    while (stream != null && in == stream && mAudioTrack != null && (count = stream.read(buffer)) != -1){
                        try {
                            mAudioTrack.write(buffer, 0, count);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after end of file or an error while this stream is still current, closing the
            // file but keeping the track for the next play.
            if (in == stream) {
                stop();
            }
        }).start();
    }
    /**
     * Closing and clearing in is what ends a running copy thread, since its loop checks in before
     * each read.
     */
    public void stop(){
        try{
            if (mAudioTrack != null){
                mAudioTrack.stop();
            }
            if (in != null){
                in.close();
                in = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

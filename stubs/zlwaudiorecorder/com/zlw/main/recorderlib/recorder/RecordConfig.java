// Stand-in for ZlwAudioRecorder's RecordConfig: the AudioRecord settings of a recording.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class RecordConfig {

    /** The microphone, as setSource takes it. */
    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRate = 16000;

    public int getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public void setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Only PCM exists in this stub, unlike ZlwAudioRecorder, which also offers MP3 and WAV.
     */
    public enum RecordFormat {
        /** Raw samples as AudioRecord gives them. */
        PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}

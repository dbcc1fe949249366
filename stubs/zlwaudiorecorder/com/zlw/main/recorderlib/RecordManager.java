// Stand-in for ZlwAudioRecorder's RecordManager: records raw PCM with Android's AudioRecord into a
// new file "record_<yyyyMMdd_HHmmss_SSS>.pcm" of the record folder. Listeners are called on the
// main thread: RECORDING on start, STOP on stop, then the result file and FINISH once the file is
// closed; a recorder that cannot start reports onError.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig mConfig = new RecordConfig();
    private RecordConfig.RecordFormat mFormat = RecordConfig.RecordFormat.PCM;
    private int mSource = RecordConfig.SOURCE_MIC;
    private String mRecordDir;
    private RecordStateListener mStateListener;
    private RecordResultListener mResultListener;
    private volatile RecordState mState = RecordState.IDLE;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** AudioRecord needs no application context and there is no log switch: nothing to set up. */
    public void init(Application application, boolean showLog) {
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mFormat = format;
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public RecordState getState() {
        return mState;
    }

    public void start() {
        if (mState != RecordState.IDLE) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(mConfig.getSampleRate(), mConfig.getChannelConfig(), mConfig.getEncodingConfig());
        AudioRecord record = new AudioRecord(mSource, mConfig.getSampleRate(), mConfig.getChannelConfig(),
                mConfig.getEncodingConfig(), bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            postError("AudioRecord could not be initialised");
            return;
        }
        File dir = new File(mRecordDir);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // The format here only picks the file's extension and the bytes are always raw samples,
        // unlike ZlwAudioRecorder, which encodes MP3 and writes WAV headers for those formats.
        File file = new File(dir, "record_" + name + mFormat.getExtension());
        record.startRecording();
        setState(RecordState.RECORDING);
        int channels = mConfig.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int sampleBytes = mConfig.getEncodingConfig() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        long bytesPerSecond = (long) mConfig.getSampleRate() * channels * sampleBytes;
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            long startTime = System.nanoTime() / 1_000_000;
            long written = 0;
            try (OutputStream out = new FileOutputStream(file)) {
                while (mState == RecordState.RECORDING) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                    // A microphone delivers in real time; a read that returns early (as on a host
                    // without one) waits here, so the file never runs ahead of the clock.
                    long ahead = startTime + written * 1000 / bytesPerSecond - System.nanoTime() / 1_000_000;
                    if (ahead > 0) {
                        try {
                            Thread.sleep(ahead);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                postError(e.toString());
            }
            record.stop();
            record.release();
            mMainHandler.post(() -> {
                if (mResultListener != null) {
                    mResultListener.onResult(file);
                }
            });
            setState(RecordState.FINISH);
            mState = RecordState.IDLE;
        }, "RecordManager").start();
    }

    public void stop() {
        if (mState == RecordState.RECORDING) {
            setState(RecordState.STOP);
        }
    }

    private void setState(RecordState state) {
        mState = state;
        mMainHandler.post(() -> {
            if (mStateListener != null) {
                mStateListener.onStateChange(state);
            }
        });
    }

    private void postError(String error) {
        mMainHandler.post(() -> {
            if (mStateListener != null) {
                mStateListener.onError(error);
            }
        });
    }
}

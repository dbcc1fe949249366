/*
 * Turns the FFT frames of an audio session into bar heights and draws them. playWithSessionId
 * attaches a Visualizer to the session. Its FFT callback converts each frame with toMagnitudes
 * into BAR_COUNT values in 0..1 and passes them to onFftDataCapture, which swaps in the new array
 * and posts a redraw. onDraw reads that array once and draws one bar per value up from the bottom
 * edge. release detaches the Visualizer and zeroes every bar; playWithSessionId calls it first, so
 * only one Visualizer is held at a time.
 */
package com.transsion.oraimosound.widget.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.transsion.oraimosound.widget.audio.visualize.VisualizeCallback;

/**
 * Spectrum bars of the audio session being played: a Visualizer on the session captures FFT
 * frames, each becomes one magnitude per bar (0 - 1), drawn from the bottom up.
 */
public class AudioVisualizeView extends View implements VisualizeCallback {

    private static final int BAR_COUNT = 32;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    /**
     * Replaced as a whole by onFftDataCapture and release rather than edited in place.
     */
    private float[] magnitudes = new float[BAR_COUNT];

    public AudioVisualizeView(Context context) {
        this(context, null);
    }

    public AudioVisualizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    /** Follows the audio session sessionId, dropping the previous one. */
    public void playWithSessionId(int sessionId) {
        release();
        try {
            visualizer = new Visualizer(sessionId);
            // Takes the largest capture size the device allows, which gives the most bins to group
            // into bars. It is set before setEnabled(true), while the new Visualizer is still
            // disabled.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures at half the maximum capture rate, with waveform data off and FFT data on,
            // so only the FFT callback does work.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                    // Runs on the Visualizer's capture thread, so the frame is converted here and
                    // the redraw is posted rather than drawn.
                    AudioVisualizeView.this.onFftDataCapture(toMagnitudes(fft));
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No visualizer for this session (e.g. RECORD_AUDIO refused): the bars stay still.
            LogUtils.e("AudioVisualizeView", e);
            visualizer = null;
        }
    }

    /** fft holds real/imaginary byte pairs; bins are grouped evenly into BAR_COUNT bars. */
    private static float[] toMagnitudes(byte[] fft) {
        float[] result = new float[BAR_COUNT];
        // Two bytes per bin: a 1024-byte frame gives 512 bins and perBar = 512 / 32 = 16, so bar 0
        // takes bins 0-15 and bar 1 takes bins 16-31.
        int bins = fft.length / 2;
        // Kept at 1 or more so a frame with fewer bins than bars still advances; the k < bins
        // check then leaves the bars past the last bin at 0.
        int perBar = Math.max(1, bins / BAR_COUNT);
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            float max = 0;
            for (int k = bar * perBar; k < (bar + 1) * perBar && k < bins; k++) {
                float magnitude = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
                max = Math.max(max, magnitude);
            }
            // A byte pair reaches at most about 181.
            result[bar] = Math.min(1f, max / 128f);
        }
        return result;
    }

    @Override
    public void onFftDataCapture(float[] fft) {
        magnitudes = fft;
        postInvalidate();
    }

    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        magnitudes = new float[BAR_COUNT];
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reads the field once, so a frame swapped in during the draw cannot mix with the previous
        // one.
        float[] values = magnitudes;
        // With a width of 320 and 32 values, each slot is 10 px and the gap is 2.5 px, split
        // across both sides, which leaves a 7.5 px bar.
        float slot = (float) getWidth() / values.length;
        float gap = slot / 4;
        for (int i = 0; i < values.length; i++) {
            // A value of 0 puts top at the bottom edge, giving an empty bar; 1 fills the full
            // height.
            float top = getHeight() * (1 - values[i]);
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, getHeight(), barPaint);
        }
    }
}

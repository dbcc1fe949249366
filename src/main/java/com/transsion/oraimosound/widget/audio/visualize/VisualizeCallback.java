/*
 * Receives each captured frame of FFT data as a float array.
 */
package com.transsion.oraimosound.widget.audio.visualize;

public interface VisualizeCallback {

    void onFftDataCapture(float[] fft);
}

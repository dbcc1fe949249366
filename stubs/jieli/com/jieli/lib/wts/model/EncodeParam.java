// Stand-in for the JieLi WTS encoder library (not served): what to encode (PCM file in, WTS file out).
package com.jieli.lib.wts.model;

public class EncodeParam {
    private final String inFilePath;
    private final String outFilePath;
    /** The app records 16 kHz mono 16-bit PCM; the tones are written at the same rate. */
    private final int inSimpleRate = 16000;
    private final int outSimpleRate = 16000;
    /** 0: no voice-activity trimming. */
    private final float vad = 0f;
    private final int mode = 0;

    public EncodeParam(String inFilePath, String outFilePath) {
        this.inFilePath = inFilePath;
        this.outFilePath = outFilePath;
    }

    public String getInFilePath() { return inFilePath; }
    public String getOutFilePath() { return outFilePath; }
    public int getInSimpleRate() { return inSimpleRate; }
    public int getOutSimpleRate() { return outSimpleRate; }
    public float getVad() { return vad; }
    public int getMode() { return mode; }
}

package com.transsion.oraimosound.other.bean;

/**
 * Noise mode (0 off, 1 noise cancelling, 2 transparency) with its level; a level of -1 is not
 * known yet.
 */
public class NoiseAdjust {

    public byte noiseMode;
    public int level;

    /**
     * Fields are public; the mode and level can be changed after construction.
     */
    public NoiseAdjust(byte noiseMode, int level) {
        this.noiseMode = noiseMode;
        this.level = level;
    }
}

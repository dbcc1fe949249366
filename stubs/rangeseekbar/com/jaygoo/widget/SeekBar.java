// Stand-in for RangeSeekBar's SeekBar: the thumb of a RangeSeekBar, holding its progress.
package com.jaygoo.widget;

public class SeekBar {

    float progress;

    public float getProgress() {
        return progress;
    }
}

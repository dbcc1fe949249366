package com.transsion.oraimosound.manager;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.transsion.oraimosound.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an equalizer curve (one gain per band, -10 to 10) on a LineChart and keeps its values.
 */
public final class EqChartsManager {

    /**
     * The chart is always scaled to -10 .. 10 whatever the data, so curves stay comparable.
     */
    private static final float MIN_GAIN = -10f;
    private static final float MAX_GAIN = 10f;

    private final LineChart mChart;
    private List<Float> mData;

    /**
     * @param drawFilled  fill the area under the curve
     * @param drawCircles mark each band's value with a dot
     */
    public EqChartsManager(LineChart chart, boolean drawFilled, boolean drawCircles) {
        mChart = chart;
        mChart.setDrawFilled(drawFilled);
        mChart.setDrawCircles(drawCircles);
        // Every chart starts with the normal curve colour.
        setIsCustomEQ(false);
    }

    /** null or empty clears the curve. */
    public void setData(List<Float> data) {
        // Copied, so later changes to the caller's list do not alter the stored values. Elements
        // must not be null, because unboxing them would throw.
        mData = data == null ? null : new ArrayList<>(data);
        float[] points = new float[mData == null ? 0 : mData.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = mData.get(i);
        }
        mChart.setPoints(points, MIN_GAIN, MAX_GAIN);
    }

    /** A copy of the shown values; null when cleared with null. */
    public List<Float> getData() {
        // Copied, so callers cannot change the stored curve.
        return mData == null ? null : new ArrayList<>(mData);
    }

    /** The premium custom EQ curve gets its own colour. */
    public void setIsCustomEQ(boolean isCustomEQ) {
        mChart.setColor(ContextCompat.getColor(mChart.getContext(), isCustomEQ ? R.color.uib_eq_line_custom : R.color.uib_eq_line));
    }
}

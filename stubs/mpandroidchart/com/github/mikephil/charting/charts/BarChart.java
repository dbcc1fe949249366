// Stand-in for MPAndroidChart's BarChart: a plain View that draws the bars the app's SportChartsManager gives it;
// only the members that manager calls exist.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarChart extends View {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- Members called by the app's manager/SportChartsManager: the chart draws one bar per
    // value, scaled to the largest value, with its label (if not empty) under it. ----

    private java.util.List<Float> mBarValues = new java.util.ArrayList<>();
    private java.util.List<String> mBarLabels = new java.util.ArrayList<>();
    private final android.graphics.Paint mBarPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final android.graphics.Paint mLabelPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /**
     * MPAndroidChart's BarChart has no setBars; it takes its bars as a BarData through setData.
     */
    public void setBars(java.util.List<Float> values, java.util.List<String> labels) {
        mBarValues = values;
        mBarLabels = labels;
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mLabelPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int count = mBarValues.size();
        if (count == 0) return;
        mLabelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mLabelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        float labelHeight = mLabelPaint.getFontSpacing();
        float chartHeight = getHeight() - labelHeight;
        float max = 0;
        for (Float value : mBarValues) max = Math.max(max, value);
        float slot = (float) getWidth() / count;
        for (int i = 0; i < count; i++) {
            float left = i * slot + slot / 4;
            float right = (i + 1) * slot - slot / 4;
            if (max > 0 && mBarValues.get(i) > 0) {
                canvas.drawRect(left, chartHeight * (1 - mBarValues.get(i) / max), right, chartHeight, mBarPaint);
            }
            if (i < mBarLabels.size() && !android.text.TextUtils.isEmpty(mBarLabels.get(i))) {
                canvas.drawText(mBarLabels.get(i), (left + right) / 2, getHeight() - mLabelPaint.descent(), mLabelPaint);
            }
        }
    }
}

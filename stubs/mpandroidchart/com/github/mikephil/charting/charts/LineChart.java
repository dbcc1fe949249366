// Stand-in for MPAndroidChart's LineChart: a plain View that draws the curve of the points the app's EqChartsManager gives it;
// only the members that manager calls exist.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- Members called by the app's manager/EqChartsManager: the chart draws one curve through
    // evenly spaced values, on a y axis from minY (bottom) to maxY (top); values outside are
    // clamped. ----

    private float[] mValues = new float[0];
    private float mMinY = -1f;
    private float mMaxY = 1f;
    private boolean mDrawFilled;
    private boolean mDrawCircles;
    private final android.graphics.Paint mLinePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final android.graphics.Paint mFillPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final android.graphics.Path mPath = new android.graphics.Path();

    /**
     * MPAndroidChart's LineChart has none of these setters: it takes a LineData through setData,
     * and color, fill and circles are set on each LineDataSet.
     */
    public void setPoints(float[] values, float minY, float maxY) {
        mValues = values;
        mMinY = minY;
        mMaxY = maxY;
        invalidate();
    }

    public void setColor(int color) {
        mLinePaint.setColor(color);
        mFillPaint.setColor(color);
        mFillPaint.setAlpha(0x40);
        invalidate();
    }

    /** Fills the area between the curve and the bottom. */
    public void setDrawFilled(boolean drawFilled) {
        mDrawFilled = drawFilled;
        invalidate();
    }

    /** Marks each value with a dot. */
    public void setDrawCircles(boolean drawCircles) {
        mDrawCircles = drawCircles;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int count = mValues.length;
        if (count == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float pad = radius * 2;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        mLinePaint.setStyle(android.graphics.Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mPath.reset();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            float value = Math.max(mMinY, Math.min(mMaxY, mValues[i]));
            xs[i] = count == 1 ? getWidth() / 2f : pad + width * i / (count - 1);
            ys[i] = pad + height * (mMaxY - value) / (mMaxY - mMinY);
            if (i == 0) mPath.moveTo(xs[i], ys[i]); else mPath.lineTo(xs[i], ys[i]);
        }
        if (mDrawFilled) {
            android.graphics.Path fill = new android.graphics.Path(mPath);
            fill.lineTo(xs[count - 1], getHeight());
            fill.lineTo(xs[0], getHeight());
            fill.close();
            canvas.drawPath(fill, mFillPaint);
        }
        canvas.drawPath(mPath, mLinePaint);
        if (mDrawCircles) {
            mLinePaint.setStyle(android.graphics.Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(xs[i], ys[i], radius, mLinePaint);
            }
        }
    }
}

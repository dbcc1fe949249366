/*
 * Custom view that draws a track arc and, over it, a progress arc with the same geometry in the
 * accent colour. setProgress clamps its input and redraws. onDraw fits the largest square that
 * keeps the round stroke inside the view and sweeps the progress part in proportion to the value.
 */
package com.transsion.oraimosound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.oraimosound.R;

/**
 * Open arc (270 degrees, gap at the bottom) filled clockwise by the progress out of 100; progress
 * beyond 100 shows a full arc.
 */
public class ArcSeekBar extends View {

    /**
     * Angles run clockwise from the 3 o'clock direction, so 135 is the lower left and a 270-degree
     * sweep ends at 405, which is 45 degrees, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int MAX_PROGRESS = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels; on a screen with density 3 the stroke is 36 px.
        float strokeWidth = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.uib_arc_track));
        // Copies the stroke style, cap and width from the track, so only the colour differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.common_accent_color));
    }

    public void setProgress(int progress) {
        // Clamped to the range 0 to 100; for example, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc path, so insetting by half its width keeps the whole
        // stroke inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        // For example, a 200 by 150 view with a 36 px stroke gives inset 18, size 150 - 36 = 114,
        // left 43 and top 18.
        float top = (getHeight() - size) / 2;
        arcRect.set(left, top, left + size, top + size);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // With zero progress only the track is drawn.
        if (progress > 0) {
            // The sweep scales linearly; progress 40 gives 270 * 40 / 100 = 108 degrees.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / MAX_PROGRESS, false, progressPaint);
        }
    }
}

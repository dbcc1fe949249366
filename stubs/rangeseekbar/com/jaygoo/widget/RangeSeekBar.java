// Stand-in for RangeSeekBar in single mode: a horizontal seek bar with one thumb. The range comes
// from android:min and android:max in the layout (default 0 to 100). Dragging moves the thumb and
// reports to the OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final float mMin;
    private final float mMax;
    private final float mThumbRadius;
    private final SeekBar mLeftSeekBar = new SeekBar();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute ids in ascending order, as obtainStyledAttributes requires.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
        // The range comes from the platform's android:max and android:min attributes, unlike the
        // library, which reads its own rsb_max and rsb_min attributes with the same defaults of
        // 100 and 0.
        mMax = array.getFloat(0, 100);
        mMin = array.getFloat(1, 0);
        array.recycle();
        mLeftSeekBar.progress = mMin;
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mThumbRadius / 2);
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public float getMinProgress() {
        return mMin;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setProgress(float value) {
        setProgress(value, false);
    }

    private void setProgress(float value, boolean fromUser) {
        mLeftSeekBar.progress = Math.max(mMin, Math.min(mMax, value));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftSeekBar.progress, mLeftSeekBar.progress, fromUser);
        }
    }

    /** Whether the track runs from bottom (min) to top (max) instead of start to end. */
    boolean isVertical() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = (int) (2 * mThumbRadius);
        int length = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize((isVertical() ? thickness : length) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((isVertical() ? length : thickness) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = mMax > mMin ? (mLeftSeekBar.progress - mMin) / (mMax - mMin) : 0;
        float startX, startY, endX, endY;
        if (isVertical()) {
            startX = endX = getWidth() / 2f;
            startY = getHeight() - getPaddingBottom() - mThumbRadius;
            endY = getPaddingTop() + mThumbRadius;
        } else {
            startY = endY = getHeight() / 2f;
            startX = getPaddingLeft() + mThumbRadius;
            endX = getWidth() - getPaddingRight() - mThumbRadius;
        }
        float thumbX = startX + (endX - startX) * fraction;
        float thumbY = startY + (endY - startY) * fraction;
        int alpha = isEnabled() ? 255 : 110;
        // The track, progress and thumb colours here are fixed, whereas the library takes its
        // colours and thumb look from its own layout attributes.
        mPaint.setColor(0xFF5A5A5A);
        mPaint.setAlpha(alpha);
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        mPaint.setColor(0xFF2DB55D);
        mPaint.setAlpha(alpha);
        canvas.drawLine(startX, startY, thumbX, thumbY, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(thumbX, thumbY, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                setProgress(touchValue(event), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(touchValue(event), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setProgress(touchValue(event), true);
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float touchValue(MotionEvent event) {
        float fraction;
        if (isVertical()) {
            float length = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * mThumbRadius;
            fraction = (getHeight() - getPaddingBottom() - mThumbRadius - event.getY()) / length;
        } else {
            float length = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
            fraction = (event.getX() - getPaddingLeft() - mThumbRadius) / length;
        }
        return mMin + Math.max(0, Math.min(1, fraction)) * (mMax - mMin);
    }
}

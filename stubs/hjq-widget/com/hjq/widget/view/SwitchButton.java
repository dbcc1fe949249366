// Stand-in for the hjq widget SwitchButton: a toggle drawn as a track and a thumb. A tap asks the
// listener first; the listener returns true to accept the new state or false to keep the old one.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends View {

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state; with notify the listener is asked first and may refuse it. */
    public void setChecked(boolean checked, boolean notify) {
        if (notify && mListener != null && !mListener.onCheckedChanged(this, checked)) {
            return;
        }
        mChecked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        float radius = height / 2;
        mPaint.setColor(mChecked ? 0xFF2DB55D : 0xFF5A5A5A);
        mPaint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawCircle(mChecked ? width - radius : radius, radius, radius * 0.8f, mPaint);
    }

    public interface OnCheckedChangeListener {
        /** Returns whether the change is accepted. */
        boolean onCheckedChanged(SwitchButton button, boolean checked);
    }
}

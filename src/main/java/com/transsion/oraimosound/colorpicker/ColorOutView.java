/*
 * Draws a fixed-color ring around the view's center with a filled disk inside it whose color
 * callers set. Both radii come from half the width minus fixed pixel paddings, so the circles
 * scale with the view's width.
 */
package com.transsion.oraimosound.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.oraimosound.R;

public class ColorOutView extends View {

    private int mWidth;
    private int mHeight;

    //padding变化宽度
    private int mPadding = 55;
    private int mInPadding = 65;
    private int strokeWidth = 25;

    // 画笔
    private Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint backPaint;

    public ColorOutView(Context context) {
        this(context,null);
    }

    public ColorOutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorOutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectorPaint.setColor(ContextCompat.getColor(this.getContext(),R.color.pick_our_color));
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(strokeWidth);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(ContextCompat.getColor(context,R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The halved width and height give the center. For a 300px-wide view the ring radius is
        // 95, with its 25px stroke spanning 82.5 to 107.5, and the disk radius is 85.
        mWidth=getWidth()/2;
        mHeight=getHeight()/2;
        canvas.drawCircle(mWidth,mHeight,mWidth-mPadding,selectorPaint);
        // The disk is drawn after the ring, so it covers the ring's inner 2.5px edge.
        canvas.drawCircle(mWidth,mHeight,mWidth-mInPadding,backPaint);
    }

    public void setBackOutColor(int color){
        backPaint.setColor(color);
        invalidate();
    }
}

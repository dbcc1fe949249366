/*
 * Draws the selection marker of a color wheel at a point the caller supplies: a disk in the chosen
 * color over a background disk, ringed by a white stroke. The point and color setters store their
 * value and trigger a redraw.
 */
package com.transsion.oraimosound.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.oraimosound.R;

public class ColorWheelSelector extends View {
    private int mStrokeWidth = 10;
    private int mColor = 0;
    private int mBackColor = 0;

    // 类似是ios调色盘的颜色选择圈，需要显示的半径
    private float selectorRadiusPx = 27f;
    /**
     * Defaults to the origin, so the marker is drawn at the top-left corner until setCurrentPoint
     * is called.
     */
    private PointF currentPoint = new PointF();     // 手指点击位置
    // 画笔
    private Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint selectorInPaint;

    private Paint selectorInBackPaint;

    public ColorWheelSelector(Context context) {
        this(context,null);
    }

    public ColorWheelSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);

    }

    public ColorWheelSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectorPaint.setColor(Color.WHITE);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(mStrokeWidth);
        selectorInPaint = new Paint();
        selectorInBackPaint = new Paint();
        selectorInBackPaint.setStyle(Paint.Style.FILL);
        selectorInBackPaint.setColor(ContextCompat.getColor(context, R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colors are applied at draw time, replacing the transparent color set in the constructor.
        // The back disk shows through only where mColor is translucent, and the default mColor of
        // 0 is fully transparent.
        selectorInBackPaint.setColor(mBackColor);
        canvas.drawCircle(currentPoint.x, currentPoint.y, selectorRadiusPx*1.58f, selectorInBackPaint);
        selectorInPaint.setColor(mColor);
        canvas.drawCircle(currentPoint.x, currentPoint.y, selectorRadiusPx*1.58f, selectorInPaint);

        // With the default radius of 27, both disks have radius 42.66 and the white ring has
        // radius 47.52, drawn with its 10px stroke.
        canvas.drawCircle(currentPoint.x, currentPoint.y, selectorRadiusPx*1.76f, selectorPaint);
    }

    /**
     * Stores the radius without invalidating, so it appears on the next redraw.
     */
    public void setSelectorRadiusPx(float selectorRadiusPx) {
        this.selectorRadiusPx = selectorRadiusPx;
    }

    public void setCurrentPoint(PointF point) {
        // The PointF is kept by reference, so later changes to it move the marker on the next
        // draw.
        this.currentPoint = point;
        invalidate();
    }

    public void setInColor(int color){
        this.mColor = color;
        invalidate();
    }

    public void setInBackColor(int backColor){
        this.mBackColor = backColor;
        invalidate();
    }
}

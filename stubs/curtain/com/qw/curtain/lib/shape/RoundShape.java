// Stand-in for Curtain's RoundShape: a rounded rectangle around the view.
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundShape implements Shape {

    private final float mRadius;

    public RoundShape(float radius) {
        mRadius = radius;
    }

    @Override
    public void drawShape(Canvas canvas, Paint paint, RectF bounds) {
        canvas.drawRoundRect(bounds, mRadius, mRadius, paint);
    }
}

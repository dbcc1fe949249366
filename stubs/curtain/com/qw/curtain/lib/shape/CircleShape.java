// Stand-in for Curtain's CircleShape: a circle around the view.
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleShape implements Shape {

    @Override
    public void drawShape(Canvas canvas, Paint paint, RectF bounds) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.max(bounds.width(), bounds.height()) / 2, paint);
    }
}

// Stand-in for Curtain's Shape: the outline of the hole cut around a highlighted view.
package com.qw.curtain.lib.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface Shape {

    /** Draws the hole for a view occupying bounds. */
    void drawShape(Canvas canvas, Paint paint, RectF bounds);
}

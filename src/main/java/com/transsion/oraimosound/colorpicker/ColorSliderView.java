/*
 * Draws a pill-shaped bar in the subclass's paint and a white ring at currentValue, and maps
 * touches to a 0–1 fraction of the width. Colours come in through baseObserver, which recomputes
 * currentValue and re-emits. Touches come in through update. Both paths send assembleColor()
 * through the one emitter, and subscribers and getColor read from that emitter.
 */
package com.transsion.oraimosound.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Horizontal slider over one component of baseColor. Subclasses say which: resolveValue reads the
 * component (0 - 1) from a colour, configurePaint paints the bar, assembleColor builds the colour
 * of currentValue. A bound ColorObservable sets baseColor; dragging (throttled) emits the
 * assembled colour, with shouldPropagate true on release.
 */
public abstract class ColorSliderView extends View implements ColorObservable, Updatable {

    protected int baseColor = Color.WHITE;
    /**
     * Starts at 1, so before any colour or touch arrives the ring sits at the right end.
     */
    protected float currentValue = 1f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorObservableEmitter emitter = new ColorObservableEmitter();
    private final ThrottledTouchEventHandler handler = new ThrottledTouchEventHandler(this);
    /**
     * In pixels: the dp constant times the screen density, so a density of 2 doubles it.
     */
    private final float selectorRadius;

    private final ColorObserver baseObserver = new ColorObserver() {
        @Override
        public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
            // baseColor is set before assembleColor runs, so the emitted colour is built from the
            // new base.
            baseColor = color;
            currentValue = resolveValue(color);
            invalidate();
            // The colour rebuilt from the new base and value is emitted, not the incoming one, and
            // fromUser and shouldPropagate are passed on unchanged.
            emitter.onColor(assembleColor(), fromUser, shouldPropagate);
        }
    };

    public ColorSliderView(Context context) {
        this(context, null);
    }

    public ColorSliderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectorRadius = Constants.SELECTOR_RADIUS_DP * getResources().getDisplayMetrics().density;
        selectorPaint.setColor(Color.WHITE);
        selectorPaint.setStyle(Paint.Style.STROKE);
        // The ring's stroke is a third of its radius.
        selectorPaint.setStrokeWidth(selectorRadius / 3);
    }

    protected abstract float resolveValue(int color);

    protected abstract void configurePaint(Paint paint);

    protected abstract int assembleColor();

    /** Takes every colour of source as baseColor. */
    public void bind(ColorObservable source) {
        source.subscribe(baseObserver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Configured on every draw so the bar follows the current baseColor.
        configurePaint(barPaint);
        float h = getHeight();
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, barPaint);
        // The centre is clamped to [r, width − r] so the ring is never cut at an edge. With width
        // 300 and r 30, a value of 0 gives 30, 1 gives 270 and 0.5 gives 150.
        float x = Math.max(selectorRadius, Math.min(getWidth() - selectorRadius, currentValue * getWidth()));
        canvas.drawCircle(x, h / 2, selectorRadius, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Goes through the throttled handler, which was built with this view as its
                // Updatable. Returning true on DOWN keeps the rest of the gesture coming here.
                handler.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                // Skips the throttle, so the release position is always applied and emitted with
                // shouldPropagate true.
                update(event);
                return true;
        }
        // CANCEL and other actions fall through to View.
        return super.onTouchEvent(event);
    }

    @Override
    public void update(MotionEvent event) {
        // x over width, clamped to 0–1. With width 200, x 50 gives 0.25, −10 gives 0 and 260 gives
        // 1.
        currentValue = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        emitter.onColor(assembleColor(), true, event.getActionMasked() == MotionEvent.ACTION_UP);
    }

    @Override
    public void subscribe(ColorObserver observer) {
        emitter.subscribe(observer);
    }

    @Override
    public void unsubscribe(ColorObserver observer) {
        emitter.unsubscribe(observer);
    }

    @Override
    public int getColor() {
        // Returns the emitter's colour, not baseColor.
        return emitter.getColor();
    }
}

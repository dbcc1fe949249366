package com.transsion.oraimosound.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.PickColorUtils;

/**
 * Hue/saturation wheel at full brightness: the angle around the centre is the hue, the distance
 * from it the saturation. A ColorOutView rings the wheel and a ColorWheelSelector marks the picked
 * point. Touches (throttled) move the selector and emit the colour to the subscribers: while
 * dragging with shouldPropagate false, on release with true. A release on the centre disc under
 * the selector picks pure white and keeps the touched colour as the last white colour, which
 * setInitialColor(color, true) shows again.
 */
public class ColorPickerView extends FrameLayout implements ColorObservable, Updatable {

    /** Same inset as ColorOutView's disc, so the wheel fills its ring. */
    private static final int WHEEL_PADDING = 65;

    private final ColorWheelSelector selector;
    private final ColorObservableEmitter emitter = new ColorObservableEmitter();
    private final ThrottledTouchEventHandler handler = new ThrottledTouchEventHandler(this);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels. A touch this close to the centre counts as white.
     */
    private final float selectorRadius;

    private float centerX, centerY, radius;
    /** Colour of the point the selector stands on. */
    private int pointColor = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, and the wheel is drawn there.
        setWillNotDraw(false);
        selectorRadius = Constants.SELECTOR_RADIUS_DP * getResources().getDisplayMetrics().density;
        // Added first, so it lies beneath the selector.
        addView(new ColorOutView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selector = new ColorWheelSelector(context);
        selector.setSelectorRadiusPx(selectorRadius);
        addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // For a 400×300 view: 300 / 2 − 65 = 85 px. The floor of 1 keeps the RadialGradient radius
        // positive, since it throws on zero.
        radius = Math.max(Math.min(w, h) / 2f - WHEEL_PADDING, 1);
        // Red repeats at the end to close the circle at 360°. The sweep turns clockwise from 3
        // o'clock, matching atan2 with y pointing down.
        huePaint.setShader(new SweepGradient(centerX, centerY,
                new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        // The white centre fades out over the hue, so saturation is 0 at the centre and 1 at the
        // rim.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        placeSelector();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move events go through the throttle, which may drop some of them.
                handler.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                // The release always passes, so the finished colour is the final position.
                update(event);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void update(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        float distance = (float) Math.hypot(dx, dy);
        // atan2 gives (−180, 180]; adding 360 and taking % 360 maps it to [0, 360). For example,
        // dx 0, dy −10 gives −90, which becomes 270.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches beyond the rim clamp to saturation 1; brightness is always 1.
        pointColor = Color.HSVToColor(new float[]{hue, Math.min(distance / radius, 1f), 1f});
        boolean white = distance <= selectorRadius;
        boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP;
        if (white && finished) {
            // Saved only on release, not while dragging.
            MyUtils.saveLastWhiteColor(PickColorUtils.intToHexString(pointColor));
        }
        // pointColor keeps the touched colour, so the selector stays where the finger was even
        // when white is emitted.
        show(white ? Color.WHITE : pointColor, true, finished);
    }

    /**
     * Puts the selector on color without a user touch. With isWhite the picker stands for pure
     * white, color being the last white colour whose point is shown.
     */
    public void setInitialColor(int color, boolean isWhite) {
        pointColor = color;
        // Reported as not from the user.
        show(isWhite ? Color.WHITE : color, false, false);
    }

    private void show(int color, boolean fromUser, boolean finished) {
        placeSelector();
        selector.setInColor(color);
        emitter.onColor(color, fromUser, finished);
    }

    private void placeSelector() {
        // Before the first layout the radius is 0; onSizeChanged places the selector once the size
        // is known.
        if (radius <= 0) return;
        ColorInfo info = MyUtils.getColorAngleAndRadius(pointColor, radius);
        double angle = Math.toRadians(info.getAngle());
        // getColorAngleAndRadius gives the angle in degrees, hence the conversion above.
        selector.setCurrentPoint(new PointF(centerX + (float) Math.cos(angle) * info.getRadius(),
                centerY + (float) Math.sin(angle) * info.getRadius()));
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
        return emitter.getColor();
    }
}

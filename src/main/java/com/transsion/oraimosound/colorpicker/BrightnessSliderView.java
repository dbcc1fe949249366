/*
 * Maps a color's HSV brightness onto a slider: the value component is read from a color, drawn as
 * a gradient of the base color's hue and saturation, and written back from the slider position.
 */
package com.transsion.oraimosound.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class BrightnessSliderView extends ColorSliderView {

    public BrightnessSliderView(Context context) {
        super(context);
    }

    public BrightnessSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightnessSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the V component, so full-brightness red gives 1 and black gives 0.
     */
    @Override
    protected float resolveValue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2]; // 0 - 1
    }

    @Override
    protected void configurePaint(Paint paint) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Value 0 gives black whatever the hue, and value 1 the brightest form of baseColor, so
        // the gradient runs from black at the top-left to full brightness at the bottom-right.
        hsv[2] = 0;
        int startColor = Color.HSVToColor(hsv);
        hsv[2] = 1;
        int endColor = Color.HSVToColor(hsv);
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected int assembleColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        // Only brightness changes; hue and saturation stay those of baseColor.
        hsv[2] = currentValue;
        return Color.HSVToColor(hsv);
    }
}

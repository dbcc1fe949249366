/*
 * Immutable holder for an angle, a radius and a saturation; the fields are public and final, so
 * the getters and direct field access give the same values.
 */
package com.transsion.oraimosound.colorpicker;

public class ColorInfo {
    public final float angle;
    public final float radius;
    public final float saturation;

    public ColorInfo(float angle, float radius, float saturation) {
        this.angle = angle;
        this.radius = radius;
        this.saturation = saturation;
    }

    public float getAngle() {
        return angle;
    }

    public float getRadius() {
        return radius;
    }

    public float getSaturation() {
        return saturation;
    }

    /**
     * Formats all three fields, for example ColorInfo{angle=90.0, radius=1.0, saturation=0.5}.
     */
    @Override
    public String toString() {
        return "ColorInfo{" +
                "angle=" + angle +
                ", radius=" + radius +
                ", saturation=" + saturation +
                '}';
    }
}

// Stand-in for the hjq ShapeView ShapeDrawableBuilder: rounds the corners of the view's own
// background (a colour, a shape drawable, or a selector of shape drawables).
package com.hjq.shape.builder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {

    private final View mView;
    private final float[] mRadii = new float[8];

    public ShapeDrawableBuilder(View view) {
        mView = view;
    }

    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // GradientDrawable takes x/y pairs clockwise from the top left.
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        return this;
    }

    /**
     * Reshapes only the view's existing background and does nothing without one, unlike ShapeView,
     * which builds the background from the builder's own colour, stroke and shape settings.
     */
    public void intoBackground() {
        Drawable background = mView.getBackground();
        if (background == null) {
            return;
        }
        if (background instanceof ColorDrawable) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(((ColorDrawable) background).getColor());
            background = shape;
        } else {
            background = background.mutate();
        }
        applyRadii(background);
        mView.setBackground(background);
    }

    private void applyRadii(Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadii(mRadii.clone());
        } else if (drawable instanceof DrawableContainer) {
            DrawableContainer.DrawableContainerState state =
                    (DrawableContainer.DrawableContainerState) drawable.getConstantState();
            for (int i = 0; i < state.getChildCount(); i++) {
                applyRadii(state.getChild(i));
            }
        }
    }
}

// Stand-in for GuideView's GuideBuilder: collects the settings of a Guide.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    View mTarget;
    boolean mAutoDismiss;
    int mCorner;
    int mAlpha = 150;
    OnVisibilityChangedListener mListener;
    final List<Component> mComponents = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        mTarget = view;
        return this;
    }

    /** Whether a tap anywhere on the mask dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    /** Corner radius of the highlight, in pixels. */
    public GuideBuilder setHighTargetCorner(int corner) {
        mCorner = corner;
        return this;
    }

    /** Opacity of the mask, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        // Kept as given, unlike GuideView's builder, which throws BuildException outside 0 to 255.
        mAlpha = alpha;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {

        void onShown();

        void onDismiss();
    }
}

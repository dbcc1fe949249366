// Stand-in for GuideView's Guide: a mask over the activity's window with a rounded hole over the
// target view and the components placed around it.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Guide {

    private final GuideBuilder mBuilder;
    private MaskView mMask;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        mMask = new MaskView(activity);
        for (Component component : mBuilder.mComponents) {
            mMask.addComponent(component.getView(activity.getLayoutInflater()), component);
        }
        mMask.setOnClickListener(v -> {
            if (mBuilder.mAutoDismiss) {
                dismiss();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mMask,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onShown();
        }
    }

    public void dismiss() {
        if (mMask == null || mMask.getParent() == null) {
            return;
        }
        ((ViewGroup) mMask.getParent()).removeView(mMask);
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onDismiss();
        }
    }

    private final class MaskView extends FrameLayout {

        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Component> mComponents = new ArrayList<>();
        private final RectF mTargetRect = new RectF();

        MaskView(Context context) {
            super(context);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
        }

        void addComponent(View view, Component component) {
            mComponents.add(component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        private void findTarget() {
            int[] self = new int[2];
            int[] target = new int[2];
            getLocationOnScreen(self);
            mBuilder.mTarget.getLocationOnScreen(target);
            float left = target[0] - self[0];
            float top = target[1] - self[1];
            mTargetRect.set(left, top, left + mBuilder.mTarget.getWidth(), top + mBuilder.mTarget.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            findTarget();
            for (int i = 0; i < mComponents.size(); i++) {
                Component component = mComponents.get(i);
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                float x;
                if (component.getFitPosition() == Component.FIT_START) {
                    x = mTargetRect.left;
                } else if (component.getFitPosition() == Component.FIT_END) {
                    x = mTargetRect.right - width;
                } else {
                    x = mTargetRect.centerX() - width / 2f;
                }
                float y = component.getAnchor() == Component.ANCHOR_TOP ? mTargetRect.top - height : mTargetRect.bottom;
                int left = (int) x + component.getXOffset();
                int top = (int) y + component.getYOffset();
                child.layout(left, top, left + width, top + height);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(mBuilder.mAlpha << 24);
            canvas.drawRoundRect(mTargetRect, mBuilder.mCorner, mBuilder.mCorner, mClearPaint);
            canvas.restoreToCount(layer);
        }
    }
}

// Stand-in for Curtain: a guide overlay. It dims the whole activity in a dialog, leaves a hole of
// the given shape over the highlighted view, and shows the top view layout above it.
package com.qw.curtain.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qw.curtain.lib.shape.Shape;

public class Curtain {

    private final FragmentActivity mActivity;
    private View mTarget;
    private Shape mShape;
    private boolean mNoAnimation;
    private int mTopLayoutId;

    public Curtain(FragmentActivity activity) {
        mActivity = activity;
    }

    public Curtain(Fragment fragment) {
        this(fragment.requireActivity());
    }

    /** The view to highlight and the shape of its hole. */
    public Curtain withShape(View view, Shape shape) {
        mTarget = view;
        mShape = shape;
        return this;
    }

    public Curtain setNoCurtainAnimation(boolean noAnimation) {
        mNoAnimation = noAnimation;
        return this;
    }

    public Curtain setTopView(@LayoutRes int layoutId) {
        mTopLayoutId = layoutId;
        return this;
    }

    /** Shows the curtain; the returned dialog holds the top view. */
    Dialog show() {
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new HollowLayout(mActivity, mTarget, mShape);
        if (mTopLayoutId != 0) {
            LayoutInflater.from(mActivity).inflate(mTopLayoutId, root, true);
        }
        dialog.setContentView(root);
        dialog.setCancelable(false);
        if (mNoAnimation) {
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.show();
        return dialog;
    }

    /** Dims everything but the target's shape. */
    private static final class HollowLayout extends FrameLayout {

        private final View mTarget;
        private final Shape mShape;
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HollowLayout(Context context, View target, Shape shape) {
            super(context);
            mTarget = target;
            mShape = shape;
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xAA000000);
            if (mTarget != null && mShape != null) {
                int[] self = new int[2];
                int[] target = new int[2];
                getLocationOnScreen(self);
                mTarget.getLocationOnScreen(target);
                float left = target[0] - self[0];
                float top = target[1] - self[1];
                mShape.drawShape(canvas, mClearPaint,
                        new RectF(left, top, left + mTarget.getWidth(), top + mTarget.getHeight()));
            }
            canvas.restoreToCount(layer);
        }
    }
}

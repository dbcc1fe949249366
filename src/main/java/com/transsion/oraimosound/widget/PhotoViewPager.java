/*
 * A photo ViewPager that does not intercept a touch event when the parent's interception throws an
 * index error, so the gesture goes on to the child.
 */
package com.transsion.oraimosound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

/** desc : 照片浏览 ViewPager */
public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only these two exception types are caught; any other still propagates.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
            // 触摸点下标越界时不拦截事件
        }
        return false;
    }
}

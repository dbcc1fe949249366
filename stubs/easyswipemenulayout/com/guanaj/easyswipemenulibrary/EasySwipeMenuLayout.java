// Stand-in for EasySwipeMenuLayout: a row whose content slides sideways to show a menu.
// The content is the first child with width match_parent; children before it form the left menu
// (shown by swiping right), children after it the right menu (shown by swiping left).
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class EasySwipeMenuLayout extends ViewGroup {

    private boolean mCanLeftSwipe = true;
    private boolean mCanRightSwipe = true;
    private int mLeftMenuWidth;
    private int mRightMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private final int mTouchSlop;
    private final Scroller mScroller;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /** Whether a swipe to the left may show the right menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
    }

    /** Whether a swipe to the right may show the left menu. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        mCanRightSwipe = canRightSwipe;
    }

    /** Closes any open menu at once. */
    public void resetStatus() {
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int contentWidth = 0;
        int content = contentIndex();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i == content) {
                contentWidth = child.getMeasuredWidth();
            }
        }
        int width = resolveSize(contentWidth, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children that fill the height get the row's height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int content = contentIndex();
        int left = 0;
        for (int i = content - 1; i >= 0; i--) {
            View child = getChildAt(i);
            left -= child.getMeasuredWidth();
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        mLeftMenuWidth = -left;
        int right = 0;
        for (int i = content; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(right, 0, right + child.getMeasuredWidth(), child.getMeasuredHeight());
            right += child.getMeasuredWidth();
        }
        mRightMenuWidth = getChildCount() > 0 ? right - getChildAt(content).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                mScroller.forceFinished(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mLastX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the content while a menu is open only closes the menu.
                View content = getChildAt(contentIndex());
                if (getScrollX() != 0 && content != null
                        && mDownX >= content.getLeft() - getScrollX() && mDownX < content.getRight() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int min = mCanRightSwipe ? -mLeftMenuWidth : 0;
                int max = mCanLeftSwipe ? mRightMenuWidth : 0;
                int x = (int) (getScrollX() + mLastX - event.getX());
                scrollTo(Math.max(min, Math.min(max, x)), 0);
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The menu stays open when more than half of it shows.
                int scrollX = getScrollX();
                if (scrollX > mRightMenuWidth / 2 && scrollX > 0) {
                    smoothScrollTo(mRightMenuWidth);
                } else if (-scrollX > mLeftMenuWidth / 2 && scrollX < 0) {
                    smoothScrollTo(-mLeftMenuWidth);
                } else {
                    smoothScrollTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }
}

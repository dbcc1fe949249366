// Stand-in for the hjq widget CountdownView: a TextView that counts the seconds down while it is
// disabled, then shows the end text and is enabled again.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView implements Runnable {

    private int mTotalSecond = 60;
    private int mCurrentSecond;
    private CharSequence mEndText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Length of the next countdown, in seconds. */
    public void setTotalTime(int totalTime) {
        mTotalSecond = totalTime;
    }

    /** Starts counting down; endText is shown when the count reaches zero. */
    public void start(CharSequence endText) {
        mEndText = endText;
        mCurrentSecond = mTotalSecond;
        removeCallbacks(this);
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (mCurrentSecond <= 0) {
            setText(mEndText);
            setEnabled(true);
            return;
        }
        setText(mCurrentSecond + " s");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}

/*
 * Draws a square view holding a circle: a ring or, in button mode, a solid disc in the unreached
 * colour; when checked and not in button mode, a clockwise arc from twelve o'clock covering
 * progress/maxProgress of the turn; and centred text that wraps onto several lines when it is too
 * wide for the circle. intBarColor chooses the three colours from the four combinations of button
 * mode and checked state, and both setters for those flags recompute them before invalidating.
 * onMeasure sets the radius and the arc bounds from the smaller measured side, and onDrawCircle
 * draws against those values in a canvas translated to the circle's top-left corner.
 */
package com.transsion.oraimosound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.oraimosound.R;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressBar extends View {
    private Paint mPaint;
    private TextPaint mTextPaint;
    private int mRadius;
    private String mText;
    private int mTextColor;
    private int mTextSize;
    private int mTextMargin;
    private int mReachedColor;
    private int mReachedHeight;
    private int mUnReachedColor;
    private int mUnReachedHeight;
    private boolean mIsHiddenText;
    /**
     * The arc sweeps progress/maxProgress of 360 degrees, so 25 of 100 gives 90 degrees; the
     * setters store values as given.
     */
    private float progress = 0f;
    private float maxProgress = 100f;
    private boolean isChecked;
    private Rect mTextRect = new Rect();
    private RectF mArcRectF;
    private int mMaxStrokeWidth;
    private int mTextHeight;
    private int mTextWidth;
    private int mMaxUnReachedEndX;
    private boolean isButtonMode = false;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sizes are given in dp/sp and converted to pixels for the current display; the radius set
     * here only lasts until the first onMeasure.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextColor = Color.parseColor("#82E600");
        mTextSize = sp2px(context, 18);

        mTextMargin = dp2px(context, 5);

        mReachedColor = Color.parseColor("#82E600");
        mReachedHeight = dp2px(context, 1);

        mUnReachedColor = Color.parseColor("#797979");
        mUnReachedHeight = dp2px(context, 1);

        mIsHiddenText = false;

        mRadius = dp2px(context, 16);

        mText = "";
        // This runs intBarColor with button mode still false, so the three parsed colours above
        // are replaced by the unchecked ring colours before the first draw.
        setChecked(false);
    }

    /**
     * In button mode the disc is filled, so reached and unreached share one colour; in ring mode a
     * checked bar shows an accent ring with the arc in the head colour on top.
     */
    public void intBarColor() {
        if (isButtonMode) {
            if (isChecked) {
                mTextColor = Color.BLACK;
                mUnReachedColor = ContextCompat.getColor(getContext(), R.color.common_accent_color);
                mReachedColor = ContextCompat.getColor(getContext(), R.color.common_accent_color);
            } else {
                mTextColor = ContextCompat.getColor(getContext(), R.color.color_99);
                mUnReachedColor = ContextCompat.getColor(getContext(), R.color.color_item_bg);
                mReachedColor = ContextCompat.getColor(getContext(), R.color.color_item_bg);
            }
        } else {
            if (isChecked) {
                mTextColor = ContextCompat.getColor(getContext(), R.color.common_accent_color);
                mUnReachedColor = ContextCompat.getColor(getContext(), R.color.common_accent_color);
                mReachedColor = ContextCompat.getColor(getContext(), R.color.common_text_head_color);
            } else {
                mTextColor = ContextCompat.getColor(getContext(), R.color.common_text_head_color);
                mUnReachedColor = ContextCompat.getColor(getContext(), R.color.common_text_head_color);
                mReachedColor = ContextCompat.getColor(getContext(), R.color.common_text_head_color);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Example: a measured size of 100x80 with 8 px of left and right padding and no stroke
        // gives defaultSize 80 and radius (80-16-0)/2 = 32.
        int defaultSize = Math.min(defaultWidth, defaultHeight);
        mRadius = (defaultSize - getPaddingLeft() - getPaddingRight() - mMaxStrokeWidth) / 2;

        if (mArcRectF == null) {
            mArcRectF = new RectF();
        }
        // The arc bounds start at the origin because onDrawCircle has already translated the
        // canvas to the circle's bounding box.
        mArcRectF.set(0, 0, mRadius * 2, mRadius * 2);
        // Both sides get the smaller size, so the view is always square.
        setMeasuredDimension(defaultSize, defaultSize);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawCircle(canvas);
    }

    private void onDrawCircle(Canvas canvas) {
        // The save here is paired with the restore at the end, so the translation does not carry
        // over into later drawing.
        canvas.save();

        // 画布移到圆的外接矩形左上角
        canvas.translate(getPaddingLeft() + mMaxStrokeWidth / 2, getPaddingTop() + mMaxStrokeWidth / 2);

        // FILL turns the circle into a solid disc and ignores the stroke width; STROKE draws only
        // the outline.
        mPaint.setStyle(isButtonMode ? Paint.Style.FILL : Paint.Style.STROKE);

        // 画未达到的圆
        mPaint.setColor(mUnReachedColor);
        mPaint.setStrokeWidth(mUnReachedHeight);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);


        // 画已达到的圆环
        if (!isButtonMode) {
            if (isChecked) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mReachedColor);
                mPaint.setStrokeWidth(mReachedHeight);
                float sweepAngle = (progress * 1.0f) / maxProgress * 360;
                // A start angle of -90 puts the arc at the top, and a positive sweep runs
                // clockwise; at 50 of 100 it ends at six o'clock.
                canvas.drawArc(mArcRectF, -90, sweepAngle, false, mPaint);
            }
        }


        // 画文字
        if (mIsHiddenText || TextUtils.isEmpty(mText)) {

        } else {
            drawText(canvas);
        }

        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setLetterSpacing(0.05f);
        float textWidth = mTextPaint.measureText(mText);
        // Text may use the diameter minus a margin on each side; a radius of 32 with a 5 px margin
        // leaves 54 px.
        float maxWidth = mRadius * 2 - mTextMargin * 2;

        if (textWidth > maxWidth) {
            List<String> lines = splitTextIntoLines(mText, mTextPaint, maxWidth);
            // This is the baseline of the first line, centring the block around the circle's
            // middle: with a radius of 32, a size of 18 and two lines, the baselines are 32 and
            // 50.
            float y = mRadius - (lines.size() * mTextSize / 2f) + mTextSize; // 从上面开始计算位置 调整一下y坐标
            for (String line : lines) {
                canvas.drawText(line, mRadius, y, mTextPaint);
                y += mTextSize;
            }
        } else {
            // Putting the baseline half a text size below the centre places single-line text
            // roughly at the middle of the circle.
            canvas.drawText(mText, mRadius, mRadius + mTextSize / 2f, mTextPaint);
        }

    }

    private List<String> splitTextIntoLines(String text, TextPaint paint, float maxWidth) {
        List<String> lines = new ArrayList<>();
        // StaticLayout breaks the text at word boundaries within the integer width, and each line
        // is then cut out of the original string by its start and end offsets.
        StaticLayout staticLayout = new StaticLayout(text, paint, (int) maxWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);

        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            int start = staticLayout.getLineStart(i);
            int end = staticLayout.getLineEnd(i);
            lines.add(text.substring(start, end));
        }
        return lines;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public CircleProgressBar setButtonMode(boolean buttonMode) {
        isButtonMode = buttonMode;
        intBarColor();
        invalidate();
        return this;
    }

    public CircleProgressBar setText(String text) {
        mText = text;
        invalidate();
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public CircleProgressBar setChecked(boolean checked) {
        isChecked = checked;
        intBarColor();
        invalidate();
        return this;
    }

    public CircleProgressBar setProgress(float progress) {
        this.progress = progress;
        invalidate();
        return this;
    }


    public CircleProgressBar setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
        return this;
    }

    /**
     * The result is truncated toward zero, so 16 dp at density 2.75 gives 44 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}

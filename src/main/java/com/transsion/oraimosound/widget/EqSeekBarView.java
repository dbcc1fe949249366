/*
 * Builds a seven-band vertical slider panel from an inflated layout. Each bar gets a tag for its
 * index, starts at progress 10 and shares this view as its listener. Values are reported as
 * rounded progress minus 10, so a bar's starting position reads as 0. The listener gets the full
 * list of seven values on every change and again when a drag ends. center() adjusts the margins in
 * two rows of children after layout so they line up with the bars.
 */
package com.transsion.oraimosound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;

import java.util.Arrays;
import java.util.List;

public class EqSeekBarView extends FrameLayout implements OnRangeChangedListener {
  private LinearLayout layout_23;
  private LinearLayout layout_56;
  private VerticalRangeSeekBar seekbar_1;
  private VerticalRangeSeekBar seekbar_2;
  private VerticalRangeSeekBar seekbar_3;
  private VerticalRangeSeekBar seekbar_4;
  private VerticalRangeSeekBar seekbar_5;
  private VerticalRangeSeekBar seekbar_6;
  private VerticalRangeSeekBar seekbar_7;
  private ImageView iv_seekbar_bg_7;

  public EqSeekBarView(Context context) {
    this(context, null);
  }

  public EqSeekBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EqSeekBarView(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // The layout is inflated without a parent and then attached by the addView at the end of init.
    View inflate = View.inflate(context, R.layout.view_eq_seekbar, null);
    layout_23 = inflate.findViewById(R.id.layout_23);
    layout_56 = inflate.findViewById(R.id.layout_56);
    seekbar_1 = inflate.findViewById(R.id.seekbar_1);
    seekbar_2 = inflate.findViewById(R.id.seekbar_2);
    seekbar_3 = inflate.findViewById(R.id.seekbar_3);
    seekbar_4 = inflate.findViewById(R.id.seekbar_4);
    seekbar_5 = inflate.findViewById(R.id.seekbar_5);
    seekbar_6 = inflate.findViewById(R.id.seekbar_6);
    seekbar_7 = inflate.findViewById(R.id.seekbar_7);
    iv_seekbar_bg_7 = inflate.findViewById(R.id.iv_seekbar_bg_7);
    // These tags hold each bar's band index, 0 to 6, matching its position in getValues.
    seekbar_1.setTag(0);
    seekbar_2.setTag(1);
    seekbar_3.setTag(2);
    seekbar_4.setTag(3);
    seekbar_5.setTag(4);
    seekbar_6.setTag(5);
    seekbar_7.setTag(6);

    // Progress 10 is the neutral point, because getValues subtracts 10.
    seekbar_1.setProgress(10);
    seekbar_2.setProgress(10);
    seekbar_3.setProgress(10);
    seekbar_4.setProgress(10);
    seekbar_5.setProgress(10);
    seekbar_6.setProgress(10);
    seekbar_7.setProgress(10);

    seekbar_1.setOnRangeChangedListener(this);
    seekbar_2.setOnRangeChangedListener(this);
    seekbar_3.setOnRangeChangedListener(this);
    seekbar_4.setOnRangeChangedListener(this);
    seekbar_5.setOnRangeChangedListener(this);
    seekbar_6.setOnRangeChangedListener(this);
    seekbar_7.setOnRangeChangedListener(this);
    addView(inflate);
  }

  public void center() {
    // Posting delays the work until after layout, since getWidth returns 0 before the views have
    // been measured.
    post(
        () -> {
          int width = layout_23.getWidth();
          // Example: a row width of 300 gives center 100; with children 40 px wide, child 0 gets
          // 100-20+0 minus 2 dp, and child 1 gets 100-40+13 minus 2 dp, using integer division.
          int center = width / 3;

          for (int i = 0; i < layout_23.getChildCount(); i++) {
            View childAt = layout_23.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            // RTL layouts apply the same offset to the right margin so the spacing mirrors.
            if (MyUtils.isRtl()) {
              layoutParams.rightMargin =
                  center
                      - (childAt.getWidth() / 2) * (i + 1)
                      + (childAt.getWidth() * i) / 3
                      - SizeUtils.dp2px(2);
            } else {
              layoutParams.leftMargin =
                  (center
                      - (childAt.getWidth() / 2) * (i + 1)
                      + (childAt.getWidth() * i) / 3
                      - SizeUtils.dp2px(2));
            }

            childAt.setLayoutParams(layoutParams);

            // The second row is indexed with the same i and sized from the first row's child
            // width, so it needs at least as many children as layout_23; its spacing uses a fifth
            // instead of a third, and a raw 5 px nudge is subtracted for the first child and added
            // for the rest.
            View view = layout_56.getChildAt(i);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (MyUtils.isRtl()) {
              layoutParams1.rightMargin =
                  center
                      - (childAt.getWidth() / 2) * (i + 1)
                      + (childAt.getWidth() * i) / 5
                      - (i == 0 ? 5 : -5);
            } else {
              layoutParams1.leftMargin =
                  center
                      - (childAt.getWidth() / 2) * (i + 1)
                      + (childAt.getWidth() * i) / 5
                      - (i == 0 ? 5 : -5);
            }
            view.setLayoutParams(layoutParams1);
          }
        });
  }

  @Override
  public void onRangeChanged(
      RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
    LogUtils.d("onRangeChanged", view.getLeftSeekBar().getProgress(), leftValue);
    if (mOnListener != null) {
      // The whole list is sent on every change, not just the band that moved.
      mOnListener.onChange(getValues());
    }
  }

  OnListener mOnListener;

  /**
   * Example: progress 13.6 rounds to 14 and is reported as 4.0; progress 0 is reported as -10.
   */
  private List<Float> getValues() {
    return Arrays.asList(
        (float) Math.round(seekbar_1.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_2.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_3.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_4.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_5.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_6.getLeftSeekBar().getProgress()) - 10,
        (float) Math.round(seekbar_7.getLeftSeekBar().getProgress()) - 10);
  }

  /**
   * Only one background image is toggled, whichever bar is touched; the bar itself is used only
   * for logging.
   */
  private void selectSeekBar(RangeSeekBar view, boolean isSelect) {
    LogUtils.d("selectSeekBar", view, isSelect);
    iv_seekbar_bg_7.setSelected(isSelect);
  }

  @Override
  public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    selectSeekBar(view, true);
  }

  @Override
  public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    selectSeekBar(view, false);
    // onStop fires once, when the finger lifts, with the final values.
    if (mOnListener != null) {
      mOnListener.onStop(getValues());
    }
  }

  public void setOnListener(OnListener onListener) {
    this.mOnListener = onListener;
  }

  public interface OnListener {
    void onChange(List<Float> values);

    void onStop(List<Float> values);
  }
}

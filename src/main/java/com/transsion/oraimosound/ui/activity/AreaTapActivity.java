/*
 * Shows the tap controls of one earbud at a time, with left and right tabs that switch the tap
 * images and titles. The activity closes at once if the SDK reports no connected device. Otherwise
 * it starts on the left earbud. Under right-to-left layout the two tab backgrounds get mirrored
 * corner radii, so the rounded outer corners stay on the outside.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.view.ShapeTextView;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

public final class AreaTapActivity extends AppActivity {

    ShapeTextView tv_left;
    ShapeTextView tv_right;
    ImageView iv_ear_tap_2;
    ImageView iv_ear_tap_3;
    TextView tv_ear_tap_2_title;
    TextView tv_ear_tap_3_title;
    TextView tv_ear_tap_2_function;
    TextView tv_ear_tap_3_function;

    @Override
    protected int getLayoutId() {
        return R.layout.area_tap_activity;
    }

    @Override
    protected void initView() {
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        iv_ear_tap_2 = findViewById(R.id.iv_ear_tap_2);
        iv_ear_tap_3 = findViewById(R.id.iv_ear_tap_3);
        tv_ear_tap_2_title = findViewById(R.id.tv_ear_tap_2_title);
        tv_ear_tap_3_title = findViewById(R.id.tv_ear_tap_3_title);
        tv_ear_tap_2_function = findViewById(R.id.tv_ear_tap_2_function);
        tv_ear_tap_3_function = findViewById(R.id.tv_ear_tap_3_function);
        setOnClickListener(R.id.tv_left, R.id.tv_right);

        // Only for right-to-left layouts. tv_left gets the 20dp radius in its second and fourth
        // corner arguments and tv_right in its first and third. In left-to-right the backgrounds
        // keep the shape set in the layout.
        if(MyUtils.isRtl()){
            // 处理RTL布局
            tv_left.getShapeDrawableBuilder()
                    .setRadius(0,
                            getResources().getDimensionPixelOffset(R.dimen.dp_20),
                            0,
                            getResources().getDimensionPixelOffset(R.dimen.dp_20))
                    .intoBackground();
            tv_right.getShapeDrawableBuilder()
                    .setRadius(
                            getResources().getDimensionPixelOffset(R.dimen.dp_20),
                            0,
                            getResources().getDimensionPixelOffset(R.dimen.dp_20),
                            0)
                    .intoBackground();
        }
    }

    @Override
    protected void initData() {
        // Leaves when no device is connected. The return stops switchEarbud from running on a
        // finishing screen.
        if(!SDKUtils.getInstance().isConnect()){
            finish();
            return;
        }
        // Starts with the left earbud selected.
        switchEarbud(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                switchEarbud(true);
                break;
            case R.id.tv_right:
                switchEarbud(false);
                break;
        }
    }

    /**
     * Marks one tab as selected and the other as not, then picks the left or right set of images
     * and titles in one step. For example, false selects tv_right and shows the right double-tap
     * and triple-tap images and titles.
     */
    private void switchEarbud(boolean leftEarbud) {
        tv_left.setSelected(leftEarbud);
        tv_right.setSelected(!leftEarbud);
        iv_ear_tap_2.setImageResource(leftEarbud ? R.mipmap.ic_ear_control_left_2 : R.mipmap.ic_ear_control_right_2);
        iv_ear_tap_3.setImageResource(leftEarbud ? R.mipmap.ic_ear_control_left_3 : R.mipmap.ic_ear_control_right_3);
        tv_ear_tap_2_title.setText(leftEarbud ? R.string.double_tap_left_ear : R.string.double_tap_right_ear);
        tv_ear_tap_3_title.setText(leftEarbud ? R.string.triple_tap_left_ear : R.string.triple_tap_right_ear);
    }
}

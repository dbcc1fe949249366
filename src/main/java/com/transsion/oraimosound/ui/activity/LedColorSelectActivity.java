/*
 * Color picker screen that returns one color to its caller. start passes the current color in the
 * "data" extra, the picker's finished selections update selectColor, and the right title button
 * returns selectColor in "data" with RESULT_OK.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Intent;
import android.view.View;

import com.hjq.base.BaseActivity;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.colorpicker.ColorPickerView;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.PickColorUtils;

public final class LedColorSelectActivity extends AppActivity {
    ColorPickerView colorPickerView;
    int selectColor = -1;
    public static void start(AppActivity activity,int color, BaseActivity.OnActivityCallback callback) {
        Intent intent = new Intent(activity, LedColorSelectActivity.class);
        intent.putExtra("data",color);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.led_color_select_activity;
    }

    @Override
    protected void initView() {
        colorPickerView = findViewById(R.id.colorPickerView);
        // Only selections flagged as finished update selectColor; intermediate ones are ignored.
        colorPickerView.subscribe(((selectColor,fromUser,isFinished) -> {
            if(isFinished){
                if(this.selectColor > 0 && this.selectColor == selectColor)return;
                this.selectColor = selectColor;
            }
        }));
    }

    @Override
    protected void initData() {
        selectColor = getIntent().getIntExtra("data",selectColor);
        // Pure white is not used as the starting color. The last white color stored by MyUtils is
        // shown instead, with true passed to setInitialColor, while any other color starts as
        // given with false.
        if(PickColorUtils.intToHexString(selectColor).equals("#FFFFFF")){
            String hexStr = MyUtils.readLastWhiteColor();
            int color = PickColorUtils.colorStr2Int(hexStr);
            colorPickerView.setInitialColor(color,true);
        }else{
            colorPickerView.setInitialColor(selectColor,false);
        }
    }

    @Override
    public void onRightClick(View view) {
        // If nothing was picked, the color passed in by start goes back unchanged.
        setResult(RESULT_OK,new Intent().putExtra("data", selectColor));
        finish();
    }
}

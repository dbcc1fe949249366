/*
 * Lists FM frequencies as text and highlights the row whose value equals currentFreq.
 * updateCurrentFreq rebinds every row.
 */
package com.transsion.oraimosound.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;

/**
 * desc   :FM频率列表适配器
 */
public class FMRadioAdapter extends BaseQuickAdapter<Float, BaseViewHolder> {

    /**
     * 0 until updateCurrentFreq is called.
     */
    private float currentFreq; // 当前点击的频率

    public FMRadioAdapter() {
        super(R.layout.fm_radio_item);
    }

    public void updateCurrentFreq(float currentFreq) {
        this.currentFreq = currentFreq;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Float item) {
        TextView address = helper.getView(R.id.tv_freq);
        address.setText(String.valueOf(item));
        // The Float is unboxed and compared exactly, so 87.5 matches only the identical float
        // value, not a nearby one.
        address.setSelected(item == currentFreq);
    }
}

/*
 * Binds each scanned CYDeviceBean to a row. MyUtils chooses the product image from the bean and
 * the signal icon from its RSSI.
 */
package com.transsion.oraimosound.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;

/**
 * Scanned headsets: image, name and signal strength.
 */
public class SearchAdapter extends BaseQuickAdapter<CYDeviceBean, BaseViewHolder> {

    public SearchAdapter() {
        super(R.layout.item_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, CYDeviceBean item) {
        // The RSSI value is mapped to a drawable resource, so the row shows a signal icon rather
        // than a number.
        helper.setImageResource(R.id.iv_image, MyUtils.getDeviceImage(item))
                .setText(R.id.tv_name, item.getBleName())
                .setImageResource(R.id.iv_rssi, MyUtils.getRssiImageResId(item.getRssi()));
    }
}

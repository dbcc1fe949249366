/*
 * Binds history records into rows showing a formatted date and a shortened title. It registers
 * delete_button as a child click view, so taps on it reach BaseQuickAdapter's child-click
 * listener.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.other.utils.DateUtils;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<HistoryRecordBean, BaseViewHolder> {
    public HistoryAdapter(Context c, List<HistoryRecordBean> list) {
        super(R.layout.item_history_record, list);
        addChildClickViewIds(R.id.delete_button);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryRecordBean item) {
        holder.setText(R.id.history_date, DateUtils.getFormattedDate(item.getTimestamp()));
        String content = item.getContent();
        // Content over 25 characters shows its first 25 plus "...": 30 characters become 28.
        // Content of 25 characters or fewer is shown whole.
        holder.setText(R.id.history_title,
                content.length() > 25 ? content.substring(0, 25) + "..." : content);
    }
}

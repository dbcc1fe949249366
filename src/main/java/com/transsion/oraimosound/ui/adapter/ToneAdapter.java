package com.transsion.oraimosound.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYToneBean;

/**
 * Prompt tones. The tone in use is marked; an unnamed item at the end opens the recorder.
 */
public class ToneAdapter extends BaseQuickAdapter<CYToneBean, BaseViewHolder> {

    /**
     * Recorded tones a device keeps (MyUtils.generateCustomToneBean numbers them from 1).
     */
    private static final int MAX_CUSTOM = 5;

    /**
     * -1 marks no tone as in use.
     */
    private int selectIndex = -1;

    public ToneAdapter() {
        super(R.layout.item_tone);
    }

    /**
     * The index is an adapter position. Every item is rebound.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, CYToneBean item) {
        // The unnamed create item is never marked, even if its position equals selectIndex.
        boolean selected = getItemPosition(item) == selectIndex && !TextUtils.isEmpty(item.getName());
        helper.setText(R.id.tv_name, MyUtils.getToneName(item))
                .setGone(R.id.tv_select, !selected)
                // Delete is offered on a recorded tone after a long click.
                .setGone(R.id.iv_delete, !(item.isLongClick && item.getIsCustom()));
        helper.itemView.setSelected(selected);
    }

    /**
     * Keeps one unnamed "create" item at the end while fewer than MAX_CUSTOM tones are recorded.
     */
    public void checkCreateItem() {
        int customCount = 0;
        CYToneBean emptyItem = null;
        // If several items are unnamed, the last one found is the one checked below.
        for (CYToneBean t : getData()) {
            if (t.getIsCustom()) {
                customCount++;
            }
            if (TextUtils.isEmpty(t.getName())) {
                emptyItem = t;
            }
        }
        // A create item is dropped when the limit is reached or when it is not last. In the second
        // case, the next step re-adds it at the end.
        if (emptyItem != null && (customCount >= MAX_CUSTOM || getItemPosition(emptyItem) != getItemCount() - 1)) {
            remove(emptyItem);
            emptyItem = null;
        }
        // With 4 recorded tones a create item is ensured; with 5 none is.
        if (emptyItem == null && customCount < MAX_CUSTOM) {
            addData(new CYToneBean());
        }
    }
}

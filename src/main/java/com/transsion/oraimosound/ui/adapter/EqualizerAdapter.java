/*
 * Lists equalizer presets as rows with an icon and a name, and highlights the row at selectIndex.
 * Named, non-custom entries at positions 0–4 get a fixed preset icon. Custom entries, unnamed
 * entries and any later positions get the "create" icon. checkCreateItem keeps a single unnamed
 * placeholder at the end of the list while there are fewer than five custom entries.
 */
package com.transsion.oraimosound.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYEqBean;

public class EqualizerAdapter extends BaseQuickAdapter<CYEqBean, BaseViewHolder> {

    /**
     * -1 means no row is selected.
     */
    private int selectIndex = -1;


    public EqualizerAdapter() {
        super(R.layout.equalizer_item);

    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Refreshes everything because both the previous and the new selected row change.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }


    @Override
    protected void convert(BaseViewHolder helper, CYEqBean item) {
        TextView textView = helper.getView(R.id.tv_equalizer);
        ImageView imageView = helper.getView(R.id.iv_image);
        View layoutEq = helper.getView(R.id.layout_eq);
        textView.setText(MyUtils.getEqName(item));
        int drawable;
        if(item.isCustom() || TextUtils.isEmpty ( item.getName ( ) )){
            drawable = R.drawable.eq_create_selector;
        }else{
            // The icon depends on position, not on the entry, so moving an entry changes its icon;
            // positions from 5 up fall back to the create icon.
            switch (getItemPosition ( item )){
                case 0:
                    drawable = R.drawable.eq_standard_selector;
                    break;
                case 1:
                    drawable = R.drawable.eq_bass_selector;
                    break;
                case 2:
                    drawable = R.drawable.eq_rock_selector;
                    break;
                case 3:
                    drawable = R.drawable.eq_jazz_selector;
                    break;
                case 4:
                    drawable = R.drawable.eq_vocal_selector;
                    break;
                default:
                    drawable = R.drawable.eq_create_selector;
                    break;
            }
        }
        imageView.setImageResource ( drawable);
        MyUtils.setMirrorView(imageView);
        // Requires a non-empty name, so an unnamed placeholder is never shown as selected even
        // when its position matches.
        textView.setSelected(getItemPosition(item) == selectIndex && !TextUtils.isEmpty(item.getName()));
        layoutEq.setSelected(textView.isSelected());
        // The delete button shows only on a long-clicked, named row that uses the create icon,
        // which means a custom entry or a named entry at position 5 or later.
        helper.setGone(R.id.iv_delete,  !(item.isLongClick && drawable == R.drawable.eq_create_selector && !TextUtils.isEmpty ( item.getName ( ) )));
    }


    /**
     * Counts custom entries and remembers the last entry with an empty name.
     */
    public void checkCreateItem() {
        int customCount = 0;
        CYEqBean emptyItem = null;
        for (CYEqBean t : getData()) {
            if (t.isCustom()) {
                customCount++;
            }
            if (TextUtils.isEmpty(t.getName())) {
                emptyItem = t;
            }
        }

        // Example: 3 custom entries and no placeholder appends a new CYEqBean; 3 custom entries
        // with a placeholder at index 2 moves it to the end; 5 custom entries with a placeholder
        // removes it.
        if (customCount < 5) {
            if (emptyItem == null) {
                addData(new CYEqBean());
            } else {
                moveItem(getItemPosition(emptyItem), getItemCount() - 1);
            }
        } else if (emptyItem != null) {
            remove(emptyItem);
        }
    }

    /**
     * The list is one shorter after the remove, so adding at the old last index appends to the
     * end. The notified range runs from the lower index to the higher one: t=2 and target=6
     * refresh positions 2 to 6, which is 5 rows.
     */
    private void moveItem(int t, int target) {
        getData().add(target, getData().remove(t));
        notifyItemRangeChanged(Math.min(t, target), Math.abs(t - target) + 1);
    }
}

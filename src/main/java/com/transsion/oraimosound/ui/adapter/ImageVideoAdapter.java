/*
 * Binds each uploaded-file bean to one grid cell. A bean whose type is null or empty acts as the
 * add cell; every other bean shows the image at its URL through Glide, along with a delete icon.
 */
package com.transsion.oraimosound.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.http.api.UploadFileApi;
import com.transsion.oraimosound.http.glide.GlideApp;

/**
 * Uploaded feedback files as thumbnails with a delete button; an item without a type is the "add"
 * cell.
 */
public class ImageVideoAdapter extends BaseQuickAdapter<UploadFileApi.Bean, BaseViewHolder> {

    public ImageVideoAdapter() {
        super(R.layout.item_image_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFileApi.Bean item) {
        boolean isAdd = TextUtils.isEmpty(item.getType());
        ImageView imageView = helper.getView(R.id.iv_image);
        if (isAdd) {
            // Cells are recycled, so the pending Glide request is cleared; without this an add
            // cell could keep a thumbnail it loaded for a file it showed earlier.
            GlideApp.with(getContext()).clear(imageView);
        } else {
            GlideApp.with(getContext()).load(item.getUrl()).into(imageView);
        }
        // setGone(id, true) hides the view, so the add label shows only on the add cell and the
        // delete icon only on file cells.
        helper.setGone(R.id.tv_add, !isAdd)
                .setGone(R.id.iv_delete, isAdd);
    }
}

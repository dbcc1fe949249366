/*
 * Supplies ViewPager2 pages from a list of drawable resource ids. Each page is the layout's root
 * ImageView and shows one id.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppAdapter;

/**
 * Pages of a ViewPager2, one image resource each.
 */
public final class ImageViewPagerAdapter extends AppAdapter<Integer> {

    public ImageViewPagerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.item_image_view_pager);
            // The root view of the layout is cast directly, so item_image_view_pager must have an
            // ImageView as its root or this throws ClassCastException.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // The item is used as a drawable resource id and set on the page's ImageView.
            mImageView.setImageResource(getItem(position));
        }
    }
}

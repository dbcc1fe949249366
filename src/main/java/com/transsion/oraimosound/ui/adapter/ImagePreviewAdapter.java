/*
 * Shows images in PhotoView rows, one per string source held by the AppAdapter. Each bind starts a
 * Glide load for that position's source into the row's view.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.base.BaseAdapter;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppAdapter;
import com.transsion.oraimosound.http.glide.GlideApp;

public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view is cast directly, so image_preview_item's root must be a
            // PhotoView.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Glide ties the request to the view, so binding a recycled row replaces that view's
            // earlier load.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mPhotoView);
        }
    }
}

/*
 * Once the read permission is granted, queryPaths asks MediaStore for the DATA path of every item
 * under getMediaUri, sorted by DATE_MODIFIED descending. It drops empty paths and passes the rest
 * to the adapter. Tapping a cell calls select, which returns a one-item list under "data" and
 * finishes. start wraps the launch and turns the result into a call on the listener. getTitleId,
 * getPermission and getMediaUri are protected, so a subclass can override them.
 */
package com.transsion.oraimosound.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppAdapter;
import com.transsion.oraimosound.http.glide.GlideApp;
import com.transsion.oraimosound.other.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images, newest first; tapping one returns its file path.
 */
public class ImageSelectActivity extends AppActivity {

    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        // Any result other than RESULT_OK with an Intent, including leaving with Back, reaches
        // onCancel.
        activity.startActivityForResult(ImageSelectActivity.class, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // When the result comes from select, the list holds exactly one path.
                listener.onSelected(data.getStringArrayListExtra("data"));
            } else {
                listener.onCancel();
            }
        });
    }

    private View mEmptyView;
    private MediaAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    protected void initView() {
        setTitle(getTitleId());
        mEmptyView = findViewById(R.id.tv_media_empty);
        mAdapter = new MediaAdapter();
        RecyclerView recyclerView = findViewById(R.id.rv_media);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The grid stays empty until permission is granted. On denial the screen finishes without
        // setting a result, so start's listener receives onCancel.
        XXPermissions.with(this).permission(getPermission()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                List<String> paths = queryPaths();
                mAdapter.setData(paths);
                // The empty view is shown only when the query found no usable path.
                mEmptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                toast(R.string.base_permission_denied);
                finish();
            }
        });
    }

    protected int getTitleId() {
        return R.string.uia_image_select_title;
    }

    protected String getPermission() {
        // READ_MEDIA_IMAGES exists only from Android 13, so older versions need
        // READ_EXTERNAL_STORAGE instead.
        return MyUtils.isApi33() ? Permission.READ_MEDIA_IMAGES : Permission.READ_EXTERNAL_STORAGE;
    }

    protected Uri getMediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private List<String> queryPaths() {
        List<String> paths = new ArrayList<>();
        // try-with-resources closes the cursor. query can return null, which the loop condition
        // checks before the cursor is used.
        try (Cursor cursor = getContentResolver().query(getMediaUri(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // Column 0 is the only projected column, DATA; rows where it is null or empty are
            // skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private void select(String path) {
        ArrayList<String> data = new ArrayList<>();
        data.add(path);
        // The list form matches what start reads back with getStringArrayListExtra under the same
        // "data" key.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", data));
        finish();
    }

    private final class MediaAdapter extends AppAdapter<String> {

        private MediaAdapter() {
            super(ImageSelectActivity.this);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Each holder's item view is the ImageView that item_media_select inflates.
         */
        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mImageView;

            private ViewHolder() {
                super(R.layout.item_media_select);
                mImageView = (ImageView) getItemView();
                // getLayoutPosition is read when the tap happens, so the click follows the row's
                // current position after rebinding.
                mImageView.setOnClickListener(v -> select(getItem(getLayoutPosition())));
            }

            @Override
            public void onBindView(int position) {
                // Glide draws a frame for a video file.
                GlideApp.with(getContext()).load(getItem(position)).into(mImageView);
            }
        }
    }

    public interface OnPhotoSelectListener {

        void onSelected(List<String> data);

        void onCancel();
    }
}

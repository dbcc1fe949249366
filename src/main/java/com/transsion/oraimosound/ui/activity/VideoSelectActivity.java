/*
 * Reuses the image picker's flow for videos by overriding three hooks: the screen title, the
 * permission to request and the MediaStore collection to query. start() opens the screen for a
 * result and turns the returned list of paths into VideoBean objects for the listener.
 */
package com.transsion.oraimosound.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.hjq.base.BaseActivity;
import com.hjq.permissions.Permission;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's videos, newest first; tapping one returns it.
 */
public final class VideoSelectActivity extends ImageSelectActivity {

    public static void start(BaseActivity activity, OnVideoSelectListener listener) {
        activity.startActivityForResult(VideoSelectActivity.class, (resultCode, data) -> {
            // Any result other than RESULT_OK, or one that carries no Intent, is reported as a
            // cancel rather than as an empty selection.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<VideoBean> videos = new ArrayList<>();
                // Each path in the string list extra under the key "data" becomes one VideoBean,
                // in the list's order.
                for (String path : data.getStringArrayListExtra("data")) {
                    videos.add(new VideoBean(path));
                }
                listener.onSelected(videos);
            } else {
                listener.onCancel();
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.uia_video_select_title;
    }

    @Override
    protected String getPermission() {
        // When MyUtils.isApi33() holds, the video-only media permission is requested; otherwise
        // the general external storage read permission is requested.
        return MyUtils.isApi33() ? Permission.READ_MEDIA_VIDEO : Permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static final class VideoBean {

        private final String mVideoPath;

        public VideoBean(String videoPath) {
            mVideoPath = videoPath;
        }

        public String getVideoPath() {
            return mVideoPath;
        }
    }

    public interface OnVideoSelectListener {

        void onSelected(List<VideoBean> data);

        void onCancel();
    }
}

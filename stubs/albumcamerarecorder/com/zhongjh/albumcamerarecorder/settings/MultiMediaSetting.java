// Stand-in for AlbumCameraRecorder's MultiMediaSetting: the entry point of a pick.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;

import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public final class MultiMediaSetting {

    private final Activity mActivity;

    private MultiMediaSetting(Activity activity) {
        mActivity = activity;
    }

    public static MultiMediaSetting from(Activity activity) {
        return new MultiMediaSetting(activity);
    }

    /** The media types of the pick, used where the album or camera setting names none. */
    public GlobalSetting choose(Set<MimeType> mimeTypes) {
        return new GlobalSetting(mActivity, mimeTypes);
    }
}

// Stand-in for AlbumCameraRecorder's GlobalSetting: the settings of one pick; forResult starts it.
// The options of the library's own screens (transitions, editing, orientation, thumbnail engine)
// have no counterpart in the system picker and are taken without effect.
package com.zhongjh.albumcamerarecorder.settings;

import android.app.Activity;

import com.zhongjh.albumcamerarecorder.listener.ImageCompressionInterface;
import com.zhongjh.albumcamerarecorder.listener.OnResultCallbackListener;
import com.zhongjh.common.engine.ImageEngine;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;
import com.zhongjh.videoedit.VideoCompressManager;

import java.util.Set;

public final class GlobalSetting {

    final Activity activity;
    final Set<MimeType> mimeTypes;
    AlbumSetting albumSetting;
    CameraSetting cameraSetting;
    ImageCompressionInterface imageCompression;
    SaveStrategy pictureStrategy;
    SaveStrategy videoStrategy;
    int maxSelectable = 1;

    GlobalSetting(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public GlobalSetting albumSetting(AlbumSetting setting) {
        albumSetting = setting;
        return this;
    }

    public GlobalSetting cameraSetting(CameraSetting setting) {
        cameraSetting = setting;
        return this;
    }

    /** Compresses picked and taken images (not GIFs) before they are handed on. */
    public GlobalSetting setOnImageCompressionInterface(ImageCompressionInterface compression) {
        imageCompression = compression;
        return this;
    }

    public GlobalSetting pictureStrategy(SaveStrategy strategy) {
        pictureStrategy = strategy;
        return this;
    }

    public GlobalSetting videoStrategy(SaveStrategy strategy) {
        videoStrategy = strategy;
        return this;
    }

    /** Only the overall maximum applies: the system picker has no per-type limits. */
    public GlobalSetting maxSelectablePerMediaType(Integer maxSelectable, Integer maxImageSelectable,
                                                   Integer maxVideoSelectable, Integer maxAudioSelectable,
                                                   int alreadyImageCount, int alreadyVideoCount, int alreadyAudioCount) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** No video transcoder can be had: videos are handed on as they are. */
    public GlobalSetting videoCompress(VideoCompressManager manager) {
        return this;
    }

    public GlobalSetting defaultPosition(int position) {
        return this;
    }

    public GlobalSetting isCutscenes(boolean cutscenes) {
        return this;
    }

    public GlobalSetting isImageEdit(boolean imageEdit) {
        return this;
    }

    public GlobalSetting setRequestedOrientation(int orientation) {
        return this;
    }

    public GlobalSetting imageEngine(ImageEngine engine) {
        return this;
    }

    /** Opens the system picker or camera; the files reach listener.onResult on the main thread. */
    public void forResult(OnResultCallbackListener listener) {
        PickerFragment fragment = new PickerFragment();
        fragment.setting = this;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, PickerFragment.class.getName())
                .commitAllowingStateLoss();
    }
}

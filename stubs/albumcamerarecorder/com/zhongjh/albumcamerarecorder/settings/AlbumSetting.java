// Stand-in for AlbumCameraRecorder's AlbumSetting: picking from the device's media with the system
// picker. The options of the library's own album screen have no counterpart there and are taken
// without effect.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.albumcamerarecorder.listener.OnCheckedListener;
import com.zhongjh.albumcamerarecorder.listener.OnSelectedListener;
import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public final class AlbumSetting {

    Set<MimeType> mimeTypes;
    OnSelectedListener onSelectedListener;

    public AlbumSetting(boolean mediaTypeExclusive) {
    }

    public AlbumSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public AlbumSetting setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
        return this;
    }

    public AlbumSetting showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public AlbumSetting countable(boolean countable) {
        return this;
    }

    public AlbumSetting gridExpectedSize(int size) {
        return this;
    }

    public AlbumSetting thumbnailScale(float scale) {
        return this;
    }

    public AlbumSetting originalEnable(boolean enable) {
        return this;
    }

    public AlbumSetting slidingHiddenEnable(boolean enable) {
        return this;
    }

    public AlbumSetting maxOriginalSize(int size) {
        return this;
    }

    public AlbumSetting setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }
}

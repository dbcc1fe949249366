// Stand-in for AlbumCameraRecorder's CameraSetting: taking a photo or a video with the system
// camera. The options of the library's own camera screen have no counterpart there and are taken
// without effect.
package com.zhongjh.albumcamerarecorder.settings;

import com.zhongjh.albumcamerarecorder.camera.listener.OnCaptureListener;
import com.zhongjh.common.enums.MimeType;

import java.util.Set;

public final class CameraSetting {

    Set<MimeType> mimeTypes;
    int duration;
    boolean videoHighDefinition;

    public CameraSetting mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /** Longest video, in milliseconds. */
    public CameraSetting duration(int duration) {
        this.duration = duration;
        return this;
    }

    public CameraSetting enableVideoHighDefinition(boolean enable) {
        videoHighDefinition = enable;
        return this;
    }

    public CameraSetting minDuration(int minDuration) {
        return this;
    }

    public CameraSetting enableFlashMemoryModel(boolean enable) {
        return this;
    }

    public CameraSetting isClickRecord(boolean clickRecord) {
        return this;
    }

    /** The system camera saves photos at full size anyway. */
    public CameraSetting enableImageHighDefinition(boolean enable) {
        return this;
    }

    public CameraSetting setOnCaptureListener(OnCaptureListener listener) {
        return this;
    }
}

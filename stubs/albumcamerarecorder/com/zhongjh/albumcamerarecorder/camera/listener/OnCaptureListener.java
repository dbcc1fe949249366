// Stand-in for AlbumCameraRecorder's OnCaptureListener: changes of the library camera's capture
// list (the system camera has none, so it is not called).
package com.zhongjh.albumcamerarecorder.camera.listener;

import com.zhongjh.albumcamerarecorder.camera.entity.BitmapData;

import java.util.List;

public interface OnCaptureListener {

    void remove(List<? extends BitmapData> captureData, int position);

    void add(List<? extends BitmapData> captureData, int position);
}

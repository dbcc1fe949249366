// Stand-in for AlbumCameraRecorder's OnCheckedListener: the library album's "original" check box
// (the system picker has none, so it is not called).
package com.zhongjh.albumcamerarecorder.listener;

public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}

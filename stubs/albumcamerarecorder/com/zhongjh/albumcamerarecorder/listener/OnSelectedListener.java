// Stand-in for AlbumCameraRecorder's OnSelectedListener: the album selection, before the result.
package com.zhongjh.albumcamerarecorder.listener;

import com.zhongjh.common.entity.LocalFile;

import java.util.List;

public interface OnSelectedListener {

    void onSelected(List<LocalFile> localFiles);
}

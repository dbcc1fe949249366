// Stand-in for AlbumCameraRecorder's OnResultCallbackListener (called on the main thread).
package com.zhongjh.albumcamerarecorder.listener;

import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.MultiMedia;

import java.util.List;

public interface OnResultCallbackListener {

    /** The picked or recorded files. */
    void onResult(List<? extends LocalFile> localFiles);

    /** Results of the library's preview screen (the system picker has none, so it is not called). */
    void onResultFromPreview(List<? extends MultiMedia> multiMediaList, boolean isResultOk);
}

// Stand-in for AlbumCameraRecorder's ImageCompressionInterface (called on a worker thread).
package com.zhongjh.albumcamerarecorder.listener;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public interface ImageCompressionInterface {

    /** Returns the compressed copy of file. */
    File compressionFile(Context context, File file) throws IOException;
}

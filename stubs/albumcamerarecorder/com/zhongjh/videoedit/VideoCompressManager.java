// Stand-in for AlbumCameraRecorder's VideoCompressManager: the real one transcodes with a native
// video engine, which cannot be had here, so videos are handed on as picked or recorded.
package com.zhongjh.videoedit;

public class VideoCompressManager {
}

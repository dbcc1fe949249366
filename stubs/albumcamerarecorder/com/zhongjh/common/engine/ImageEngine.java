// Stand-in for AlbumCameraRecorder's ImageEngine: the loader of the library's own thumbnail grid.
// The system picker draws its own thumbnails, so nothing is asked of it.
package com.zhongjh.common.engine;

public interface ImageEngine {
}

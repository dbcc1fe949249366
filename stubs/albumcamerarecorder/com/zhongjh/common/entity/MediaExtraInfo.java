// Stand-in for AlbumCameraRecorder's MediaExtraInfo: size and length of a video.
package com.zhongjh.common.entity;

public class MediaExtraInfo {

    private final int width;
    private final int height;
    private final long duration;

    public MediaExtraInfo(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }
}

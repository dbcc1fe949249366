// Stand-in for AlbumCameraRecorder's LocalFile: a picked or recorded file in the app's own storage.
package com.zhongjh.common.entity;

import android.net.Uri;

public class LocalFile {

    private final long id;
    private final String path;
    private final String oldPath;
    private final String originalPath;
    private final Uri uri;
    private final Uri oldUri;
    private final Uri originalUri;
    private final long size;
    private final String mimeType;
    private final boolean original;
    private int width;
    private int height;
    private long duration;

    /**
     * @param path         the file handed on (compressed when compression ran)
     * @param oldPath      the file before compression
     * @param originalPath the file as picked or recorded
     * @param original     whether the file is handed on uncompressed
     */
    public LocalFile(long id, String path, String oldPath, String originalPath, Uri uri, Uri oldUri,
                     Uri originalUri, long size, String mimeType, boolean original) {
        this.id = id;
        this.path = path;
        this.oldPath = oldPath;
        this.originalPath = originalPath;
        this.uri = uri;
        this.oldUri = oldUri;
        this.originalUri = originalUri;
        this.size = size;
        this.mimeType = mimeType;
        this.original = original;
    }

    /** The media store id of the picked item, or -1. */
    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getOldUri() {
        return oldUri;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    /** In bytes. */
    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isOriginal() {
        return original;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** An image other than a GIF. */
    public boolean isImage() {
        return isImageOrGif() && !"image/gif".equals(mimeType);
    }

    public boolean isImageOrGif() {
        return mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType.startsWith("video/");
    }
}

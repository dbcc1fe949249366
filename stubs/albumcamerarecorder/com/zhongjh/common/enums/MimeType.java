// Stand-in for AlbumCameraRecorder's MimeType: the media types a picker may offer.
package com.zhongjh.common.enums;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    HEIC("image/heic"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return of("image/");
    }

    public static Set<MimeType> ofVideo() {
        return of("video/");
    }

    private static Set<MimeType> of(String prefix) {
        Set<MimeType> set = EnumSet.noneOf(MimeType.class);
        for (MimeType type : values()) {
            if (type.mimeTypeName.startsWith(prefix)) {
                set.add(type);
            }
        }
        return set;
    }
}

// Stand-in for AlbumCameraRecorder's MediaUtils: reads a video's size with MediaMetadataRetriever.
package com.zhongjh.common.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.zhongjh.common.entity.MediaExtraInfo;

import java.io.IOException;

public final class MediaUtils {

    private MediaUtils() {
    }

    /** Width and height as displayed (rotation applied) and duration; zeros when unreadable. */
    public static MediaExtraInfo getVideoSize(Context context, String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            int width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return rotation == 90 || rotation == 270
                    ? new MediaExtraInfo(height, width, duration) : new MediaExtraInfo(width, height, duration);
        } catch (IOException | RuntimeException e) {
            // setDataSource throws when the file is not a readable video.
            return new MediaExtraInfo(0, 0, 0);
        }
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}

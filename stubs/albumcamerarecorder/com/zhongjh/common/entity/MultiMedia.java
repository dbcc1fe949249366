// Stand-in for AlbumCameraRecorder's MultiMedia: a LocalFile as the library's preview screen
// returns it (the system picker has no such screen).
package com.zhongjh.common.entity;

import android.net.Uri;

public class MultiMedia extends LocalFile {

    public MultiMedia(long id, String path, String oldPath, String originalPath, Uri uri, Uri oldUri,
                      Uri originalUri, long size, String mimeType, boolean original) {
        super(id, path, oldPath, originalPath, uri, oldUri, originalUri, size, mimeType, original);
    }
}

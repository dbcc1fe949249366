// Stand-in for AlbumCameraRecorder's SaveStrategy: where picked and recorded files are kept. The
// folder is directory under the app's external files folder of the media type; camera output is
// shared with the camera app through the FileProvider of authority.
package com.zhongjh.common.entity;

public class SaveStrategy {

    /** Taken as given; the files always go to the app's own external files folder. */
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public SaveStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}

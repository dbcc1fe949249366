// Stand-in for AlbumCameraRecorder's BitmapData: a photo in the library's camera capture list. The
// system camera keeps no such list, so none is made.
package com.zhongjh.albumcamerarecorder.camera.entity;

public class BitmapData {
}

/*
 * Copies one picked LocalFile into the form handed back to the caller: its path, size, duration,
 * dimensions, a kind string and a second path.
 */
package com.melvelin.config;

import com.zhongjh.common.entity.LocalFile;

public class TempFile {
    public String tempFilePath;

    /**
     * 指定类型的文件的缩略图临时文件地址
     */
    public String thumbTempFilePath;

    /**
     * 本地文件大小，单位是bytes
     */
    public Long size;

    /**
     * 指定类型的时长
     */
    public Long duration;

    /**
     * 指定类型的高
     */
    public Integer height;

    /**
     * 指定类型的宽
     */
    public Integer width;

    /**
     * 指定类型文件在手机中的真实类型
     */
    public String fileType;

    public TempFile(LocalFile localFile){
        tempFilePath = localFile.getPath();
        size = localFile.getSize();
        duration = localFile.getDuration();
        height = localFile.getHeight();
        width = localFile.getWidth();
        // fileType is set only for files where isImage or isVideo is true, and stays null
        // otherwise.
        if(localFile.isImage()){
            fileType = MediaConfig.MediaType_Image;
        }
        else if(localFile.isVideo()){
            fileType = MediaConfig.MediaType_Video;
        }
        // The thumbnail path takes the file's original path.
        thumbTempFilePath = localFile.getOriginalPath();
    }
}

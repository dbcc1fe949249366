/*
 * Gathers the outcome of a media pick into an object that serializes to JSON: a result code, one
 * TempFile for each chosen file, and a single type covering the whole selection. For each file,
 * addLocalFiles first reads missing video dimensions from disk, logs the file, updates the
 * combined type, and then appends a TempFile copy. toString returns the JSON form of the object.
 */
package com.melvelin.config;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.MediaExtraInfo;
import com.zhongjh.common.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库的回调结果
 */
public class MediaChooseResult {

    private static final String TAG = "MediaChooseResult";

    /**
     * 结果码
     */
    public Integer result;
    /**
     * 所选的文件的临时文件列表
     */
    public ArrayList<TempFile> tempFiles;
    /**
     * 文件类型用于区分是选择了 图片还是视频
     * 如果有选择两个类型的，则返回mix
     */
    public String type;

    /**
     * tempFiles starts empty so that addLocalFiles can append to it, and type stays null until
     * addLocalFiles runs.
     */
    public MediaChooseResult(int result) {
        this.result = result;
        tempFiles = new ArrayList<>();
    }

    @Override
    public String toString() {
        // fastjson writes the public fields, so result, tempFiles and type become the JSON keys.
        return JSON.toJSONString(this);
    }

    /**
     * 新增文件临时文件
     * @param localFiles 文件列表
     * @param context 上下文
     */
    public void addLocalFiles(List<? extends LocalFile> localFiles, Context context) {
        // type is reset on every call while tempFiles keeps growing, so after a second call type
        // describes only the files added in that call.
        type = "";
        for (LocalFile localFile : localFiles) {
            // 处理一些特殊情况的宽高
            if (localFile.getWidth() == 0 && localFile.isVideo() && localFile.getPath() != null) {
                // The size read from disk is written back into the caller's LocalFile, so the
                // TempFile built below gets the filled-in width, height and duration.
                MediaExtraInfo mediaExtraInfo = MediaUtils.getVideoSize(context, localFile.getPath());
                localFile.setWidth(mediaExtraInfo.getWidth());
                localFile.setHeight(mediaExtraInfo.getHeight());
                localFile.setDuration(mediaExtraInfo.getDuration());
            }

            // 打印log
            logLocalFile(TAG, localFile);

            // Once the type becomes "mix" it stays that way; for example image, video, image gives
            // "image", then "mix", then "mix".
            if(!type.equals("mix")){
                // A file that is neither an image nor a video leaves type unchanged, so a
                // selection made only of such files keeps type as "".
                if(localFile.isImageOrGif()){
                    if(type.isEmpty()){
                        type = MediaConfig.MediaType_Image;
                    }
                    else if(!type.equals(MediaConfig.MediaType_Image)){
                        type = "mix";
                    }
                }
                else if(localFile.isVideo()){
                    if(type.isEmpty()){
                        type = MediaConfig.MediaType_Video;
                    }
                    else if(!type.equals(MediaConfig.MediaType_Video)){
                        type = "mix";
                    }
                }
            }

            tempFiles.add(new TempFile(localFile));
        }
    }

    /**
     * 打印log
     * @param tag 标题
     * @param localFile 文件对象
     */
    public static void logLocalFile(String tag, LocalFile localFile) {
        // The id and the original flag are logged at info level, and every other field is logged
        // at debug level.
        Log.i(tag, "onResult id:" + localFile.getId());
        Log.d(tag, "onResult 绝对路径:" + localFile.getPath());
        Log.d(tag, "onResult 旧图路径:" + localFile.getOldPath());
        Log.d(tag, "onResult 原图路径:" + localFile.getOriginalPath());
        Log.d(tag, "onResult Uri:" + localFile.getUri());
        Log.d(tag, "onResult 旧图Uri:" + localFile.getOldUri());
        Log.d(tag, "onResult 原图Uri:" + localFile.getOriginalUri());
        Log.d(tag, "onResult 文件大小: " + localFile.getSize());
        Log.d(tag, "onResult 视频音频长度: " + localFile.getDuration());
        Log.i(tag, "onResult 是否选择了原图: " + localFile.isOriginal());
        Log.d(tag, "onResult 宽高: " + localFile.getWidth() + "x" + localFile.getHeight());
        Log.d(tag, "onResult 资源类型: isImage:" + localFile.isImage() + ",isVideo:" + localFile.isVideo());
        Log.d(tag, "onResult 文件类型:" + localFile.getMimeType());
    }
}

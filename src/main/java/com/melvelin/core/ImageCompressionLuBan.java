/*
 * Compresses a single image file with the Luban library, plugged into the album/camera picker as
 * its image compression hook.
 */
package com.melvelin.core;

import android.content.Context;

import com.zhongjh.albumcamerarecorder.listener.ImageCompressionInterface;

import java.io.File;
import java.io.IOException;
import java.util.List;

import top.zibin.luban.Luban;

public class ImageCompressionLuBan implements ImageCompressionInterface {
    @Override
    public File compressionFile(Context context, File file) throws IOException {
        List<File> result = Luban.with(context)
                // 传入要压缩的图片
                .load(file).get();
        // Only one file is loaded, so the first entry of the returned list is taken as its result.
        return result.get(0);
    }
}

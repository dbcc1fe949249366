/*
 * Exposes two uni-app JavaScript methods: one checks and requests Android runtime permissions, and
 * one opens the camera and album picker. Permission groups are stored in a map filled once in the
 * constructor, and checkAndRequestPermission reads them by name. chooseMedia parses the JS options
 * into a MediaConfig and builds a GlobalSetting from it. It adds album and camera settings,
 * compression hooks and save strategies according to those options, then calls initForResult.
 * initForResult registers the listener on that same GlobalSetting, so the field must be fully
 * configured first. Chosen files reach JavaScript as the string form of a MediaChooseResult.
 */
package com.melvelin.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.zhongjh.albumcamerarecorder.camera.entity.BitmapData;
import com.zhongjh.albumcamerarecorder.camera.listener.OnCaptureListener;
import com.zhongjh.albumcamerarecorder.listener.OnResultCallbackListener;
import com.zhongjh.albumcamerarecorder.settings.AlbumSetting;
import com.zhongjh.albumcamerarecorder.settings.CameraSetting;
import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;
import com.zhongjh.common.entity.LocalFile;
import com.zhongjh.common.entity.MultiMedia;
import com.zhongjh.common.entity.SaveStrategy;
import com.zhongjh.common.enums.MimeType;
import com.zhongjh.videoedit.VideoCompressManager;
import com.melvelin.config.MediaChooseResult;
import com.melvelin.config.MediaConfig;
import com.melvelin.core.Glide4Engine;
import com.melvelin.core.ImageCompressionLuBan;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UniMediaModule extends UniDestroyableModule {
    private static final String TAG = "UniMediaModule";


    // 请求码
    protected final int GET_PERMISSION_REQUEST = 100;
    /**
     * Maps a group name ("camera", "audio", "image", "all") to the permission strings requested
     * for it.
     */
    private final HashMap<String, ArrayList<String>> modulePermissions = new HashMap<String, ArrayList<String>>();

    /**
     * Holds the picker settings from the latest chooseMedia call; initForResult reads this field,
     * so chooseMedia must assign it first.
     */
    GlobalSetting mGlobalSetting;

    public UniMediaModule() {
        // 构造函数中初始化权限请求
        // 相机
        modulePermissions.put("camera", new ArrayList<String>(Arrays.asList(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        )));
        // 声音
        modulePermissions.put("audio", new ArrayList<String>(Arrays.asList(
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        )));
        // 图片
        modulePermissions.put("image", new ArrayList<String>(Arrays.asList(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        )));
        // 全部
        modulePermissions.put("all", new ArrayList<String>(Arrays.asList(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        )));
    }

    /**
     * 检查并请求权限
     *
     * @param name {'', 'camera', 'audio', 'image'} 三种权限,值为空时获取全部权限
     */
    @UniJSMethod
    public boolean checkAndRequestPermission(String name) {
        // A null or empty name falls back to the "all" group, which requests all four permissions
        // at once.
        if (name == null || name.isEmpty()) {
            name = "all";
        }
        ArrayList<String> permissions = modulePermissions.get(name);
        // An unknown name such as "video" matches no group, so false is returned and nothing is
        // requested.
        if (permissions == null) {
            return false;
        }
        Context context = getMainContext();
        boolean hasAllPermissions = true;
        // Below Android M there is no runtime permission prompt, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //true 已经全部获取权限，false 表示有权限没有获取成功
            for (int i = permissions.size() - 1; i >= 0; --i) {
                // The loop stops at the first permission not granted; scanning from the end does
                // not change the result.
                if (ActivityCompat.checkSelfPermission(context, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                }
            }
            if (!hasAllPermissions) {
                // The request is asynchronous, so false here means a prompt was started, not that
                // the user refused. The cast requires the context to be an Activity.
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), GET_PERMISSION_REQUEST);
            }
        }

        return hasAllPermissions;
    }


    /**
     * 打开相机和图库选择
     *
     * @param options  参考 MediaConfig
     * @param callback 选择结果回调
     */
    @UniJSMethod
    public void chooseMedia(JSONObject options, UniJSCallback callback) {
        Context context = getMainContext();
        // Every later decision reads this parsed config: sourceType, mediaType, sizeType, editor,
        // count and the durations.
        MediaConfig opts = new MediaConfig(options);

        //开始选择拍照/选择媒体
        mGlobalSetting = MultiMediaSetting.from((Activity) context)
                .choose(MimeType.ofAll());
        mGlobalSetting.defaultPosition(0); // 默认选中第一个
        mGlobalSetting.isCutscenes(true); // 允许导播台预览,也就是相机和选择的下面一排选择预览
        mGlobalSetting.isImageEdit(opts.editor); // 图片是否编辑
        // The album and camera settings are each added only when their source is listed, so either
        // one or both can be present.
        if (opts.sourceType.contains("album")) {
            AlbumSetting albumSetting = initAlbumSetting(opts);
            mGlobalSetting.albumSetting(albumSetting);
        }
        if (opts.sourceType.contains("camera")) {
            CameraSetting cameraSetting = initCameraSetting(opts);
            mGlobalSetting.cameraSetting(cameraSetting);
        }
        //选择完整的拍照/选择图片界面后才能设置下面参数。（包括cutscenes、album、camera那三个参数不影响的）
        int requestedOrientation = ((Activity) context).getRequestedOrientation();
        mGlobalSetting.setRequestedOrientation(requestedOrientation);// 设置方向
        //图片压缩接口
        if (opts.sizeType.contains("compressed")) {
            mGlobalSetting.setOnImageCompressionInterface(new ImageCompressionLuBan());
            //视频压缩接口
            if (opts.mediaType.contains("video")) {
                mGlobalSetting.videoCompress(new VideoCompressManager());
            }
        }
        //图片储存到本地的策略
        String fileProvider = "com.melvelin.media.fileProvider";
        String rootFolder = "com.melvelin.media";
        // Pictures and videos share one file provider and root folder, split into "/pics" and
        // "/videos" subfolders.
        mGlobalSetting.pictureStrategy(new SaveStrategy(true, fileProvider, rootFolder + "/pics"));
        //视频储存到本地的策略
        mGlobalSetting.videoStrategy(new SaveStrategy(true, fileProvider, rootFolder + "/videos"));

        mGlobalSetting.imageEngine(new Glide4Engine())
                // 最大可选择数量
                .maxSelectablePerMediaType(opts.count, null, null, null, 0, 0, 0);
        // Must run last, because the listener is registered on the settings built above.
        initForResult(callback);
    }


    @Override
    public void destroy() {

    }

    private Context getMainContext() {
        // The uni-app instance supplies the context, which chooseMedia and
        // checkAndRequestPermission cast to an Activity.
        return mUniSDKInstance.getContext();
    }

    /**
     * 获取返回的地址
     */
    private void initForResult(UniJSCallback callback) {
        mGlobalSetting.forResult(new OnResultCallbackListener() {
            @Override
            public void onResult(List<? extends LocalFile> localFiles) {
                // The result is built with code 0 and filled from the chosen files. With a null
                // callback it is only logged.
                MediaChooseResult result = new MediaChooseResult(0);
                result.addLocalFiles(localFiles, getMainContext());
                if (callback != null) {
                    callback.invoke(result.toString());
                }
                Log.d(TAG, result.toString());
            }

            @Override
            public void onResultFromPreview(List<? extends MultiMedia> multiMediaList, boolean isResultOk) {
                // Results confirmed from preview are only logged and are never sent to the
                // JavaScript callback.
                if (isResultOk) {
                    for (MultiMedia data : multiMediaList) {
                        MediaChooseResult.logLocalFile(TAG, data);
                    }
                }
            }
        });
    }


    private AlbumSetting initAlbumSetting(MediaConfig options) {
        // 只选择一种媒体的情况下 选中计数愚笨显示第几张.
        AlbumSetting albumSetting = new AlbumSetting(options.mediaType.size() <= 1);
        // Both flags start true; "image" clears onlyVideo and "video" clears onlyImage, and other
        // strings are ignored. An empty mediaType leaves both true, and the onlyImage branch then
        // wins, so only images are shown.
        boolean onlyImage = true;
        boolean onlyVideo = true;
        for (int m = 0; m < options.mediaType.size(); m++) {
            String t = options.mediaType.get(m);
            if (t.equals("image")) {
                onlyVideo = false;
            } else if (t.equals("video")) {
                onlyImage = false;
            }
        }
        if (onlyImage) { // 只展示图片
            albumSetting.mimeTypeSet(MimeType.ofImage());
        } else if (onlyVideo) { // 只展示视频
            albumSetting.mimeTypeSet(MimeType.ofVideo());
        } else { // 两者都展示
            albumSetting.mimeTypeSet(MimeType.ofAll());
        }
        // 选中数量 代替 选中 n 张图片
        Context context = getMainContext();
        // Uses the same at-most-one-type condition as the constructor argument above.
        albumSetting.showSingleMediaType(options.mediaType.size() <= 1)
                .countable(true)
                // 列数
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                // 缩放比例
                .thumbnailScale(0.85f)
                .setOnSelectedListener((localFiles) -> {
                    Log.d(TAG, "onSelected: localFiles.size()=" + localFiles.size());
                })
                .originalEnable(options.sizeType.contains("original"))//是否启用原图选项
                .slidingHiddenEnable(false)//是否允许滑动隐藏,默认不允许
                .maxOriginalSize(1)//原图的最大选择数量
                .setOnCheckedListener(isChecked -> {
                    Log.d(TAG, "onCheck: isChecked=" + isChecked);
                });
        return albumSetting;
    }


    private CameraSetting initCameraSetting(MediaConfig options) {
        CameraSetting cameraSetting = new CameraSetting();
        boolean onlyImage = true;
        boolean onlyVideo = true;
        // Same flag logic as initAlbumSetting, so an empty mediaType again limits the camera to
        // images.
        for (int m = 0; m < options.mediaType.size(); m++) {
            String t = options.mediaType.get(m);
            if (t.equals("image")) {
                onlyVideo = false;
            } else if (t.equals("video")) {
                onlyImage = false;
            }
        }
        if (onlyImage) { // 只展示图片
            cameraSetting.mimeTypeSet(MimeType.ofImage());
        } else if (onlyVideo) { // 只展示视频
            cameraSetting.mimeTypeSet(MimeType.ofVideo());
        } else { // 两者都展示
            cameraSetting.mimeTypeSet(MimeType.ofAll());
        }
        // Both durations are multiplied by 1000, so a maxDuration of 15 is passed as 15000.
        cameraSetting.duration(options.maxDuration * 1000);
        cameraSetting.minDuration(options.minDuration * 1000);
        cameraSetting.enableFlashMemoryModel(false);
        cameraSetting.isClickRecord(false);
        // 是否开启图片高清模式(默认不开启哦)
        cameraSetting.enableImageHighDefinition(onlyImage);
        // 是否开启视频高清模式(默认不开启哦)
        cameraSetting.enableVideoHighDefinition(onlyVideo);
        // The capture listener only logs the index of each added or removed capture.
        cameraSetting.setOnCaptureListener(new OnCaptureListener() {
                    @Override
                    public void remove(List<? extends BitmapData> bitmapData, int index) {
                        Log.d(TAG, "删除索引 " + index);
                    }

                    @Override
                    public void add(List<? extends BitmapData> bitmapData, int index) {
                        Log.d(TAG, "添加索引 " + index);
                    }

                });

        return cameraSetting;
    }

}

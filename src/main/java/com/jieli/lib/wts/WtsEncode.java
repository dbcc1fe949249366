/*
 * Converts a PCM audio file to a WTS file through a native encoder from the jl_wts library, using
 * one shared instance. pcmToWts runs the conversion on the calling thread and returns an error
 * code from WtsError. pcmToWtsAsync runs the same method on a single background thread and posts
 * an EncodeResult to the main thread. A volatile busy flag shared by both paths allows one
 * conversion at a time, and a second request gets ERR_BUSY instead of waiting.
 */
package com.jieli.lib.wts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jieli.lib.wts.model.EncodeParam;
import com.jieli.lib.wts.model.EncodeResult;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WtsEncode {
    private static final String TAG = WtsEncode.class.getSimpleName();
    /**
     * 日志开关
     * true: on, false: off
     */
    public static boolean isLog = false;

    private static final WtsEncode instance = new WtsEncode();

    private ExecutorService threadTool;
    /**
     * Set only inside pcmToWts and cleared in its finally block, so it is false again after every
     * conversion, whether the encoder returned or threw.
     */
    private volatile boolean isEncoding = false;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    static {
        try {
            System.loadLibrary("jl_wts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取动态库版本名
     *
     * @return 版本号名字
     */
    public static String getLibVersionName() {
        return "1.1.0";
    }

    /**
     * 获取动态库版本号
     *
     * @return 版本号
     */
    public static int getLibVersionCode() {
        return 9;
    }

    private WtsEncode() {
        logMsg(String.format(Locale.ENGLISH, "[Init] >>> Library name = %s(%d)", getLibVersionName(), getLibVersionCode()));
    }

    /**
     * 获取WtsEncode实例
     *
     * @return WtsEncode
     */
    public static WtsEncode getInstance() {
        return instance;
    }

    /**
     * 判断是否已经在编码过程中
     *
     * @return 默认为false
     */
    public boolean isEncoding() {
        return isEncoding;
    }

    /**
     * 同步接口-转码操作
     *
     * @param param 编码参数
     * @return 编码结果，详见 {@link WtsError#ERR_NONE}
     */
    public int pcmToWts(EncodeParam param) {
        if (null == param) return WtsError.ERR_INVALID_PARAM;
        // The busy check and the set below are done together under the instance lock, so only
        // one caller can start encoding.
        synchronized (this) {
            if (isEncoding) return WtsError.ERR_BUSY;
            isEncoding = true;
        }
        try {
            // An existing output file is deleted before encoding; if deletion fails this is only
            // logged and encoding still goes ahead.
            File outFile = new File(param.getOutFilePath());
            if (outFile.exists() && outFile.isFile()) {
                boolean isDeleted = outFile.delete();
                if (!isDeleted) {
                    logMsg("[pcmToWts] >>> Failed to delete file. path = " + param.getOutFilePath());
                }
            }
            return encodeWtsFile(param.getInFilePath(), param.getOutFilePath(), param.getOutSimpleRate(), param.getInSimpleRate(), param.getVad(), param.getMode());
        } finally {
            isEncoding = false;
        }
    }

    /**
     * 异步接口 -转码操作
     *
     * @param param    编码参数
     * @param callback 编码结果回调
     */
    public void pcmToWtsAsync(final EncodeParam param, final OnResultCallback<EncodeResult> callback) {
        if (null == param) {
            postResult(callback, new EncodeResult(WtsError.ERR_INVALID_PARAM, WtsError.getErrorDesc(WtsError.ERR_INVALID_PARAM) + "EncodeParam is null.", ""));
            return;
        }
        // pcmToWts checks the flag again under the lock, so a request that gets past this check
        // while another one starts still ends with ERR_BUSY.
        if (isEncoding) {
            postResult(callback, new EncodeResult(WtsError.ERR_BUSY, WtsError.getErrorDesc(WtsError.ERR_BUSY), param.getOutFilePath()));
            return;
        }
        // The executor is created on first use and created again if shut down; because it has one
        // thread, submitted jobs run one after another.
        if (null == threadTool || threadTool.isShutdown()) {
            threadTool = Executors.newSingleThreadExecutor();
        }
        threadTool.submit(() -> {
            int errorCode;
            try {
                errorCode = pcmToWts(param);
            } catch (Exception e) {
                logMsg("[pcmToWtsAsync] >>> Encode failed: " + e);
                // An exception from the encoder or from reading the parameters is reported as
                // ERR_INVALID_PARAM.
                errorCode = WtsError.ERR_INVALID_PARAM;
            }
            postResult(callback, new EncodeResult(errorCode, errorCode == WtsError.ERR_NONE ? "Encode Success." : String.format(Locale.ENGLISH, "Failure to encode file.\ncode = %d,\nDescribe: %s ", errorCode, WtsError.getErrorDesc(errorCode)), param.getOutFilePath()));
        });
    }

    /**
     * 释放操作
     *
     * @return false
     */
    public boolean release() {
        return false;
    }

    private void logMsg(String msg) {
        if (isLog && null != msg && !msg.isEmpty())
            Log.i(TAG, msg);
    }

    private void postResult(final OnResultCallback<EncodeResult> callback, final EncodeResult result) {
        // Results with no callback are dropped; the rest reach the callback on the main thread
        // through uiHandler.
        if (null == callback || null == result) return;
        logMsg("[postResult] >>> " + result);
        uiHandler.post(() -> callback.onResult(result));
    }

    protected native int encodeWtsFile(String inFilePath, String outFilePath, int outSimpleRate, int inSimpleRate, float vad, int mode);

    public interface OnResultCallback<T> {
        void onResult(T result);
    }
}

package com.transsion.oraimosound.app;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.transsion.oraimosound.http.model.RequestHandler;
import com.transsion.oraimosound.http.model.RequestServer;
import com.transsion.oraimosound.manager.ActivityManager;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.DebugLoggerTree;
import com.transsion.oraimosound.other.ToastLogInterceptor;
import com.transsion.oraimosound.other.bean.DaoMaster;
import com.transsion.oraimosound.other.bean.DaoSession;
import com.transsion.oraimosound.other.db.DBHelper;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The application: sets up the libraries and the database before any screen starts.
 */
public final class AppApplication extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    private static AppApplication sInstance;

    /** Database session (DBUtils). */
    public DaoSession mDaoSession;

    /** Seconds left before another verification code may be asked for. */
    public int mCountDownTime;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // First, because NetworkUtils, ActivityUtils and LogUtils, used later, need the
        // application.
        Utils.init(this);
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
            // LogUtils lines also go to the files that the log files screen lists and shares.
            LogUtils.getConfig().setLog2FileSwitch(true);
        }
        ToastUtils.init(this);
        // Every toast passes through ToastLogInterceptor.
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        MultiLanguages.init(this);
        RequestServer server = new RequestServer();
        // One RequestServer is both the OkHttp interceptor and the EasyConfig server.
        EasyConfig.with(new OkHttpClient.Builder().addInterceptor(server).build())
                .setServer(server)
                .setHandler(new RequestHandler())
                .into();
        ActivityManager.getInstance().init(this);

        // Opened on the main thread before any screen starts. getWritableDb may create or upgrade
        // the database here.
        mDaoSession = new DaoMaster(new DBHelper(this).getWritableDb()).newSession();
    }
}

/*
 * Exposes Bluetooth and video-picking functions to uni-app JavaScript. Scanning, bonding,
 * Bluetooth listening and connected-device queries go to the static Launcher, and the SPP methods
 * go through a SppDeviceConnectionManager that initialize() creates, so initialize() has to run
 * before any SPP call. scan() first checks location services and runtime permissions; if it has to
 * request permissions, onRequestPermissionsResult either resumes the scan or reports the refused
 * permissions through the callback that scan() saved. chooseVideo() shows a bottom sheet that
 * opens the gallery or the camera, and onActivityResult reads the chosen video's path, size and
 * duration and returns them through the static pick callback.
 */
package com.melvelin.uniplugin_btnotify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bluetrum.mz_vvi.MzVvi;
import com.bluetrum.utils.ParserUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BluetoothNotifyModule extends UniDestroyableModule {
    private static final String TAG = "BluetoothNotifyModule";
    private static final String HARMONY_OS = "harmony";
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍摄
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Saved by scan() so that checkLocServiceEnable and onRequestPermissionsResult can report
     * through the same callback, and doScan can resume later with the same UUID.
     */
    private UniJSCallback _jsCallback;
    private String _uuid;
    /**
     * Static, so it is shared by all instances of this module; the last chooseVideo() caller
     * receives the picked video.
     */
    private static UniJSCallback _pickCallback;
    private Dialog dialog;//显示底部弹框
    public String CONTENT = "content";
    public String TITLE = "title";

    private SppDeviceConnectionManager _sppDeviceConnectionManager;

    /**
     * Requested below Android 12 (S); from S on, the two Bluetooth permissions below are requested
     * instead.
     */
    private String[] LOCATION_PERMISSION = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    private String[] BLUETOOTH_PERMISSION = {
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"
    };

    /**
     * Returns true when nothing is missing. Otherwise it starts the system request and returns
     * false, and the answer arrives in onRequestPermissionsResult with request code PERMISSION.
     * Example: on Android 12 with BLUETOOTH_SCAN granted and BLUETOOTH_CONNECT not, the list
     * shrinks to the one missing permission, the request is sent, and the method returns false.
     */
    protected boolean initPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Arrays.asList(BLUETOOTH_PERMISSION) : Arrays.asList(LOCATION_PERMISSION));
        // The loop walks backwards so that removing index i does not shift entries it has not yet
        // visited.
        for (int i = permissions.size() - 1; i >= 0; i--) {
            if (ContextCompat.checkSelfPermission(context, permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
                permissions.remove(i);
            }
        }
        if (!permissions.isEmpty()) {
            // The cast needs an Activity context; scan() checks instanceof Activity before it gets
            // here.
            Activity activity = (Activity) context;
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), PERMISSION);
            Log.d(TAG, "请求权限：" + JSONObject.toJSONString(permissions));
            return false;
        }

        return true;
    }

    @UniJSMethod(uiThread = true)
    public void initialize() {
        Launcher.start(this);
        // The SPP methods below call this manager without a null check, so initialize() must run
        // before connectSpp, disconnectSpp, registerSppListener or sendSppData.
        _sppDeviceConnectionManager = new SppDeviceConnectionManager();
        _sppDeviceConnectionManager.init(this);
        Launcher.stopListener();
    }

    /**
     * Request code that onRequestPermissionsResult matches before it handles a result.
     */
    private final int PERMISSION = 101;
    protected final int LOCATION_SERVER = 102;

    @UniJSMethod(uiThread = true)
    public void scan(String uuid, UniJSCallback jsCallback) {
        this._uuid = uuid;
        this._jsCallback = jsCallback;
        // If the context is not an Activity, nothing happens and the callback is never invoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            // The && short-circuits: when location services are off, permissions are not checked
            // and code -2 has already been sent; when a permission request is launched, doScan
            // waits for onRequestPermissionsResult.
            if (checkLocServiceEnable(mUniSDKInstance.getContext()) && initPermissions(mUniSDKInstance.getContext())) {
                doScan();
            }
        }

    }

    private void doScan() {
        Log.d(TAG, "scan:" + this._uuid);
        Launcher.scan(this._uuid, this._jsCallback);
    }

    @UniJSMethod(uiThread = true)
    public void stop() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Launcher.stop();
        }
    }

    @UniJSMethod(uiThread = true)
    public void createBond(String address) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Launcher.createBond(address);
        }
    }

    @UniJSMethod(uiThread = true)
    public void rigisterBTReceiver(final UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Launcher.startListener(jsCallback);
            Launcher.openBluetoothListener();
        }
    }

    @UniJSMethod(uiThread = true)
    public void verifyAccessoryData(String btAddrStr, String accessoryDataStr, UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            boolean result = MzVvi.verifyAccessoryData(ParserUtils.toByteArray(btAddrStr), ParserUtils.toByteArray(accessoryDataStr));
            // The result goes to JavaScript as the string "1" or "0", not as a boolean.
            jsCallback.invoke(result ? "1" : "0");
        }
    }

    @UniJSMethod(uiThread = true)
    public void checkDeviceIsConnected(String address, UniJSCallback jsCallback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            boolean result = Launcher.checkDeviceIsConnected(address);
            jsCallback.invoke(result ? "1" : "0");
        }
    }

    @UniJSMethod(uiThread = true)
    public void loadConnectedDevices() {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Launcher.loadConnectedDevices();
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean removeBondDevice(String address) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            return Launcher.removeBondDevice(address);
        }
        return false;
    }

    @UniJSMethod(uiThread = true)
    public void chooseVideo(UniJSCallback jsCallback) {
        // Stored before the Activity check, so a later video result goes to the most recent
        // caller.
        _pickCallback = jsCallback;
        //底部弹出框，从相册选视频，或拍摄，取消
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Context context = mUniSDKInstance.getContext();
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

            //初始化视图
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_abroad_choosephoto_dialog, null);
            TextView tvPhoto = contentView.findViewById(R.id.abroad_choosephoto);
            TextView tvCamera = contentView.findViewById(R.id.abroad_takephoto);
            TextView tvCancel = contentView.findViewById(R.id.abroad_choose_cancel);

            // The three handlers are the public View-taking methods below; each one dismisses the
            // dialog.
            tvPhoto.setOnClickListener(this::choosePhoto);
            tvCamera.setOnClickListener(this::takePhoto);
            tvCancel.setOnClickListener(this::cancelDialog);

            //将布局设置给Dialog
            dialog.setContentView(contentView);

            Window dialogWindow = dialog.getWindow();
            if (dialog != null && dialogWindow != null) {
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除外边距
                // 控制dialog的显示位置和大小
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (lp != null) {
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(lp);
                }
            }
            dialog.show();//显示对话框
        }
    }

    /**
     * 从相册中选择视频
     */
    public void choosePhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        dialog.dismiss();
    }

    public void takePhoto(View view) {
        // The recorded video comes back in onActivityResult with PHOTO_REQUEST_CAREMA.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        dialog.dismiss();
    }

    /**
     * 取消
     */
    public void cancelDialog(View view) {
        dialog.dismiss();
    }

    @UniJSMethod(uiThread = true)
    public void dismiss() {
        // destroy() only tears down the SPP connection manager; it does not close the chooser
        // dialog.
        this.destroy();
    }

    @UniJSMethod(uiThread = true)
    public boolean checkLocServiceEnable(Context context) {
        // From Android 12 the location providers are not checked at all and the method returns
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isLocServiceEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider is enough. Otherwise {"code":-2} goes to the
        // callback saved by scan(), which scan() sets before calling this.
        if (isLocServiceEnable || isNetWorkEnable) {
            return true;
        } else {
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("code", -2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _jsCallback.invoke(obj.toString());
        }
        return false;
    }

    // SPP
    @UniJSMethod(uiThread = true)
    public void connectSpp(final String deviceAddress, final UniJSCallback jsCallback) {
        _sppDeviceConnectionManager.connect(deviceAddress, jsCallback);
    }

    @UniJSMethod(uiThread = true)
    public void disconnectSpp(final String deviceAddress) {
        _sppDeviceConnectionManager.disconnect(deviceAddress);
    }

    @UniJSMethod(uiThread = true)
    public void registerSppListener(UniJSCallback jsMessageCallback, UniJSCallback jsStateChangedCallback) {
        _sppDeviceConnectionManager.registerListener(jsMessageCallback, jsStateChangedCallback);
    }


    @UniJSMethod(uiThread = true)
    public void sendSppData(final String deviceAddress, final String data, UniJSCallback jsCallback) {
        _sppDeviceConnectionManager.sendData(deviceAddress, data, jsCallback);
    }

    @UniJSMethod(uiThread = false)
    public boolean isHarmonyOS() {
        try {
            // Reflection is used so the class is only needed at runtime; where it is missing,
            // ClassNotFoundException is caught and the result is false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is called as a static method, so the receiver passed to invoke is
            // ignored.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return HARMONY_OS.equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void destroy() {
        // Guards against destroy running before initialize() has created the manager.
        if (_sppDeviceConnectionManager != null) {
            _sppDeviceConnectionManager.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION) {
            // 申请权限
            List<Integer> refuseRequestCode = new ArrayList<>();
            // An empty grantResults is treated as every requested permission being refused.
            if (grantResults.length > 0) {
                // 判断判断是否申请同意
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        refuseRequestCode.add(i);
                    }
                }
                if (refuseRequestCode.isEmpty()) {
                    // 如果全部同意
                    Log.i(TAG, "同意申请");
                    // Runs on the UI thread, like the other JS methods, using the _uuid and
                    // _jsCallback saved by scan().
                    mUniSDKInstance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doScan();
                        }
                    });
                    return;

                }
            } else {
                for (int i = 0; i < permissions.length; i++) {
                    refuseRequestCode.add(i);
                }
            }
            Log.i(TAG, "拒绝申请");
            // Example: permissions [BLUETOOTH_SCAN, BLUETOOTH_CONNECT] with grantResults [0, -1]
            // gives refuseRequestCode [1] and the message
            // {"code":-1,"permissions":["android.permission.BLUETOOTH_CONNECT"]}.
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("code", -1);
                JSONArray unGrantedArray = new JSONArray();
                for (Integer index : refuseRequestCode) {
                    unGrantedArray.put(permissions[index]);
                }
                obj.put("permissions", unGrantedArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "未授权权限:" + obj.toString());

            _jsCallback.invoke(obj.toString());
        }
    }

    /**
     * 选择视频回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled recording returns
                // here; the gallery case relies only on the null check of data.
                if (resultCode == 0) {
                    return;
                }
                if (data != null) {
                    onVideoChoose(data);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    onVideoChoose(data);
                }
                break;
            default:
                break;
        }
    }

    private void onVideoChoose(Intent data) {
        Uri uri = data.getData();
        String[] filePathColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        // The projection asks for the file path, the size in bytes and the duration, in that
        // order; the reads below index filePathColumns to match.
        Cursor c = mUniSDKInstance.getContext().getContentResolver().query(uri, filePathColumns,
                null, null, null);
        // Only the first row is read; an empty cursor or a null cursor from query() gives no
        // result.
        if (c == null) {
            return;
        }
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        String tempFilePath = c.getString(c.getColumnIndex(filePathColumns[0]));
        String size = c.getString(c.getColumnIndex(filePathColumns[1]));
        String duration = c.getString(c.getColumnIndex(filePathColumns[2]));
        c.close();
        invokeCallBack(tempFilePath, size, duration);
    }

    private void invokeCallBack(String tempFilePath, String size, String duration) {
        if (BluetoothNotifyModule._pickCallback == null) return;
        final org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("errMsg", "chooseVideo:ok");
            jsonObject.put("tempFilePath", "file://" + tempFilePath);
            jsonObject.put("size", size);
            jsonObject.put("duration", duration);
            mUniSDKInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // invokeAndKeepAlive keeps the JS callback usable, so the same callback can
                    // receive later picks.
                    _pickCallback.invokeAndKeepAlive(jsonObject.toString());
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.w(TAG, ex.getMessage());
        }
    }
}

/*
 * Static helpers shared across the app, grouped around a few kinds of state. Per-device settings
 * live in SPUtils preferences under keys built from a fixed prefix plus the device's classic
 * address with its colons removed. An int device type, produced by getDeviceTypeByPID, selects
 * pictures, animation paths, display names, number strings and the battery threshold through
 * switch tables that must be kept in step when a type is added. Health reminders combine stored
 * timestamps, the connection state from SDKUtils and three static dialog builders, so a reminder
 * is not stacked on top of one that is still showing. The rest wraps Bluetooth, audio, call and
 * permission checks, HTTP download and update prompts, and byte and colour conversions used when
 * talking to devices.
 */
package com.transsion.oraimosound.other;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.hjq.language.MultiLanguages;
import com.hjq.toast.ToastUtils;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.colorpicker.ColorInfo;
import com.transsion.oraimosound.http.api.AppVersionApi;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.http.api.UserInfoApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.WebSocketManager;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.CYEqBean;
import com.transsion.oraimosound.other.bean.CYToneBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.activity.CreateEqualizerActivity;
import com.transsion.oraimosound.ui.activity.DeviceActivity;
import com.transsion.oraimosound.ui.activity.EqualizerActivity;
import com.transsion.oraimosound.ui.activity.OtaJieLiActivity;
import com.transsion.oraimosound.ui.dialog.MenuDialog;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {
    /**
     * Package name checked by showMapAppDialog and used as the intent target in openMapApp.
     */
    public static final String GOOGLEMAP_PACKAGENAME = "com.google.android.apps.maps";
    /**
     * Request code passed to ActivityCompat.requestPermissions for the microphone; the result
     * arrives in the calling activity's onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Builder of the last loud-volume dialog, kept so checkVolumeLimit80 opens a new one only when
     * this one is null or no longer showing.
     */
    public static MessageDialog.Builder checkVolumeLimit80Dialog;
    /**
     * Last sampled music-stream volume; 0 means no sample yet, and checkVolumeLimit80 then only
     * records the level without warning.
     */
    public static int currentVolume = 0;
    /**
     * Builder of the last cleaning reminder, kept so checkCleanTips does not stack a second dialog
     * over one still visible.
     */
    public static MessageDialog.Builder checkCleanTipsDialog;
    /**
     * Builder of the last long-use reminder, checked the same way in checkLongUseTips.
     */
    public static MessageDialog.Builder checkLongUseTipsDialog;

    public static void saveLastWhiteColor(String color) {
        SPUtils.getInstance().put("saveLastColor_", color);
    }

    public static String readLastWhiteColor() {
        return SPUtils.getInstance().getString("saveLastColor_");
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * A guide counts as unseen until saveIsShowGuideView stores false under the same key, because
     * the read defaults to true.
     */
    public static boolean isShowGuideView(String key) {
        return SPUtils.getInstance().getBoolean(key, true);
    }

    public static void saveIsShowGuideView(String key) {
        SPUtils.getInstance().put(key, false);
    }

    /**
     * The stored value is a comma-separated list of addresses. Adding appends with a separator
     * only when the list is not empty. An empty addr skips both branches and stores the empty
     * string, which is how checkWaitOtaDevice wipes the whole list.
     */
    public static void saveWaitOtaBleAddr(String addr, boolean add) {
        String waitAddrs = SPUtils.getInstance().getString("waitOtaBleAddr");
        if (!TextUtils.isEmpty(addr)) {
            if (add) {
                addr = waitAddrs + (TextUtils.isEmpty(waitAddrs) ? "" : ",") + addr;
            } else {
                // Removal strips the address together with a neighbouring comma first, so removing
                // the middle entry of "A,B,C" yields "A,C" rather than leaving a doubled comma.
                addr = waitAddrs.replace(","+addr,"").replace(addr+",","").replace(addr,"");
            }
        }
        SPUtils.getInstance().put("waitOtaBleAddr", addr);
    }

    /**
     * Matching is a substring test on the joined list, so an address that is part of a longer
     * stored entry also matches; empty or null input returns false.
     */
    public static boolean matchWaitOtaBleAddr(String bleAddr) {
        return !TextUtils.isEmpty(bleAddr) && SPUtils.getInstance().getString("waitOtaBleAddr").contains(bleAddr);
    }

    /**
     * Prompts only when the pending list is not empty. Both buttons clear the list before anything
     * else, so the prompt does not come back on the next call whichever choice is made.
     */
    public static void checkWaitOtaDevice(Context context) {
        if (isShowWaitOtaDevice()) {
            DialogUtils.showConfirm(context, R.string.forced_upgrade, R.string.check_wait_ota_device, R.string.retry, R.string.ignore, new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    saveWaitOtaBleAddr("", false);
                    // The OTA screen gets a bean carrying version "v9.9.9" and an empty file link,
                    // plus "v1.0.0" as the current version.
                    OtaInfoApi.Bean otaInfo = new OtaInfoApi.Bean("", "", "");
                    otaInfo.setOta_version("v9.9.9");
                    otaInfo.setOta_file_link("");
                    OtaJieLiActivity.start(context, "v1.0.0", otaInfo);
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    saveWaitOtaBleAddr("", false);
                }
            });
        }
    }

    public static boolean isShowWaitOtaDevice() {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("waitOtaBleAddr"));
    }

    /**
     * Copies the stored set into a new HashSet before adding, because the set read back from
     * SharedPreferences must not be modified in place.
     */
    public static void saveIgnoreAppVersion(String versionName) {
        Set<String> versionSet = SPUtils.getInstance().getStringSet("IgnoreAppVersion");
        Set<String> ignoredVersions = new HashSet<>(versionSet);
        ignoredVersions.add(versionName);
        SPUtils.getInstance().put("IgnoreAppVersion", ignoredVersions);
    }

    /**
     * Exact string match against the versionName values saved by saveIgnoreAppVersion.
     */
    public static boolean isIgnoreAppVersion(String versionName) {
        Set<String> versionSet = SPUtils.getInstance().getStringSet("IgnoreAppVersion");
        return versionSet.contains(versionName);
    }

    /**
     * Defaults to 10000 when no goal has been saved for this address.
     */
    public static int readGoalStepCount(String classicsAddr) {
        return SPUtils.getInstance().getInt("goal_step_count_" + classicsAddr.replace(":", ""), 10000);
    }

    public static void saveGoalStepCount(String classicsAddr, int goalStepCount) {
        SPUtils.getInstance().put("goal_step_count_" + classicsAddr.replace(":", ""), goalStepCount);
    }

    public static int readDeviceImageIndex(String classicsAddr) {
        return SPUtils.getInstance().getInt("device_image_index_" + classicsAddr.replace(":", ""), 0);
    }

    public static void saveDeviceImageIndex(String classicsAddr, int deviceImageIndex) {
        // Negative indices are dropped, so the last valid choice remains and readDeviceImageIndex
        // keeps returning it.
        if (deviceImageIndex <= -1) return;
        SPUtils.getInstance().put("device_image_index_" + classicsAddr.replace(":", ""), deviceImageIndex);
    }

    public static void clearDeviceImageIndex(String classicsAddr) {
        SPUtils.getInstance().remove("device_image_index_" + classicsAddr.replace(":", ""));
    }

    public static void saveUserInfo(UserInfoApi.Bean.User user) {
        SPUtils.getInstance().put("user_info", new Gson().toJson(user));
    }

    /**
     * Returns null when nothing has been saved; otherwise Gson rebuilds the User from the JSON
     * written by saveUserInfo.
     */
    public static UserInfoApi.Bean.User getUserInfo() {
        String data = SPUtils.getInstance().getString("user_info", "");
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, UserInfoApi.Bean.User.class);
        }
        return null;
    }

    public static boolean readHealthCaseSwitch(String classicsAddr) {
        return SPUtils.getInstance().getBoolean("health_case_switch_" + classicsAddr.replaceAll(":", ""), false);
    }

    public static void saveHealthCaseSwitch(String classicsAddr, boolean b) {
        SPUtils.getInstance().put("health_case_switch_" + classicsAddr.replaceAll(":", ""), b);
    }

    /**
     * Decides whether a cleaning reminder is due and also restarts the timer. A missing entry
     * reads as 0, so a device that was never stamped counts as due at once. The interval is 60,000
     * ms when logging is enabled and 2,592,000,000 ms (30 days) otherwise.
     */
    public static boolean readHealthCaseClean(String classicsAddr) {
        long cleanTime = SPUtils.getInstance().getLong("health_case_clean_" + classicsAddr.replaceAll(":", ""), 0);
        boolean clean = cleanTime >= 0 && (TimeUtils.getNowMills() - cleanTime) > (AppConfig.isLogEnable() ? 60 * 1000L : 86400000 * 30L);
        // Stamping now before returning true makes the next call return false until a full
        // interval has passed again. For example, with a stamp taken on day 0, calls on days 1 to
        // 30 return false and the first call after day 30 returns true and stamps again.
        if (clean) {
            saveHealthCaseCleanTime(classicsAddr, TimeUtils.getNowMills(), true);
            return true;
        }
        return false;
    }

    /**
     * With coerce false this only seeds a missing or non-positive stamp and leaves a running timer
     * alone; with coerce true it overwrites the stamp.
     */
    public static void saveHealthCaseCleanTime(String classicsAddr, long time, boolean coerce) {
        long cleanTime = SPUtils.getInstance().getLong("health_case_clean_" + classicsAddr.replaceAll(":", ""), 0);
        if ((coerce || cleanTime <= 0)) {
            SPUtils.getInstance().put("health_case_clean_" + classicsAddr.replaceAll(":", ""), time);
        }
    }

    /**
     * Accepts 8 to 16 characters containing a match for each of three classes: digits, letters of
     * either case, and a symbol set holding ASCII and full-width punctuation.
     */
    public static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) return false;
        // The class [0-9+] is also met by a plus sign alone, in the same way as the letter classes
        // below. For example "Abcdefg1!" passes, while "Abcdefgh" fails at this digit test.
        String regex1 = "[0-9+]";
        Pattern p1 = Pattern.compile(regex1);
        Matcher m1 = p1.matcher(password);
        if (!m1.find()) return false;
        String regex2 = "[A-Z+]";
        Pattern p2 = Pattern.compile(regex2);
        Matcher m2 = p2.matcher(password);
        String regex2Lower = "[a-z+]";
        Pattern p2Lower = Pattern.compile(regex2Lower);
        Matcher m2Lower = p2Lower.matcher(password);
        // Needs at least one letter of either case, so "12345678!" fails here and "a2345678!"
        // passes.
        if (!m2.find() && !m2Lower.find()) return false;
        String regex3 = "[`~!@#$%^&*()_\\-+=<>?:\"{}|,.\\/;'\\[\\]\u00b7~\uff01@#%\u2026\u2026&*\u00a5\uffe5\uff08\uff09\u2014\u2014\\-+={}|\u300a\u300b\uff1f\uff1a\u201c\u201d\u3010\u3011\"\u3001\uff1b\u2018'\uff0c\u3002\\\\]";
        Pattern p3 = Pattern.compile(regex3);
        Matcher m3 = p3.matcher(password);
        if (!m3.find()) return false;
        return true;
    }

    public static String checkNullStr(String data, String def) {
        if (TextUtils.isEmpty(data)) {
            return def;
        }
        return data;
    }

    /**
     * 1 and 2 pick the two named strings; any other value, including 0 and negatives, falls back
     * to the third string.
     */
    public static String getGenderStr(int gender) {
        if (gender == 1) {
            return StringUtils.getString(R.string.male);
        } else if (gender == 2) {
            return StringUtils.getString(R.string.female);
        }
        return StringUtils.getString(R.string.secret);
    }

    /**
     * Opens the URL with the built-in browser activity when that package is installed; otherwise
     * the system picks a handler. NEW_TASK allows the call from a non-activity context.
     */
    public static void openSystemBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AppUtils.isAppInstalled("com.android.browser")) {
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        }
        ActivityUtils.startActivity(intent);
    }

    /**
     * Builds the code from the current millisecond time, so two calls within the same millisecond
     * return the same code.
     */
    public static String generateCode() {
        return "ap_" + TimeUtils.getNowMills();
    }

    /**
     * Sends one file through the system share sheet. UriUtils.file2Uri turns the path into a
     * content Uri.
     */
    public static void shareFile(Context context, String filePath, String mimeType) {//type: * / *  audio / *   image / *   text / plain  video / *
        //授权代码
        Intent i = new Intent(Intent.ACTION_SEND);
        Uri contentUri = UriUtils.file2Uri(new File(filePath));
        i.setType(mimeType);
        i.putExtra(Intent.EXTRA_STREAM, contentUri);
        // From API 24 a file Uri can no longer be handed to other apps, so the intent itself
        // carries read and write grants for the content Uri.
        if (Build.VERSION.SDK_INT > 23) {
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Grants the Uri to every package that can take the intent, because the target chosen in
        // the sheet is not known before it is picked.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //当用户选择后
        context.startActivity(Intent.createChooser(i, ""));
    }

    /**
     * Maps a percentage to five icon levels: 90 and up, 70 and up, 50 and up, above the low
     * threshold, and the rest. The low threshold is 10 when the current device type is 982 and 20
     * otherwise, so a level of 15 shows level 2 for that type and level 1 for every other type.
     */
    public static int getBatteryImageId(boolean single, boolean charging, int batteryPower) {
        if (batteryPower >= 90) {
            return charging ? R.mipmap.ic_battery_charging_5 : R.mipmap.ic_battery_5;
        } else if (batteryPower >= 70) {
            return charging ? R.mipmap.ic_battery_charging_4 : R.mipmap.ic_battery_4;
        } else if (batteryPower >= 50) {
            return charging ? R.mipmap.ic_battery_charging_3 : R.mipmap.ic_battery_3;
        } else if (batteryPower > (isDeviceType(982) ? 10 : 20)) {
            return charging ? R.mipmap.ic_battery_charging_2 : R.mipmap.ic_battery_2;
        }
        return charging ? R.mipmap.ic_battery_charging_1 : R.mipmap.ic_battery_1;
    }

    /**
     * Returns true only when the remote version is newer than the local one. Both strings drop
     * every v or V, must be at least five characters long and contain a dot, and are then compared
     * part by part on three numeric fields. For example "v1.2.10" against "1.3.0" gives 1 = 1 and
     * 3 > 2, so true.
     */
    public static boolean checkVersionName(String localVersionName, String remoteVersionName) {
        boolean result = false;
        try {
            String localVersion = localVersionName.replace("v", "").replace("V", "");
            String remoteVersion = remoteVersionName.replace("v", "").replace("V", "");
            // Strings such as "1.2" stop here and return false. Fewer than three parts or
            // non-numeric parts throw, and the catch below also leaves the result false.
            if (remoteVersion.length() >= 5 && localVersion.length() >= 5 && localVersion.contains(".") && remoteVersion.contains(".")) {
                String[] local = localVersion.split("\\.");
                String[] remote = remoteVersion.split("\\.");
                int local1 = Integer.valueOf(local[0]);
                int local2 = Integer.valueOf(local[1]);
                int local3 = Integer.valueOf(local[2]);
                int remote1 = Integer.valueOf(remote[0]);
                int remote2 = Integer.valueOf(remote[1]);
                int remote3 = Integer.valueOf(remote[2]);
                LogUtils.d("localVersion=" + localVersion + ";local1=" + local1 + ";local2=" + local2 + ";local3=" + local3 + "\n" +
                        "remoteVersion=" + remoteVersion + ";remote1=" + remote1 + ";remote2=" + remote2 + ";remote3=" + remote3);
                // Each part is checked only when all earlier parts are equal, so "2.0.0" counts as
                // newer than "1.9.99".
                if (remote1 > local1) {
                    result = true;
                } else if (remote1 == local1 && remote2 > local2) {
                    result = true;
                } else if (remote1 == local1 && remote2 == local2 && remote3 > local3) {
                    result = true;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the custom slot number for a new EQ on the current device, which must be non-null.
     * Each of up to five passes bumps freeIndex by one if some saved preset already uses it. For
     * example, with saved indices {1, 2}, the first pass moves 1 to 2, the second moves 2 to 3,
     * and the remaining passes find nothing, giving "Create3".
     */
    public static CYEqBean generateCustomEqBean(List<Float> value) {
        int freeIndex = 1;
        List<CYEqBean> eqList = DBUtils.getCustomEqList(SDKUtils.getInstance().getCurrentDevice().getTag());
        for (int i = 0; i < 5; i++) {
            for (CYEqBean eqBean : eqList) {
                if (eqBean.getCustomIndex() == freeIndex) {
                    freeIndex += 1;
                    break;
                }
            }
        }
        return generateEqBean(true, freeIndex, SDKUtils.getInstance().getCurrentDevice().getTag(), "Create" + freeIndex, value);
    }

    /**
     * Preset beans carry no slot number and an empty device tag, which keeps them apart from
     * per-device custom presets.
     */
    public static CYEqBean generatePresetEqBean(String presetName, List<Float> value) {
        return generateEqBean(false, 0, "", presetName, value);
    }

    private static CYEqBean generateEqBean(boolean isCustom, int customIndex, String deviceTag, String name, List<Float> value) {
        CYEqBean eqNew = new CYEqBean();
        eqNew.setCustom(isCustom);
        eqNew.setCustomIndex(customIndex);
        eqNew.setDeviceTag(deviceTag);
        eqNew.setValue(value);
        eqNew.setName(name);
        return eqNew;
    }

    /**
     * Custom presets are named from their slot number. Built-in presets are named by translating
     * their stored key, and unknown keys or an empty name fall back to the generic create string.
     */
    public static String getEqName(CYEqBean eqBean) {
        if (eqBean.getIsCustom()) {
            return StringUtils.getString(R.string.create_d, eqBean.getCustomIndex());
        } else if (!TextUtils.isEmpty(eqBean.getName())) {
            switch (eqBean.getName()) {
                case "treble"://高音
                    return StringUtils.getString(R.string.eq_treble);
                case "bass"://重低音
                    // For types 682 and 982 the bass preset shows a different label; isDeviceType
                    // already returns false without a current device, so this null test only
                    // guards the call.
                    if (SDKUtils.getInstance().getCurrentDevice() != null && (isDeviceType(682) || isDeviceType(982))) {
                        return StringUtils.getString(R.string.eq_signature);
                    }
                    return StringUtils.getString(R.string.eq_havybass);
                case "jazz"://爵士
                    return StringUtils.getString(R.string.eq_jazz);
                case "rock"://摇滚
                    return StringUtils.getString(R.string.eq_rock);
                case "vocal"://人声
                    return StringUtils.getString(R.string.eq_vocal);
                case "standard"://标准
                    return StringUtils.getString(R.string.eq_standard);
            }
        }
        return StringUtils.getString(R.string.create);
    }

    /**
     * Chooses the slot number for a new custom tone the same way generateCustomEqBean does for EQ
     * presets, with the same limit of five passes.
     */
    public static CYToneBean generateCustomToneBean(String filePath) {
        int freeIndex = 1;
        List<CYToneBean> toneList = DBUtils.getCustomToneList(SDKUtils.getInstance().getCurrentDevice().getTag());
        for (int i = 0; i < 5; i++) {
            for (CYToneBean toneBean : toneList) {
                if (toneBean.getCustomIndex() == freeIndex) {
                    freeIndex += 1;
                    break;
                }
            }
        }
        return generateToneBean(true, freeIndex, SDKUtils.getInstance().getCurrentDevice().getTag(), "Create" + freeIndex, filePath);
    }

    private static CYToneBean generateToneBean(boolean isCustom, int customIndex, String deviceTag, String name, String value) {
        CYToneBean bean = new CYToneBean();
        bean.setIsCustom(isCustom);
        bean.setCustomIndex(customIndex);
        bean.setDeviceTag(deviceTag);
        bean.setFilePath(value);
        bean.setName(name);
        return bean;
    }

    /**
     * Every non-custom tone that has a name gets the same standard label, whatever that name is.
     */
    public static String getToneName(CYToneBean toneBean) {
        if (toneBean.getIsCustom()) {
            return StringUtils.getString(R.string.record_d, toneBean.getCustomIndex());
        } else if (!TextUtils.isEmpty(toneBean.getName())) {
            return StringUtils.getString(R.string.standard);
        }
        return StringUtils.getString(R.string.record);
    }

    public static ArrayList<String> float2StringList(List<Float> floatList) {
        ArrayList<String> list = new ArrayList<>();
        for (Float f : floatList) {
            list.add(String.valueOf(f));
        }
        return list;
    }

    public static ArrayList<Float> string2FloatList(List<String> strList) {
        ArrayList<Float> list = new ArrayList<>();
        for (String s : strList) {
            list.add(Float.valueOf(s));
        }
        return list;
    }

    /**
     * Packs EQ gains into the fixed 10-byte layout: each float is cut toward zero by intValue and
     * then cast to a byte. Missing entries stay 0 and a null list gives ten zeros. For example
     * [3.7, -2.0] becomes {3, -2, 0, 0, 0, 0, 0, 0, 0, 0}, and a value outside -128 to 127 wraps
     * under the byte cast.
     */
    public static byte[] float2ByteArray(List<Float> floatList) {
        if (floatList == null) {
            floatList = new ArrayList<>();
        }
        // at most 10 values are written
        byte[] byteArray = new byte[10];
        for (int i = 0; i < floatList.size(); i++) {
            if (i < 10) {
                byteArray[i] = (byte) floatList.get(i).intValue();
            }
        }
        return byteArray;
    }

    /**
     * Reverses float2ByteArray for at most the first 10 bytes, reading each byte as signed, so
     * 0xFE becomes -2.0.
     */
    public static List<Float> byte2FloatList(byte[] value) {
        List<Float> floatArray = new ArrayList<>(value.length);
        for (int i = 0; i < value.length; i++) {
            if (i < 10) {
                floatArray.add(Float.valueOf(value[i]));
            }
        }
        return floatArray;
    }

    /**
     * Downloads to the app data directory, external storage first, using the file name taken from
     * the URL, then opens the share sheet. The loading dialog is shown in onStart and hidden in
     * onEnd.
     */
    public static void downloadShareFile(AppActivity activity, String url, String mimeType) {
        EasyHttp.download(activity)
                .method(HttpMethod.GET)
                .file(new File(PathUtils.getAppDataPathExternalFirst(), FileUtils.getFileName(url)))
                .url(url)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        activity.showDialog();
                    }

                    @Override
                    public void onComplete(File file) {
                        shareFile(activity, file.getAbsolutePath(), mimeType);
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        DialogUtils.showError(activity, R.string.network_error_request_failed);
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                    }

                    @Override
                    public void onEnd(File file) {
                        // onEnd runs after either onComplete or onError, so this is the single
                        // place the loading dialog is closed.
                        activity.hideDialog();
                    }
                }).start();
    }

    /**
     * Before API 23 this reports location as on without asking. From then on, either the network
     * or the GPS provider being enabled is enough.
     */
    public static boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            return true;
        }
    }

    /**
     * For each type that has more than one picture, position i in the list is the image
     * getDeviceImage picks when the saved index is i, so a picker built from this list and the
     * saved index stay in step. Types not listed give an empty list.
     */
    public static List<Integer> getDeviceImageList(int deviceType) {
        // icon image list
        switch (deviceType) {
            case 104:
                return Arrays.asList(R.mipmap.ic_device_104_black_close, R.mipmap.ic_device_104_white_close);
            case 105:
                return Arrays.asList(R.mipmap.ic_device_105_close);
            case 108:
                return Arrays.asList(R.mipmap.ic_device_108_gray_close);
            case 300:
            case 3002:
            case 3003:
                return Arrays.asList(R.mipmap.ic_device_300_gray);
            case 311:
                return Arrays.asList(R.mipmap.ic_device_311_gray, R.mipmap.ic_device_311_green);
            case 317:
                return Arrays.asList(R.mipmap.ic_device_317_black, R.mipmap.ic_device_317_gray, R.mipmap.ic_device_317_gold);
            case 323:
                return Arrays.asList(R.mipmap.ic_device_323_black_close,R.mipmap.ic_device_323_black_green_close,R.mipmap.ic_device_323_green_close,R.mipmap.ic_device_323_white_close);
            case 324:
                return Arrays.asList(R.mipmap.device1_324_1,R.mipmap.device2_324_1,R.mipmap.device3_324_1,R.mipmap.device4_324_1,R.mipmap.device5_324_1,R.mipmap.device6_324_1,R.mipmap.device7_324_1);
            case 330:
                return Arrays.asList(R.mipmap.ic_device_330_black_close, R.mipmap.ic_device_330_blue_close, R.mipmap.ic_device_330_close);
            case 340:
                return Arrays.asList(R.mipmap.ic_device_340_black_close);
            case 372:
                return Arrays.asList(R.mipmap.ic_device_372_black_close);
            case 373:
                return Arrays.asList(R.mipmap.device1_373_1, R.mipmap.device2_373_1);
            case 610:
                return Arrays.asList(R.mipmap.ic_device_610);
            case 611:
                return Arrays.asList(R.mipmap.device_611);
            case 620:
                return Arrays.asList(R.mipmap.ic_device_620_black_close, R.mipmap.ic_device_620_bold_close,
                        R.mipmap.ic_device_620_blue1_close, R.mipmap.ic_device_620_blue2_close);
            case 626:
                return Arrays.asList(R.mipmap.ic_device_626_black_close,  R.mipmap.ic_device_626_white_close);
            case 630:
            case 631:
            case 6301:
            case 6302:
            case 6303:
                return Arrays.asList(R.mipmap.ic_device_630_black_close);
            case 662:
                return Arrays.asList(R.mipmap.ic_device_662_black);
            case 666:
                return Arrays.asList(R.mipmap.ic_device_666_black_close);
            case 675:
                return Arrays.asList(R.mipmap.ic_device_675_black_close);
            case 680:
                return Arrays.asList(R.mipmap.device_680,R.mipmap.device2_680);
            case 682:
                return Arrays.asList(R.mipmap.ic_device_682_gray);
            case 915:
                return Arrays.asList(R.mipmap.ic_device_915_black);
            case 917:
                return Arrays.asList(R.mipmap.ic_device_917_black,R.mipmap.ic_device_917_white);
            case 930:
                return Arrays.asList(R.mipmap.ic_device_930_black_close);
            case 982:
                return Arrays.asList(R.mipmap.device_982);
            case 1059:
                return Arrays.asList(R.mipmap.ic_device_105d_close);
            case 3001:
                return Arrays.asList(R.mipmap.ic_device_300_mjl_gray);
            case 3231:
                return Arrays.asList(R.mipmap.ic_device_323p_black_close,R.mipmap.ic_device_323p_white_close);
            case 3232:
                return Arrays.asList(R.mipmap.device_323p_mjl_1);
            case 3233:
                return Arrays.asList(R.mipmap.ic_device_323sp_black_close);
            case 3240:
                return Arrays.asList(R.mipmap.ic_ear_324s_1_case,R.mipmap.ic_ear_324s_2_case,R.mipmap.ic_ear_324s_3_case);
            case 3300:
                return Arrays.asList(R.mipmap.ic_device_330s_black_close,R.mipmap.ic_device_330s_blue_close,R.mipmap.ic_device_330s_gold_close);
            case 3301:
                return Arrays.asList(R.mipmap.ic_device_330s_mjl_black_close,R.mipmap.ic_device_330s_mjl_blue_close,R.mipmap.ic_device_330s_mjl_gold_close);
            case 6100:
                return Arrays.asList(R.mipmap.ic_device_610s);
            case 6111:
                return Arrays.asList(R.mipmap.device_611_mjl);
            case 6201:
                return Arrays.asList(R.mipmap.ic_device_620_mjl_black_close, R.mipmap.ic_device_620_mjl_gold_close,
                        R.mipmap.ic_device_620_mjl_blue1_close, R.mipmap.ic_device_620_mjl_blue2_close);
            case 10510:
                return Arrays.asList(R.mipmap.ic_device_105d_t_close);
            case 57421:
                return Arrays.asList(R.mipmap.ic_device_e04d_close);
            default:
                break;
        }
        return new ArrayList<>();
    }

    public static int getDeviceImage(CYDeviceBean deviceInfo) {
        return getDeviceImage(deviceInfo,false);
    }

    /**
     * The colour choice comes from the index saved for this device's address. An index past the
     * last case picks the final picture in the ladder, for example 5 for type 104 gives the white
     * image. Unknown types return 0, which is not a valid resource id.
     */
    public static int getDeviceImage(CYDeviceBean deviceInfo,boolean isLeft) {
        // icon image id
        int index = MyUtils.readDeviceImageIndex(deviceInfo.getClassicsAddress());
        switch (deviceInfo.getDeviceType()) {
            case 104:
                return index == 0 ? R.mipmap.ic_device_104_black_close : R.mipmap.ic_device_104_white_close;
            case 105:
                return R.mipmap.ic_device_105_close;
            case 108:
                return R.mipmap.ic_device_108_gray_close;
            case 300:
            case 3002:
            case 3003:
                return R.mipmap.ic_device_300_gray;
            case 311:
                return index == 0 ? R.mipmap.ic_device_311_gray : R.mipmap.ic_device_311_green;
            case 317:
                return index == 0 ? R.mipmap.ic_device_317_black : (index == 1 ? R.mipmap.ic_device_317_gray : R.mipmap.ic_device_317_gold);
            case 323:
                return index == 0 ? R.mipmap.ic_device_323_black_close : index == 1 ?  R.mipmap.ic_device_323_black_green_close :index == 2 ?R.mipmap.ic_device_323_green_close  : R.mipmap.ic_device_323_white_close;
            case 324:
                return index == 0 ? R.mipmap.device1_324_1 :index == 1 ? R.mipmap.device2_324_1 :index == 2 ? R.mipmap.device3_324_1:
                        index == 3 ?R.mipmap.device4_324_1 :index == 4 ? R.mipmap.device5_324_1:index == 5 ? R.mipmap.device6_324_1:R.mipmap.device7_324_1;
            case 330:
                return index == 0 ? R.mipmap.ic_device_330_black_close : (index == 1 ? R.mipmap.ic_device_330_blue_close : R.mipmap.ic_device_330_close);
            case 340:
                return R.mipmap.ic_device_340_black_close;
            case 372:
                return R.mipmap.ic_device_372_black_close;
            case 373:
                return index == 0 ? R.mipmap.device1_373_1 : R.mipmap.device2_373_1;
            case 610:
                return R.mipmap.ic_device_610;
            case 611:
                return R.mipmap.device_611;
            case 620:
                return index == 0 ? R.mipmap.ic_device_620_black_close : index == 1 ? R.mipmap.ic_device_620_bold_close :
                        index == 2 ? R.mipmap.ic_device_620_blue1_close :  R.mipmap.ic_device_620_blue2_close;
            case 626:
                return index == 0 ? R.mipmap.ic_device_626_black_close : R.mipmap.ic_device_626_white_close;
            case 630:
            case 631:
            case 6301:
            case 6302:
            case 6303:
                return R.mipmap.ic_device_630_black_close;
            case 662:
                return R.mipmap.ic_device_662_black;
            case 666:
                return R.mipmap.ic_device_666_black_close;
            case 675:
                return R.mipmap.ic_device_675_black_close;
            case 680:
                return index == 0 ? R.mipmap.device_680 :R.mipmap.device2_680;
            case 682:
                return R.mipmap.ic_device_682_gray;
            case 915:
                return R.mipmap.ic_device_915_black;
            case 917:
                return index == 0 ? R.mipmap.ic_device_917_black : R.mipmap.ic_device_917_white;
            case 930:
                return R.mipmap.ic_device_930_black_close;
            case 982:
                // Both halves of this condition pick by isLeft alone, so for type 982 the saved
                // index does not change the result.
                return index == 0 ? !isLeft ? R.mipmap.device_982 : R.mipmap.device_982_2 : !isLeft? R.mipmap.device_982 : R.mipmap.device_982_2;
            case 1059:
                return R.mipmap.ic_device_105d_close;
            case 3001:
                return R.mipmap.ic_device_300_mjl_gray;
            case 3231:
                return index == 0 ? R.mipmap.ic_device_323p_black_close : R.mipmap.ic_device_323p_white_close;
            case 3232:
                return R.mipmap.device_323p_mjl_1;
            case 3233:
                return R.mipmap.ic_device_323sp_black_close;
            case 3240:
                return index == 0 ? R.mipmap.ic_ear_324s_1_case: index == 1 ? R.mipmap.ic_ear_324s_2_case: R.mipmap.ic_ear_324s_3_case;
            case 3300:
                return index == 0 ? R.mipmap.ic_device_330s_black_close : index == 1 ? R.mipmap.ic_device_330s_blue_close : R.mipmap.ic_device_330s_gold_close;
            case 3301:
                return index == 0 ? R.mipmap.ic_device_330s_mjl_black_close : index ==1 ?R.mipmap.ic_device_330s_mjl_blue_close : R.mipmap.ic_device_330s_mjl_gold_close;
            case 6100:
                return R.mipmap.ic_device_610s;
            case 6111:
                return R.mipmap.device_611_mjl;
            case 6201:
                return index == 0 ? R.mipmap.ic_device_620_mjl_black_close : index == 1 ? R.mipmap.ic_device_620_mjl_gold_close :
                        index == 2 ? R.mipmap.ic_device_620_mjl_blue1_close :   R.mipmap.ic_device_620_mjl_blue2_close;
            case 10510:
                return R.mipmap.ic_device_105d_t_close;
            case 57421:
                return R.mipmap.ic_device_e04d_close;
            default:
                break;
        }
        return 0;
    }

    public static String getDeviceImagePath(CYDeviceBean deviceInfo) {
        int index = MyUtils.readDeviceImageIndex(deviceInfo.getClassicsAddress());
        String name = "";
        switch (deviceInfo.getDeviceType()) {
            case 104:
                name = index == 0 ? "device_104_black" : "device_104_white";
                break;
            case 105:
                name = "device_105";
                break;
            case 108:
                name = "device_108_black";
                break;
            case 300:
            case 3002:
            case 3003:
                name = "device_300";
                break;
            case 311:
                name = index == 0 ? "device_311_gray" : "device_311_green";
                break;
            case 317:
                name = index == 0 ? "device_317_black" : (index == 1 ? "device_317_gary" : "device_317_gold");
                break;
            case 323:
               name = index == 0 ? "device_323_black" : index == 1 ? "device_323_black_green" :index == 2 ?"device_323_green"  : "device_323_white";
                break;
            case 324:
                name = index == 0 ? "device_324_1" : index == 1 ? "device_324_2":index == 2 ?"device_324_3" :
                        index == 3 ?"device_324_4": index == 4 ? "device_324_5":index == 5 ? "device_324_6":"device_324_7";
                break;
            case 330:
                name = index == 0 ? "device_330_black" : (index == 1 ? "device_330_blue" : "device_330_blue_green");
                break;
            case 340:
                name = "device_340_black";
                break;
            case 372:
                name = "device_372";
                break;
            case 373:
                name = index == 0 ? "device_373_1" : "device_373_2";
                break;
            case 610:
                name = "device_610";
                break;
            case 611:
                name = "device_611";
                break;
            case 620:
                name = index == 0 ? "device_620_black" : (index == 1 ? "device_620_gold" : (index == 2 ? "device_620_blue1" : "device_620_blue2"));
                break;
            case 626:
                name = index == 0 ? "device_626_black" : "device_626_white";
                break;
            case 630:
            case 631:
            case 6301:
            case 6302:
            case 6303:
                name = "device_630_black";
                break;
            case 662:
                name = "device_662_black";
                break;
            case 666:
                name = "device_666_black";
                break;
            case 675:
                name = "device_675_black";
                break;
            case 680:
                name = index == 0 ? "device_680_1" : "device_680_2";
                break;
            case 682:
                  name = "device_682";
                  break;
            case 915:
                name = "device_915";
                break;
            case 917:
                name = index == 0 ? "device_917_black" : "device_917_white";
                break;
            case 930:
                name = "device_930_black";
                break;
            case 982:
                name = "device_982";
                break;
            case 1059:
                name =  "device_105_d";
                break;
            case 3001:
                name = "device_300_mjl";
                break;
            case 3231:
              name = index == 0 ? "device_323p_black" : "device_323p_white";
                break;
            case 3232:
                name = "device_323p_mjl";
                break;
            case 3233:
                name = "device_323sp_black";
                break;
            case 3240:
                name = index == 0 ? "device_324s_1": index == 1? "device_324s_2":"device_324s_3";
                break;
            case 3300:
                name = index == 0 ? "device_330s_black" : index == 1 ? "device_330s_blue" : "device_330s_gold";
                break;
            case 3301:
                name =index == 0 ?  "device_330s_mjl_black" : index == 1? "device_330s_mjl_blue" : "device_330s_mjl_gold";
                break;
            case 6100:
                name =  "device_610s";
                break;
            case 6111:
                name = "device_611_mjl";
                break;
            case 6201:
                name = index == 0 ? "device_620_mjl_black" : (index == 1 ? "device_620_mjl_gold" : (index == 2 ? "device_620_mjl_blue1" : "device_620_mjl_blue2"));
                break;
            case 10510:
                name = "device_105_d_t";
                break;
            case 57421:
                name = "device_e04d";
                break;
        }
        return "assets://img/" + name + ".pag";
    }

    /**
     * Chooses the per-earbud image from the saved colour index and the side. Types without a case
     * here, 105 among them, fall through to the final pair.
     */
    public static int getEarImage(CYDeviceBean deviceInfo,boolean isLeft) {
        int index = MyUtils.readDeviceImageIndex(deviceInfo.getClassicsAddress());
        switch (deviceInfo.getDeviceType()) {
            case 104:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_104_black_left : R.mipmap.ic_ear_control_104_black_right) :
                        (isLeft ? R.mipmap.ic_ear_control_104_white_left : R.mipmap.ic_ear_control_104_white_right);
            case 108:
                return isLeft ? R.mipmap.ic_ear_control_108_gray_left : R.mipmap.ic_ear_control_108_gray_right;
            case 323:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_323_black_left : R.mipmap.ic_ear_control_323_black_right) :
                        (index == 1 ? (isLeft ? R.mipmap.ic_ear_control_323_black_green_left : R.mipmap.ic_ear_control_323_black_green_right) :
                                (index == 2 ? (isLeft ? R.mipmap.ic_ear_control_323_green_left : R.mipmap.ic_ear_control_323_green_right) :
                                        (isLeft ? R.mipmap.ic_ear_control_323_white_left : R.mipmap.ic_ear_control_323_white_right)));
            case 324:
                return index == 0 ? (isLeft ? R.mipmap.device1_324_2 : R.mipmap.device1_324_3) :
                        index == 1 ? (isLeft ? R.mipmap.device2_324_2 : R.mipmap.device2_324_3) :index == 2 ?(isLeft ? R.mipmap.device3_324_2 : R.mipmap.device3_324_3):
                                index == 3 ?(isLeft ? R.mipmap.device4_324_2 : R.mipmap.device4_324_3):
                                        index == 4?(isLeft ?R.mipmap.device5_324_2 :R.mipmap.device5_324_3):
                                                index == 5 ?(isLeft ?R.mipmap.device6_324_2 :R.mipmap.device6_324_3):
                                                        (isLeft ?R.mipmap.device7_324_2 :R.mipmap.device7_324_3);
            case 330:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_330_black_right : R.mipmap.ic_ear_control_330_black_left) :
                        (index == 1 ? (isLeft ? R.mipmap.ic_ear_control_330_blue_right : R.mipmap.ic_ear_control_330_blue_left) :
                                (isLeft ? R.mipmap.ic_ear_control_330_left : R.mipmap.ic_ear_control_330_right));
            case 340:
                return isLeft ? R.mipmap.ic_ear_control_340_black_left : R.mipmap.ic_ear_control_340_black_right;
            case 372:
                return isLeft ? R.mipmap.ic_ear_control_372_black_left : R.mipmap.ic_ear_control_372_black_right;
            case 373:
                return index == 0 ? (isLeft ? R.mipmap.device1_373_2 : R.mipmap.device1_373_3) : (isLeft ? R.mipmap.device2_373_2 : R.mipmap.device2_373_3);
            case 620:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_620_black_left : R.mipmap.ic_ear_control_620_black_right) :
                        (index == 1 ? (isLeft ? R.mipmap.ic_ear_control_620_gold_left : R.mipmap.ic_ear_control_620_gold_right) :
                                (index == 2 ? (isLeft ? R.mipmap.ic_ear_control_620_blue1_left : R.mipmap.ic_ear_control_620_blue1_right) :
                                        (isLeft ? R.mipmap.ic_ear_control_620_blue2_left : R.mipmap.ic_ear_control_620_blue2_right)));
            case 626:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_626_black_left : R.mipmap.ic_ear_control_626_black_right) :
                        (isLeft ? R.mipmap.ic_ear_control_626_white_left : R.mipmap.ic_ear_control_626_white_right);
            case 630:
            case 631:
            case 6301:
            case 6302:
            case 6303:
                return isLeft ? R.mipmap.ic_ear_control_630_black_left : R.mipmap.ic_ear_control_630_black_right;
            case 666:
                return isLeft ? R.mipmap.ic_ear_control_666_black_left : R.mipmap.ic_ear_control_666_black_right;
            case 675:
                return isLeft ? R.mipmap.ic_ear_control_675_black_left : R.mipmap.ic_ear_control_675_black_right;
            case 930:
                return isLeft ? R.mipmap.ic_ear_control_930_black_left : R.mipmap.ic_ear_control_930_black_right;
            case 1059:
                return isLeft ? R.mipmap.ic_ear_control_105d_left : R.mipmap.ic_ear_control_105d_right;
            case 3231:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_323p_black_left :  R.mipmap.ic_ear_control_323p_black_right):
                        (isLeft ? R.mipmap.ic_ear_control_323p_white_left : R.mipmap.ic_ear_control_323p_white_right);
            case 3232:
                return isLeft ? R.mipmap.device_323p_mjl_2 : R.mipmap.device_323p_mjl_3;

            case 3233:
                return isLeft ? R.mipmap.ic_ear_control_323sp_black_left : R.mipmap.ic_ear_control_323sp_black_right;

            case 3240:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_324s_1_left: R.mipmap.ic_ear_324s_1_right): index == 1 ?(isLeft ? R.mipmap.ic_ear_324s_2_left: R.mipmap.ic_ear_324s_2_right) :(isLeft? R.mipmap.ic_ear_324s_3_left : R.mipmap.ic_ear_324s_3_right);

            case 3300:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_330s_black_left: R.mipmap.ic_ear_control_330s_black_right): index == 1 ? (isLeft? R.mipmap.ic_ear_control_330s_blue_left : R.mipmap.ic_ear_control_330s_blue_right)
                                    :isLeft ? R.mipmap.ic_ear_control_330s_gold_left : R.mipmap.ic_ear_control_330s_gold_right;

            case 3301:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_330s_mjl_black_left: R.mipmap.ic_ear_control_330s_mjl_black_right): index == 1 ? (isLeft? R.mipmap.ic_ear_control_330s_mjl_blue_left : R.mipmap.ic_ear_control_330s_mjl_black_right)
                        :isLeft ? R.mipmap.ic_ear_control_330s_mjl_gold_left : R.mipmap.ic_ear_control_330s_mjl_gold_right;

            case 6201:
                return index == 0 ? (isLeft ? R.mipmap.ic_ear_control_620_mjl_black_left : R.mipmap.ic_ear_control_620_mjl_black_right) :
                        (index == 1 ? (isLeft ? R.mipmap.ic_ear_control_620_mjl_gold_left : R.mipmap.ic_ear_control_620_mjl_gold_right) :
                                (index == 2 ? (isLeft ? R.mipmap.ic_ear_control_620_mjl_blue1_left : R.mipmap.ic_ear_control_620_mjl_blue1_right) :
                                        (isLeft ? R.mipmap.ic_ear_control_620_mjl_blue2_left : R.mipmap.ic_ear_control_620_mjl_blue2_right)));

            case 10510:
                return isLeft ? R.mipmap.ic_ear_control_105d_t_left : R.mipmap.ic_ear_control_105d_t_right;

            case 57421:
                return isLeft ? R.mipmap.ic_ear_control_e04d_left : R.mipmap.ic_ear_control_e04d_right;

        }
        // Fallback pair used for every type not matched above.
        return isLeft ? R.mipmap.ic_ear_control_105_left : R.mipmap.ic_ear_control_105_right;
    }

    /**
     * Reports whether every band is exactly zero. A null or empty list also counts as all-zero,
     * and a NaN entry passes as well because both comparisons are false for it.
     */
    public static boolean checkEqValue0(List<Float> value) {
        if (value != null) {
            for (float v : value) {
                if (v > 0 || v <  0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12, so older versions report
     * them as granted.
     */
    public static boolean isBluetoothScanAndConnectPermissionsGranted(Context context) {
        if (!isAndroid12OrAbove()) {
            return true;//低版本直接允许使用蓝牙
        }
        return PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public static boolean isAndroid12OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * A PID is accepted exactly when getDeviceTypeByPID knows it, so adding a case there also
     * makes checkPID accept it.
     */
    public static boolean checkPID(int pid) {
         return getDeviceTypeByPID(pid) != -1;
    }

    /**
     * Translates the product id reported by the device into the app's internal type number used by
     * every other switch in this class; -1 means unknown. Several PIDs map to separate internal
     * types that share images, such as 21, 25, 32 and 33.
     */
    public static int getDeviceTypeByPID(int pid) {

        LogUtils.d("getDeviceTypeByPID", pid);


        switch (pid) {
            case 1:
                return 105;
            case 2:
                return 330;
            case 6:
                return 104;
            case 7:
                return 57421;
            case 9:
                return 1059;
            case 16:
                return 10510;
            case 17:
                return 108;
            case 19:
                return 340;
            case 20:
                return 930;
            case 21:
                return 630;
            case 22:
                return 3300;
            case 23:
                return 620;
            case 24:
                return 3301;
            case 25:
                return 6301;
            case 32:
                return 6302;
            case 33:
                return 6303;
            case 34:
                return 323;
            case 35:
                return 6201;
            case 36:
                return 626;
            case 37:
                return 3231;
            case 38:
                return 372;
            case 39:
                return 324;
            case 40:
                return 3240;
            case 41:
                return 3232;
            case 48:
                return 373;
            case 49:
                return 3233;
            case 4096:
                return 662;
            case 4097:
                return 666;
            case 4098:
                return 675;
            case 8195:
                return 311;
            case 8196:
                return 611;
            case 8197:
                return 6111;
            case 12288:
                return 610;
            case 12289:
                return 6100;
            case 12291:
                return 317;
            case 12292:
                return 917;
            case 12293:
                return 915;
            case 16384:
                return 300;
            case 16386:
                return 682;
            case 16387:
                return 3001;
            case 16388:
                return 3002;
            case 16389:
                return 3003;
            case 16390:
                return 982;
            case 16391:
                return 680;
            default:
                break;
        }
        return -1;
    }

    /**
     * Types listed here once opened a newer device screen; DeviceActivity, the fullest one, now
     * stands for it, so every type, and the case with no current device, opens DeviceActivity.
     */
    public static Class getDeviceActivity() {
        // Returns null-tolerantly: with no current device the switch is skipped and the final
        // return gives the same class.
        CYDeviceBean deviceBean = SDKUtils.getInstance().getCurrentDevice();
        if (deviceBean != null) {
            switch (deviceBean.getDeviceType()) {
                case 300:
                case 317:
                case 323:
                case 324:
                case 372:
                case 373:
                case 611:
                case 620:
                case 626:
                case 630:
                case 631:
                case 662:
                case 666:
                case 675:
                case 680:
                case 682:
                case 915:
                case 917:
                case 930:
                case 982:
                case 3001:
                case 3002:
                case 3003:
                case 3231:
                case 3232:
                case 3233:
                case 3240:
                case 6111:
                case 6201:
                case 6301:
                case 6302:
                case 6303:
                    return DeviceActivity.class;
            }
        }
        return DeviceActivity.class;
    }

    /**
     * Threshold is 5 * 1024 * 1024 = 5,242,880 bytes; a file of exactly that size counts as too
     * large.
     */
    public static boolean checkFileSize5(String filePath) {
        return FileUtils.getFileLength(filePath) >= 5 * 1024 * 1024;
    }

    /**
     * Threshold is 30 * 1024 * 1024 = 31,457,280 bytes, checked with >= just like checkFileSize5.
     */
    public static boolean checkFileSize30(String filePath) {
        return FileUtils.getFileLength(filePath) >= 30 * 1024 * 1024;
    }

    /**
     * Returns a fixed display name for most types. Types 324, 3240, 915 and 3233 prefer the
     * device's BLE name when it is not empty, and unlisted types return the BLE name as it stands,
     * which may be null or empty.
     */
    public static String getDeviceNameByType(CYDeviceBean deviceBean) {
        switch (deviceBean.getDeviceType()) {
            case 104:
                return "oraimo FreePods 3C";
            case 105:
            case 10510:
                return "oraimo FreePods 4";
            case 108:
                return "oraimo FreePods Pro+";
            case 300:
            case 3001:
            case 3002:
            case 3003:
                return  "oraimo SpaceBox";
            case 311:
                return "oraimo Necklace Lite";
            case 317:
                return "oraimo BoomPop Lite";
            case 323:
                return "oraimo SpaceBuds Neo";
            case 324:
            case 3240:
                return TextUtils.isEmpty(deviceBean.getBleName()) ? "oraimo SpaceBuds Lite" : deviceBean.getBleName();
            case 330:
                return "oraimo FreePods Lite";
            case 340:
                return "oraimo AirBuds 4";
            case 372:
                return "oraimo OpenSnap N";
            case 373:
                return "oraimo OpenSnap";
            case 610:
                return "oraimo BoomPop2";
            case 611:
            case 6111:
                return "oraimo Necklace 5";
            case 620:
            case 6201:
                return "oraimo SpaceBuds Z";
            case 626:
                return "oraimo SpaceBuds N";
            case 630:
            case 6301:
            case 6302:
            case 6303:
                return "oraimo SpaceBuds";
            case 631:
                return "oraimo SpaceBuds 2";
            case 662:
                return  "oraimo OpenCirclet 2";
            case 666:
                return "oraimo OpenArc";
            case 675:
                return "oraimo SpaceArc";
            case 680:
                return  "oraimo SpaceBox Active";
            case 682:
                return  "oraimo SpaceBox Pro";
            case 915:
                return TextUtils.isEmpty(deviceBean.getBleName()) ? "oraimo BoomPop N" : deviceBean.getBleName();
            case 917:
                return "oraimo BoomPop Pro";
            case 930:
                return "oraimo SpaceBuds Pro";
            case 982:
                return  "oraimo SpaceBox Max";
            case 1059:
                return "oraimo SpacePods";
            case 3231:
            case 3232:
                return "oraimo SpaceBuds Neo+";
            case 3233:
                return TextUtils.isEmpty(deviceBean.getBleName()) ? "oraimo SpaceBuds Air+" : deviceBean.getBleName();
            case 3300:
            case 3301:
                return "oraimo FreePods Neo";
            case 6100:
                return "oraimo BoomPop2S";
            case 57421:
                return "oraimo Riff 2";
        }
        return deviceBean.getBleName();
    }

    public static void removeBond(CYDeviceBean device) {
        try {
            BluetoothDevice d = BluetoothUtil.getRemoteDevice(device.getClassicsAddress());
            // removeBond is a hidden BluetoothDevice method, so it is reached through reflection.
            // Any failure, including a missing method or a bad address, is printed and ignored, so
            // callers cannot tell whether unpairing happened.
            Method m = d.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(d, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-time highlight over targetView using a layout inflated from layoutId. This
     * method never marks the guide as seen, so callers must call saveIsShowGuideView(guideKey) for
     * it to stop appearing.
     */
    public static void showGuideViewLayout(Activity activity, String guideKey, View targetView, int layoutId, boolean isTop, boolean autoDismiss, int fitPosition, int yOffset, PopupWindow.OnDismissListener dismissListener) {
        // When the guide is skipped, the dismiss listener still fires at once, so callers that
        // chain several guides move on to the next one.
        if (TextUtils.isEmpty(guideKey) || !MyUtils.isShowGuideView(guideKey)) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        // The holder lets the OK button's click lambda reach a Guide that is only created after
        // the component is built further down.
        AtomicReference<Guide> guide = new AtomicReference<>();
        // Posting waits until targetView has been laid out, so the highlight is measured from its
        // real position and size.
        targetView.post(() -> {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(targetView)
                    .setAutoDismiss(autoDismiss)
                    .setHighTargetCorner(SizeUtils.dp2px(25))
                    .setAlpha(200);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
            builder.addComponent(new Component() {
                @Override
                public View getView(LayoutInflater inflater) {
                    View view = inflater.inflate(layoutId, null);
                    View tvOk = view.findViewById(R.id.tv_ok);
                    if (tvOk != null) {
                        // Only layouts with a view whose id is tv_ok get a close button. Without
                        // it, dismissal depends on autoDismiss.
                        tvOk.setOnClickListener(v -> guide.get().dismiss());
                    }
                    return view;
                }

                @Override
                public int getAnchor() {
                    // 2: above the target, 4: below the target
                    return isTop ? 2 : 4;
                }

                @Override
                public int getFitPosition() {
                    return fitPosition;
                }

                @Override
                public int getXOffset() {
                    return 0;
                }

                @Override
                public int getYOffset() {
                    return yOffset;
                }
            });
            // Set before show, so guide.get() in the click handler is never null once the view is
            // visible.
            guide.set(builder.createGuide());
            guide.get().show(activity);
        });
    }

    /**
     * Uses the locale from the application's resources, so a per-activity locale override is not
     * seen here.
     */
    public static boolean isRtl() {
        Locale locale = Utils.getApp().getResources().getConfiguration().locale;
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setMirrorView(View view) {
        if (view != null && isRtl()) {
            //翻转控件
            view.setScaleY(1.0f);
            // A negative X scale mirrors the view horizontally for right-to-left layouts; scaleY
            // is set to 1 so only one axis flips.
            view.setScaleX(-1.0f);
        }
    }

    /**
     * Reports whether any app is playing music through the audio system, not only this app.
     */
    public static boolean checkMusicPlay(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isMusicActive();
    }

    /**
     * Treats ringing or off-hook as in a call. If telephony says idle or throws,
     * TelecomManager.isInCall is asked instead, which also covers calls placed through other
     * telecom paths.
     */
    public static boolean checkIsCall(Context context) {

        boolean isCalling = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = telephonyManager.getCallState();
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isCalling) {
            try {

                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    // isInCall needs READ_PHONE_STATE; without it the method returns false at
                    // once, even if a call is in progress.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    isCalling = telecomManager.isInCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCalling;
    }

    public static String getLang() {
        return getLang(true);

    }

    /**
     * Maps the app language to the server's language codes: French gives "fr", both "ar" and "ara"
     * give "ara", and Chinese gives "cn" only when needZh is true. Everything else, including no
     * app language set, gives "en".
     */
    public static String getLang(boolean needZh) {
        // 获取语言
        Locale appLanguage = MultiLanguages.getAppLanguage();
        if (appLanguage != null && appLanguage.getLanguage().equals(java.util.Locale.FRENCH.getLanguage())) {
            return "fr";
        } else if (appLanguage != null && (appLanguage.getLanguage().equals("ar") || appLanguage.getLanguage().equals("ara"))) {
            return "ara";
        } else {
            if (needZh && appLanguage != null && appLanguage.getLanguage().equals(java.util.Locale.CHINESE.getLanguage())) {
                return "cn";
            } else {
                return "en";
            }
        }
    }

    /**
     * Turns an expiry into remaining seconds for a countdown. Values under 1000 are taken as a
     * count of seconds already and returned unchanged.
     */
    public static int getCodeTime(long expireTime) {
        if (expireTime < 1000) {
            return (int) expireTime;
        }
        // The current time is reduced to seconds before subtracting, so expireTime is read as an
        // epoch time in seconds. For example an expiry 90 seconds ahead gives 90.
        int time = (int) (expireTime - TimeUtils.getNowMills() / 1000);
        if (time < 0) {
            time = 0;
        } else if (time > 120 || time == 119) {
            time = 120;
        }
        return time;
    }

    /**
     * getBondedDevices gives an empty set when Bluetooth is off, so the result is then false.
     */
    public static boolean isBondedDevice(String macAddr) {
        BluetoothManager bluetoothManager = (BluetoothManager) AppApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        Set<BluetoothDevice> boundDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : boundDevices) {
            // equals is case-sensitive, so macAddr must use the same upper-case form that
            // BluetoothDevice.getAddress returns.
            if (device.getAddress().equals(macAddr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through a hex string to get two bytes. When the hex form converts to one byte, for
     * example 0x7F, the result is {0x00, 0x7F}; 0x1234 gives {0x12, 0x34}. For wider values only
     * the first two converted bytes are kept.
     */
    public static byte[] int2Bytes(int i) {
        byte[] result = new byte[2];
        String hex = ConvertUtils.int2HexString(i);
        byte[] hexBytes = ConvertUtils.hexString2Bytes(hex);
        if (hexBytes.length == 1) {
            result[0] =  0x00;
            result[1] =   hexBytes[0];
        } else {
            result[0] = hexBytes[0];
            result[1] =  hexBytes[1];
        }
        return result;
    }

    /**
     * Reads the bytes as one big-endian hex number, so {0x01, 0x2C} gives 300; arrays longer than
     * an int can hold do not fit.
     */
    public static int bytes2Int(byte[] cmd_data) {
        String hex = ConvertUtils.bytes2HexString(cmd_data);
        return ConvertUtils.hexString2Int(hex);
    }

    public static boolean isApi33() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Cuts at the last dot, so "song.mp3" gives "song" and "a.b.c" gives "a.b". A name with no dot
     * gives the empty string, not the name itself.
     */
    public static String getNameNoSuffix(String name) {
        int lastIndex = name.lastIndexOf(".");
        if (lastIndex == -1) {
            return "";
        }
        return name.substring(0, lastIndex);
    }

    /**
     * Called on volume changes. It always publishes the current volume as event 1021 first, and
     * only then runs the loud-volume check, which needs a connected device with the health switch
     * on.
     */
    public static void checkVolumeLimit80() {
        LogUtils.d("checkVolumeLimit80");
        EventUtils.post(1021, getSystemCurrentVolume());
        // isConnect is tested first, so getCurrentDevice is dereferenced only while a device is
        // connected.
        if (!SDKUtils.getInstance().isConnect() || !readHealthCaseSwitch(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress())) {
            return;
        }
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        // The warning is tied to a change of level. The first call after currentVolume is 0 only
        // records the level, and repeated calls at an unchanged level do nothing.
        if (currentVolume != 0 && currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) { // 当前音量
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
            // Integer percentage of the maximum. For example, with a maximum of 15, level 13 gives
            // 86 and triggers the tip, while level 12 gives exactly 80 and does not, because the
            // test is strictly greater.
            int volume = currentVolume * 100 / maxVolume;
            if (volume > 80) {
                // Reuses the visible dialog instead of stacking a second one; the new builder
                // replaces the field only when none is showing.
                if (checkVolumeLimit80Dialog == null || !checkVolumeLimit80Dialog.isShowing()) {
                    checkVolumeLimit80Dialog = DialogUtils.showTipDialog(ActivityUtils.getTopActivity(), R.string.loud_volume_alarm_tips);
                }
            }
        } else {
            // This branch seeds or refreshes the sample when nothing changed, so the next
            // different level is compared against it.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public static void checkCleanTips() {
        LogUtils.d("checkCleanTips");
        if (SDKUtils.getInstance().isConnect() && readHealthCaseSwitch(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress())) {
            // readHealthCaseClean restarts the interval as it returns true, so the reminder is due
            // again only after another full interval, even when the return below skips showing it.
            if (readHealthCaseClean(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress())) {
                if (checkCleanTipsDialog != null && checkCleanTipsDialog.isShowing()) {
                    return;
                }
                checkCleanTipsDialog = DialogUtils.showTipDialog(ActivityUtils.getTopActivity(), R.string.clean_alarm_tips);
            }
        }
    }

    /**
     * Shows the long-use reminder when the current device's last connect time is more than 60,000
     * ms old (logging enabled) or 14,400,000 ms (4 hours) old otherwise.
     */
    public static void checkLongUseTips() {
        LogUtils.d("checkCleanTips");
        if (SDKUtils.getInstance().isConnect() && readHealthCaseSwitch(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress())) {
            long lastTime = SDKUtils.getInstance().getCurrentDevice().getLastConnectTime();
            if ((TimeUtils.getNowMills() - lastTime) > (AppConfig.isLogEnable() ? 60 * 1000 : 4 * 60 * 60 * 1000L)) {
                // The timestamp is moved forward before the dialog check, so the next reminder
                // comes one full period later even when a dialog was already showing and nothing
                // new opened.
                SDKUtils.getInstance().getCurrentDevice().setLastConnectTime(TimeUtils.getNowMills());
                if (checkLongUseTipsDialog != null && checkLongUseTipsDialog.isShowing()) {
                    return;
                }
                checkLongUseTipsDialog = DialogUtils.showTipDialog(ActivityUtils.getTopActivity(), R.string.long_use_alarm_tips);
            }
        }
    }
    /**
     * 传percentage的值为0~100
     */
    public static void adjustSystemVolume(float percentage) {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume index is truncated toward zero; for example, with a maximum of 15, a
        // percentage of 50 sets level 7 and 100 sets 15. FLAG_SHOW_UI shows the system volume
        // panel.
        int adjustVolume = (int) (max * percentage / 100);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVolume, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 调节系统的媒体音量
     */
    public static void adjustSystemVolume(int volume) {
        // Takes a raw stream index between 0 and getSystemMaxVolume, not a percentage like the
        // float overload.
        LogUtils.d("adjustSystemVolume", volume);
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    public static int getSystemMaxVolume() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getSystemCurrentVolume() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Asks the server for the latest app version and prompts when its versionNum is above the
     * installed version code and its versionName has not been ignored. A null response or null
     * data ends the callback without a dialog.
     */
    public static void checkAppVersion(AppActivity activity) {
        EasyHttp.post(activity)
                .api(new AppVersionApi())
                .request(new HttpCallback<HttpData<AppVersionApi.Bean>>(null) {

                    @Override
                    public void onSucceed(HttpData<AppVersionApi.Bean> data) {
                        if (null == data) return;
                        AppVersionApi.Bean appVersionInfo = data.getData();
                        if (null != appVersionInfo) {
                            if (AppUtils.getAppVersionCode() < appVersionInfo.getVersionNum() &&
                                    !isIgnoreAppVersion(appVersionInfo.getVersionName())) {
                                MessageDialog.Builder builder = new MessageDialog.Builder(activity)
                                        .setTitle(R.string.app_version_update)
                                        .setMessage(Html.fromHtml(appVersionInfo.getContent()))
                                        .setAutoDismiss(false)
                                        .setConfirm(R.string.update);
                                // Forced updates get no cancel button, and together with
                                // setCancelable(false) and autoDismiss false the dialog cannot be
                                // closed.
                                if (appVersionInfo.getIsForce()) {
                                    builder.setCancel(null);
                                } else {
                                    builder.setCancel(R.string.ignore);
                                }
                                builder.setListener(new MessageDialog.OnListener() {
                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                openSystemBrowser(appVersionInfo.getDownload_link());
                                                // A forced update keeps the dialog open after the
                                                // browser opens, so returning to the app shows the
                                                // prompt again.
                                                if(!appVersionInfo.getIsForce()){
                                                    dialog.dismiss();
                                                }
                                            }
                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                // Ignoring stores the versionName, so
                                                // isIgnoreAppVersion suppresses this prompt until a
                                                // release with a new name arrives.
                                                saveIgnoreAppVersion(appVersionInfo.getVersionName());
                                                dialog.dismiss();
                                            }
                                        })
                                        .setGravity(Gravity.BOTTOM)
                                        .setCancelable(false)
                                        .show();
                            } else {
                                LogUtils.d("app no new version", appVersionInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Offers navigation apps for the given coordinates; address is only logged downstream. If no
     * supported map app is installed, a toast replaces the menu.
     */
    public static void showMapAppDialog(Activity activity, String address, String latitude, String longitude) {
        List<String> mapAppList = new ArrayList<>();
        if (AppUtils.isAppInstalled(GOOGLEMAP_PACKAGENAME)) {
            mapAppList.add("Google Maps");
        }
        if (mapAppList.isEmpty()) {
            ToastUtils.show(R.string.no_map_app);
            return;
        }
        new MenuDialog.Builder(activity)
                .setList(mapAppList)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String data) {
                        openMapApp(activity, data, address, latitude, longitude);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    /**
     * Builds a google.navigation URI with q=latitude,longitude and limits the intent to the maps
     * package, so the system does not show a chooser.
     */
    private static void openMapApp(Activity activity, String data, String address, String latitude, String longitude) {
        LogUtils.d("openMapApp", address, latitude, longitude);
        String packageName = "";
        StringBuffer appUrl = new StringBuffer();
        if (data.contains("Google")) {
            appUrl.append("google.navigation:");
            appUrl.append("q=" + latitude + "," + longitude);
            packageName = GOOGLEMAP_PACKAGENAME;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        intent.setData(Uri.parse(appUrl.toString()));
        activity.startActivity(intent);
    }

    /**
     * Opens the system location settings screen; the context must be able to start an activity.
     */
    public static void startLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Returns false when no device is current, so callers may use it without their own null test.
     */
    public static boolean isDeviceType(int deviceType) {
        return SDKUtils.getInstance().getCurrentDevice() != null && SDKUtils.getInstance().getCurrentDevice().getDeviceType() == deviceType;
    }

    /**
     * Finishes every open EQ list or EQ editor instance found in the activity stack, not only the
     * top one.
     */
    public static void closeEqPage() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        for (Activity activity : activityList) {
            if (activity instanceof EqualizerActivity || activity instanceof CreateEqualizerActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Big-endian two-byte encoding; for example 300 gives {0x01, 0x2C}. Values outside 0 to 65535
     * throw instead of being cut short.
     */
    public static byte[] intTo2BytesBigEndian(int value) {
        if (value < 0 || value > 65535) {
            throw new IllegalArgumentException("Value must fit in 2 bytes (0~65535)");
        }

        // 创建一个2字节的byte数组
        ByteBuffer buffer = ByteBuffer.allocate(2);

        // 设置字节顺序为大端序（高字节在前）
        buffer.order(ByteOrder.BIG_ENDIAN);

        // 将int值写入ByteBuffer（只取低2字节）
        buffer.putShort((short) value);

        // 返回byte数组
        return buffer.array();
    }

    /**
     * Packs the three bytes into an opaque ARGB int; for example {0x12, 0x34, 0x56} gives
     * 0xFF123456.
     */
    public static int byte2Color(byte[] rgb) {
        if (rgb.length != 3) {
            throw new IllegalArgumentException("The byte array must be of length 3");
        }

        // Masking with 0xFF stops sign extension, so a byte of 0xFF adds 255 and not -1.
        int red = (rgb[0] & 0xFF) << 16;
        int green = (rgb[1] & 0xFF) << 8;
        int blue = (rgb[2] & 0xFF);

        return 0xFF000000 | red | green | blue;
    }

    /**
     * Gives a colour's hue as the wheel angle and its saturation scaled by colorRatio as the
     * distance from the centre; brightness is ignored.
     */
    public static ColorInfo getColorAngleAndRadius(int colorInt, float colorRatio) {
        float[] hsv = new float[3];
        Color.colorToHSV(colorInt, hsv);

        float angle = hsv[0];  // 角度 0~360
        // For example, saturation 0.5 with a colorRatio of 200 places the point 100 units from the
        // centre.
        float radius = colorRatio * hsv[1]; // 半径（饱和度） 0~1
        float saturation = hsv[1];       // 饱和度 0~1
        return new ColorInfo(angle, radius, saturation);
    }

    // 将彩环饱和度转换为RGB颜色
    public static int getColorFromHS(int hueAngle, int saturationInt) {
        float[] hsv = new float[3];
        hsv[0] = (float) hueAngle;      // 色调
        // Saturation arrives as a percentage and is divided as a float, so 62 becomes 0.62;
        // brightness is fixed at full.
        hsv[1] = (float) saturationInt / 100;      // 饱和度
        hsv[2] = 1.0f;      // 亮度
        return Color.HSVToColor(hsv);
    }

    /**
     * Looks up the hue and saturation pair for a preset colour mode and encodes it with
     * encodeColor. Modes other than 1 to 7 give three zero bytes.
     */
    public static byte[] getColorInfo(int colorMode) {
        Map<Integer, int[]> colorMap = Map.of(
                1, new int[]{220, 62},
                2, new int[]{120, 100},
                3, new int[]{202, 95},
                4, new int[]{238, 100},
                5, new int[]{280, 100},
                6, new int[]{15, 100},
                7, new int[]{33, 100}
        );
        int[] hs = colorMap.get(colorMode);
        if (hs == null) return new byte[]{0x00, 0x00, 0x00};
        return encodeColor(hs);
    }

    /**
     * Reverse of getColorInfo's table: returns the mode whose pair equals the given array, or -1
     * when none does.
     */
    public static int getColorMode(int[] color) {
        Map<int[], Integer> colorMap = Map.of(
                new int[]{220, 62}, 1,
                new int[]{120, 100}, 2,
                new int[]{202, 95}, 3,
                new int[]{238, 100}, 4,
                new int[]{280, 100}, 5,
                new int[]{15, 100}, 6,
                new int[]{33, 100}, 7
        );
        // array keys must be compared by content
        for (Map.Entry<int[], Integer> entry : colorMap.entrySet()) {
            if (Arrays.equals(entry.getKey(), color)) {
                return entry.getValue();
            }
        }
        return -1;
    }

    // 编码函数：将 [h, s] 转为三字节 byte[]
    public static byte[] encodeColor(int[] hs) {
        // Hue takes two big-endian bytes because it can exceed 255, while saturation fits one. For
        // example h = 300 and s = 40 encode as {0x01, 0x2C, 40}.
        int h = hs[0]; // 0~360
        int s = hs[1]; // 0~100
        return new byte[]{
                (byte) ((h >> 8) & 0xFF), // 高字节
                (byte) (h & 0xFF),        // 低字节
                (byte) s                  // 饱和度
        };
    }

    /**
     * Only requests the microphone permission when it is missing; it starts no recording itself.
     */
    public static void safeStartMicRecording(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO_PERMISSION
            );
        }
    }

    /**
     * 开始录音并更新UI
     */
    public static void startRecord(Activity activity, WebSocketManager webSocketManager, ImageView ivRecording) {
        // Without the permission it asks for it and returns, so the user must tap again after
        // granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限（需处理权限回调）
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
            Toast.makeText(activity, "请授予麦克风权限后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The recording check comes before start, so a second tap while recording shows a toast
        // instead of starting again; the icon changes only after startMicRecording is called.
        if (webSocketManager.isRecording()) {
            Toast.makeText(activity, "正在录音中", Toast.LENGTH_SHORT).show();
            return;
        }
        webSocketManager.startMicRecording();
        // 更新录音按钮
        ivRecording.setImageResource(R.mipmap.ic_ai_chat_recording);
        Toast.makeText(activity, "开始录音", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors startRecord: it does nothing but toast when not recording, and otherwise stops, then
     * switches the icon back.
     */
    public static void stopRecord(Activity activity, WebSocketManager webSocketManager, ImageView ivRecording) {
        if (!webSocketManager.isRecording()) {
            Toast.makeText(activity, "当前未在录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // 停止录音
        webSocketManager.stopMicRecording();
        // 更新录音按钮
        ivRecording.setImageResource(R.mipmap.ic_ai_chat_record);
        Toast.makeText(activity, "录音已停止", Toast.LENGTH_SHORT).show();
    }


    // Splits a color int into its red, green and blue bytes
    public static byte[] color2Byte(int colorInt) {
        // Splits the colour into red, green and blue bytes with alpha dropped, so byte2Color of
        // the result is the same colour with full opacity.
        return new byte[]{
                (byte) (Color.red(colorInt)),
                (byte) (Color.green(colorInt)),
                (byte) (Color.blue(colorInt))
        };
    }

    /**
     * Gives the model string for a type, and the empty string for types without a case, such as
     * 105 or 324.
     */
    public static String getDeviceNumberType(int deviceType) {
        switch (deviceType) {
            case 104:
                return "104DC";
            case 108:
                return "108D";
            case 300:
                return  "300";
            case 311:
                return "311";
            case 317:
                return "317";
            case 323:
                return "323";
            case 340:
                return "340";
            case 372:
                return "372";
            case 373:
                return "373";
            case 610:
                return "610";
            case 611:
                return "611";
            case 620:
                return "620";
            case 626:
                return "626";
            case 630:
                return "630";
            case 631:
                return "631";
            case 662:
                return "OPN662";
            case 666:
                return "OPN666";
            case 675:
                return "OPN675";
            case 680:
                return "680";
            case 682:
                return "682";
            case 915:
                return "915";
            case 917:
                return "917";
            case 930:
                return "930";
            case 982:
                return "982";
            case 1059:
                return "105D_Custom";
            case 3001:
                return "300_MJL";
            case 3002:
                return  "300_YN";
            case 3003:
                return   "300_AJ";
            case 3233:
                return "323_SP";
            case 6100:
                return "610S";
            case 6111:
                return "611_MJL";
            case 6201:
                return "620_MJL";
            case 6301:
                return "630_Game";
            case 6302:
                return "630_Normal";
            case 6303:
                return "630_Game_Batch";
            case 10510:
                return "105D_Transparency";
            default:
                return "";
        }
    }

    /**
     * Maps a key-function constant to its label; unknown values show the none label.
     */
    public static int getFunctionDes(int function) {
        switch (function) {
            case AppConstant.KeyFunction.ASSISTANT:
                return R.string.assistant;
            case AppConstant.KeyFunction.PREVIOUS:
                return R.string.last_track;
            case AppConstant.KeyFunction.NEXT:
                return R.string.next_track;
            case AppConstant.KeyFunction.PLAY_PAUSE:
                return R.string.play_pause;
            case AppConstant.KeyFunction.RECALL:
                return R.string.call_back;
            case AppConstant.KeyFunction.VOLUME_INCREASE:
                return R.string.volume_increases;
            case AppConstant.KeyFunction.VOLUME_REDUCE:
                return R.string.volume_decreases;
            case AppConstant.KeyFunction.GAME_MODE:
                return R.string.game_mode;
            case AppConstant.KeyFunction.ANC_SETTING:
                return R.string.noise_control_mode;
            default:
                return R.string.none;
        }
    }

    /**
     * Four signal bars by dBm thresholds; for example -65 gives three bars and -85 gives one.
     */
    public static int getRssiImageResId(int rssi) {
        if (rssi >= -60) {
            return R.mipmap.ic_rssi_4;
        } else if (rssi >= -70) {
            return R.mipmap.ic_rssi_3;
        } else if (rssi >= -80) {
            return R.mipmap.ic_rssi_2;
        } else {
            return R.mipmap.ic_rssi_1;
        }
    }

    /**
     * Membership test over a fixed list of type numbers; a new type is false here until it is
     * added.
     */
    public static boolean isWearHeadset(int deviceType){
       return  deviceType == 610 ||
               deviceType == 6100 ||
               deviceType == 311 ||
               deviceType == 611 ||
               deviceType == 6111 ||
               deviceType == 300 ||
               deviceType == 3002 ||
               deviceType == 3003 ||
               deviceType == 3001 ||
               deviceType == 680 ||
               deviceType == 317 ||
               deviceType == 917 ||
               deviceType == 682 ||
               deviceType == 982 ||
               deviceType == 915 ||
               deviceType == 662;
    }

}

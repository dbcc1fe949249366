/*
 * Finds nearby Bluetooth audio devices and connects to the one the user taps. startSearch checks
 * permissions, then Bluetooth, then location, and starts an SDK scan. The scan fills
 * mScanDeviceMap, and each new device schedules searchSucceed, which rebuilds a bonded list and a
 * nearby list sorted by signal strength. Tapping an item runs connectDevice, which has a 15-second
 * timeout. With the forced-upgrade flag set, only single-OTA devices are listed, and a connection
 * leads to getOtaInfo, which opens the OTA screen once both the device version and the server OTA
 * data are in.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.XXPermissions;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Log;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.http.api.OtaInfoNewApi;
import com.transsion.oraimosound.http.glide.GlideApp;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.PermissionCallback;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchActivity extends AppActivity {

    /**
     * The boolean is stored under the "data" extra, which initData reads back into
     * isForcedUpgrade.
     */
    public static void start(Context context, boolean data) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    View layout_search;
    ImageView iv_headset;
    ImageView iv_search_headset_bg;
    ImageView iv_red_warning;
    ImageView iv_loading;
    TextView tv_search_status;
    TextView tv_search_hint;
    Button btn_research;
    View layout_device;
    TextView tv_connect_list_title;
    TextView tv_nearby_list_title;
    RecyclerView recycler_view_connect;
    RecyclerView recycler_view_nearby;

    SearchAdapter mConnectSearchAdapter;
    SearchAdapter mNearbySearchAdapter;

    /**
     * Scan results keyed by classic Bluetooth address. LinkedHashMap keeps first-seen order, which
     * is the tie-break order after the stable RSSI sort. The map is cleared at each onStartScan.
     */
    Map<String, CYDeviceBean> mScanDeviceMap = new LinkedHashMap<>();

    /**
     * Snapshot of bonded addresses, taken just before each scan starts. searchSucceed calls
     * contains on it, so it must be set before any scan result is shown.
     */
    List<String> bondedDeviceList;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initView() {
        layout_search = findViewById(R.id.layout_search);
        iv_headset = findViewById(R.id.iv_headset);
        iv_search_headset_bg = findViewById(R.id.iv_search_headset_bg);
        iv_red_warning = findViewById(R.id.iv_red_warning);
        iv_loading = findViewById(R.id.iv_loading);
        tv_search_status = findViewById(R.id.tv_search_status);
        tv_search_hint = findViewById(R.id.tv_search_hint);
        btn_research = findViewById(R.id.btn_research);
        layout_device = findViewById(R.id.layout_device);
        tv_connect_list_title = findViewById(R.id.tv_connect_list_title);
        tv_nearby_list_title = findViewById(R.id.tv_nearby_list_title);
        recycler_view_connect = findViewById(R.id.recycler_view_connect);
        recycler_view_nearby = findViewById(R.id.recycler_view_nearby);

        // 加载 Gif
        GlideApp.with(this)
                .asGif()
                .load(R.drawable.loading)
                .into(iv_loading);
        // Routes btn_research taps to onClick, which starts a fresh search.
        setOnClickListener(btn_research);

    }

    @Override
    protected void initData() {
        // Must be read before startSearch, because the scan result filter and the post-connect
        // branch both depend on it.
        isForcedUpgrade = getBoolean("data");
        startSearch();

    }

    /**
     * When true, only devices with isSingleOTA appear. A successful connection then goes to
     * getOtaInfo instead of closing the screen.
     */
    boolean isForcedUpgrade;

    /**
     * Called once per newly found device and again at scan end, so it always rebuilds both lists
     * from the whole map. The adapters and their click listeners are created only on the first
     * call, so later calls just replace the list contents.
     */
    final void searchSucceed() {
        if (mConnectSearchAdapter == null) {
            mConnectSearchAdapter = new SearchAdapter();
            mNearbySearchAdapter = new SearchAdapter();

            mConnectSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
                connectDevice(mConnectSearchAdapter.getItem(position));
            });
            mNearbySearchAdapter.setOnItemClickListener((adapter, view, position) -> {
                connectDevice(mNearbySearchAdapter.getItem(position));
            });

            recycler_view_connect.setAdapter(mConnectSearchAdapter);
            recycler_view_nearby.setAdapter(mNearbySearchAdapter);
        }
        List<CYDeviceBean> connectList = new ArrayList<>();
        List<CYDeviceBean> nearbyList = new ArrayList<>();

        for (CYDeviceBean bean : mScanDeviceMap.values()) {
            // In forced-upgrade mode, devices without single-OTA support are dropped from both
            // lists.
            if (isForcedUpgrade && !bean.isSingleOTA()) {
                continue;
            }
            // Devices whose classic address is already bonded to the phone go in the top list, and
            // all others go in the nearby list.
            if (bondedDeviceList.contains(bean.getClassicsAddress())) {
                connectList.add(bean);
            } else {
                nearbyList.add(bean);
            }
        }

        // Sorts by RSSI in descending order, so a device at -40 dBm comes before one at -70 dBm.
        // Collections.sort is stable, so equal RSSI values keep map insertion order.
        Collections.sort(connectList, (o1, o2) -> {
            if (o1.getRssi() > o2.getRssi()) {
                return -1;
            } else if (o1.getRssi() < o2.getRssi()) {
                return 1;
            }
            return 0;
        });

        Collections.sort(nearbyList, (o1, o2) -> {
            if (o1.getRssi() > o2.getRssi()) {
                return -1;
            } else if (o1.getRssi() < o2.getRssi()) {
                return 1;
            }
            return 0;
        });

        LogUtils.d("searchSucceed", mScanDeviceMap.values(), connectList, nearbyList);

        mConnectSearchAdapter.setList(connectList);
        mNearbySearchAdapter.setList(nearbyList);

        // Each title and list is hidden when its adapter is empty. If the forced-upgrade filter
        // removes every device, the device panel is shown with nothing visible in it.
        tv_connect_list_title.setVisibility(mConnectSearchAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        recycler_view_connect.setVisibility(mConnectSearchAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        tv_nearby_list_title.setVisibility(mNearbySearchAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        recycler_view_nearby.setVisibility(mNearbySearchAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        // Swaps the searching panel for the device panel. research does not swap them back, so a
        // later failure is only visible while the search panel is still showing.
        layout_search.setVisibility(View.GONE);
        layout_device.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the search panel into its error state: red icon and text, no spinner, retry button
     * shown, and a styled multi-part hint.
     */
    final void searchFailed() {
        iv_red_warning.setVisibility(View.VISIBLE);
        tv_search_status.setText(R.string.search_failed);
        tv_search_status.setTextColor(ColorUtils.getColor(R.color.color_red_waring));
        iv_loading.setVisibility(View.GONE);
        btn_research.setVisibility(View.VISIBLE);

        // Each setForegroundColor/setFontSize applies to the segment appended just before it: a
        // white 16sp title, then 13sp grey paragraphs. One blue segment carries a click span that
        // downloads a PDF and opens it locally.
        SpanUtils.with(tv_search_hint)
                .appendLine(StringUtils.getString(R.string.search_failed_hint_title))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .setFontSize(16, true)
                .appendLine()
                .append(StringUtils.getString(R.string.search_failed_hint_1))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(13, true)
                .append(StringUtils.getString(R.string.search_failed_hint_1_click))
                .setForegroundColor(ColorUtils.getColor(R.color.color_blue_link))
                .setFontSize(13, true)
                .setClickSpan(ColorUtils.getColor(R.color.color_blue_link), false, v -> {
                    // 下载并在本地打开
                    MyUtils.downloadShareFile(this,
                            "https://audio.vendor.example/u/_announcement/36659cb1e0afacc5bdde5054fa0b1f4e.pdf",
                            "application/pdf");
                })
                .appendLine()
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_2))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(13, true)
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_3))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(13, true)
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_4))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(13, true)
                .create();
        // 设置点击时背景颜色为透明
        tv_search_hint.setHighlightColor(ColorUtils.getColor(R.color.transparent));
    }

    /**
     * Undoes every change searchFailed makes to the search panel, then scans again.
     */
    private void research() {
        iv_red_warning.setVisibility(View.GONE);
        tv_search_status.setText(R.string.searching);
        tv_search_status.setTextColor(ColorUtils.getColor(R.color.common_accent_color));
        iv_loading.setVisibility(View.VISIBLE);
        tv_search_hint.setText(R.string.search_hint);
        btn_research.setVisibility(View.GONE);
        startSearch();
    }

    @Log
    final void startSearch() {
        XXPermissions.with(this)
                .permission(
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.BLUETOOTH_ADVERTISE")
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant is treated as a failure; the scan needs every listed
                        // permission.
                        if (!all) {
                            searchFailed();
                            return;
                        }
                        if (MyUtils.isBluetoothEnable()) {
                            if (MyUtils.isLocationEnabled()) {
                                // 延时一会再扫描
                                postDelayed(() -> {
                                    // Taken inside the delayed block, right before startScan, so
                                    // the bonded list matches the moment the scan begins.
                                    bondedDeviceList = SDKUtils.getInstance().getBondedDeviceList();
                                    SDKUtils.getInstance().startScan(SearchActivity.this,
                                            new SDKUtils.ScanListener() {
                                                @Override
                                                public void onStartScan() {
                                                    LogUtils.d("scan_log", "onStartScan!");
                                                    // Clears results from any earlier scan so a retry
                                                    // starts from an empty list.
                                                    mScanDeviceMap.clear();
                                                }

                                                @Override
                                                public void onScan(CYDeviceBean deviceBean) {
                                                    LogUtils.d("scan_log", "onScan!", mScanDeviceMap, deviceBean);
                                                    // Repeat reports of an address already in the map
                                                    // are ignored, so they neither replace the stored
                                                    // bean nor trigger another refresh.
                                                    if (!mScanDeviceMap.containsKey(deviceBean.getClassicsAddress())) {
                                                        mScanDeviceMap.put(deviceBean.getClassicsAddress(), deviceBean);
                                                        LogUtils.d("scan_log", "onScan", deviceBean, mScanDeviceMap.size());
                                                        // The first device waits 1000 ms before the lists
                                                        // are shown, and each later one 200 ms. Three new
                                                        // devices schedule three refreshes, and each one
                                                        // renders the whole map at that time.
                                                        postDelayed(() -> searchSucceed(), mScanDeviceMap.size() == 1 ? 1000 : 200);
                                                    }
                                                }

                                                @Override
                                                public void onEndScan() {
                                                    LogUtils.d("scan_log", "onEndScan!", mScanDeviceMap);
                                                    // onEndScan decides the final state: failure if
                                                    // nothing was found, otherwise one last refresh.
                                                    if (mScanDeviceMap.isEmpty()) {
                                                        searchFailed();
                                                    } else {
                                                        searchSucceed();
                                                    }
                                                }
                                            });
                                }, 500);
                            } else {
                                // 去打开定位
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), (resultCode, data) -> {
                                    if (MyUtils.isLocationEnabled()) {
                                        startSearch();
                                    } else {
                                        searchFailed();
                                    }
                                });
                            }
                        } else {
                            // Same pattern for Bluetooth: the actual adapter state is checked
                            // after the request returns, whatever result code it gives.
                            Intent bleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(bleIntent, (resultCode, data) -> {
                                if (MyUtils.isBluetoothEnable()) {
                                    startSearch();
                                } else {
                                    searchFailed();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean b) {
                        // A denial goes to the same failure screen as a partial grant.
                        super.onDenied(list, b);
                        searchFailed();
                    }
                });
    }

    /**
     * Stores the bean for autoHideDialog, shows a progress dialog, and starts the SDK connection.
     * It then schedules a 15-second timeout that either callback cancels.
     */
    @SingleClick
    final void connectDevice(CYDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
        showDialogMsg(R.string.connect_ing);
        LogUtils.d("Search= connectDevice");
        SDKUtils.getInstance().connectDevice(deviceBean, isForcedUpgrade,
                new SDKUtils.ConnectListener() {
                    @Override
                    public void onConnected() {
                        MyUtils.saveHealthCaseCleanTime(deviceBean.getClassicsAddress(),
                                TimeUtils.getNowMills(), false);
                        // Cancels the pending timeout so it does not hide a later dialog or show a
                        // connect-failed prompt after success.
                        removeCallbacks(autoHideDialog);
                        LogUtils.d("Search= onConnected");
                        hideDialog();
                        // A normal search closes the screen once connected. Forced-upgrade mode
                        // stays here to look up and start firmware OTA.
                        if (isForcedUpgrade) {
                            getOtaInfo();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onConnectFailed() {
                        removeCallbacks(autoHideDialog);
                        LogUtils.d("Search= onConnectFailed");
                        hideDialog();
                        // Retrying calls connectDevice again with the same bean, which shows a new
                        // progress dialog and schedules a new 15-second timeout.
                        DialogUtils.showConnectFailed(SearchActivity.this, dialog -> {
                            connectDevice(deviceBean);
                        });
                    }
                });
        // 15 * 1000 = 15000 ms. It is posted after the connect call, so callbacks run on the UI
        // thread before this line are the only ones that could miss it.
        postDelayed(autoHideDialog, 15 * 1000);
    }

    private CYDeviceBean deviceBean;

    /**
     * Runs when neither connect callback arrives within 15 s. It shows the retry dialog only if
     * the SDK reports no connection and a device has been chosen.
     */
    Runnable autoHideDialog = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("autoHideDialog");
            hideDialog();
            if (!SDKUtils.getInstance().isConnect() && deviceBean != null) {
                DialogUtils.showConnectFailed(SearchActivity.this, dialog -> {
                    connectDevice(deviceBean);
                });
            }
        }
    };

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_research:
                research();
                break;
            default:
                break;
        }
    }

    String currentVersionName;
    /**
     * Holds the server OTA data, or a version-only placeholder built from the device.
     * startOtaIfReady needs its version to be non-empty.
     */
    OtaInfoApi.Bean otaInfo;
    /**
     * Set only by the server response, and reset by each getOtaInfo call.
     */
    private boolean otaInfoReceived;

    /**
     * Clears all three OTA fields first so values from an earlier call cannot satisfy
     * startOtaIfReady. It then asks the device for its version and the server for OTA data at the
     * same time.
     */
    final void getOtaInfo() {
        otaInfoReceived = false;
        otaInfo = null;
        currentVersionName = null;
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_getDeviceInfo(new SDKUtils.DataListener<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        currentVersionName = deviceInfo.getVersionName();
                        if (!TextUtils.isEmpty(currentVersionName)) {
                            currentVersionName = currentVersionName.replace("V_0.", "v");
                        } else {
                            // An empty or null version name falls back to "v0.0.0", so
                            // currentVersionName is never null after this callback.
                            currentVersionName = "v0.0.0";
                        }
                        LogUtils.d("versionName=" + currentVersionName);
                        // If the server has not yet set otaInfo, a bean holding only the device
                        // version with empty content and link takes its place. A later server
                        // success overwrites it.
                        if (otaInfo == null) {
                            otaInfo = new OtaInfoApi.Bean(currentVersionName, "", "");
                        }
                        startOtaIfReady();
                    } else {
                        // A null DeviceInfo closes the screen without attempting OTA.
                        finish();
                    }
                }

                @Override
                public void onError(String message) {

                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {

        }
        // The request is sent right away without waiting for JL_getDeviceInfo, so
        // the OTA screen opens only once both the version and the result are in.
        EasyHttp.post(this)
                .api(new OtaInfoNewApi(
                        MyUtils.getDeviceNumberType(SDKUtils.getInstance().getCurrentDevice().getDeviceType())
                ))
                .request(new HttpCallback<HttpData<OtaInfoNewApi.Bean>>(null) {

                    @Override
                    public void onSucceed(HttpData<OtaInfoNewApi.Bean> data) {
                        // Uses only the first entry of ota_param. A null body or an empty list
                        // throws, is caught, and leaves otaInfo as it was.
                        OtaInfoNewApi.Bean otaInfoBean = data.getData();
                        try {
                            OtaInfoNewApi.Bean.OtaInfo otaInfo = otaInfoBean.getOta_param().get(0);
                            SearchActivity.this.otaInfo = new OtaInfoApi.Bean(
                                    otaInfo.getVersion(),
                                    otaInfo.getContent(),
                                    otaInfo.getFile_link()
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Marked received even when parsing failed, so readiness then depends on
                        // whether otaInfo already holds a version.
                        otaInfoReceived = true;
                        startOtaIfReady();
                    }
                });
    }

    /**
     * Called from both callbacks. Only the server sets otaInfoReceived, and only the device
     * callback sets currentVersionName, so the OTA screen opens on whichever arrives second.
     */
    private void startOtaIfReady() {
        if (otaInfoReceived && currentVersionName != null
                && otaInfo != null && !TextUtils.isEmpty(otaInfo.getOta_version())) {
            OtaJieLiActivity.start(SearchActivity.this, currentVersionName, otaInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK scan when the screen closes, so scan callbacks stop arriving for this
        // activity.
        SDKUtils.getInstance().stopScan();
    }
}

/*
 * Shows the saved device list on the home tab and connects to those devices through the SDKUtils
 * singleton. The list is reloaded from DBUtils on every refresh. Tapping a row connects, after
 * first sending the user to system screens to turn on Bluetooth and location; tapping a side area
 * deletes the device. Bluetooth profile proxies and three broadcast receivers, registered in
 * initData and released in onDestroy, watch adapter state, headset and A2DP connections and
 * volume, and start an SDK connection when a saved device connects at system level. EventBus
 * messages on the main thread close the connecting dialog and redraw rows, and a first-run guide
 * highlights the add-device footer and the toolbar.
 */
package com.transsion.oraimosound.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.qw.curtain.lib.shape.CircleShape;
import com.qw.curtain.lib.shape.RoundShape;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Permissions;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.TitleBarFragment;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.activity.AccountActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.SearchActivity;
import com.transsion.oraimosound.ui.activity.SettingActivity;
import com.transsion.oraimosound.ui.adapter.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description : App Home Fragment
 */
public final class DeviceListFragment extends TitleBarFragment<MainTabActivity> {

    /**
     * The fragment takes no arguments, so a plain constructor call is all the factory needs.
     */
    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = DeviceListFragment.class.getSimpleName();

    //view
    RecyclerView mRecyclerView;
    /**
     * Add-device button inside the list footer. getAddDeviceView sets it, and initView calls that
     * before showGuideView, so the guide can post on this view and outline it in step one.
     */
    View layout_add_device;
    /**
     * guide_nva is the anchor the guide circles in steps two and three; iv_user and iv_settings
     * open the account and settings screens through onClick.
     */
    View guide_nva, iv_user, iv_settings;

    /**
     * Set when the Bluetooth-enable screen returns for a bonded device. The connecting dialog
     * stays up, and connectDevice for waitAutoConnectDevice is deferred until a profile proxy
     * connects and checkAutoConnect replays it.
     */
    boolean waitAutoConnect;
    CYDeviceBean waitAutoConnectDevice;

    /**
     * Its data is replaced wholesale by refresh with the DB contents, and getData() is the list
     * that every auto-connect path matches classic addresses against.
     */
    DeviceAdapter mDeviceAdapter;

    /**
     * Assigned in registerBroadcastReceivers; when it is null no profile proxies are requested and
     * onDestroy closes none.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Profile proxies delivered asynchronously through mProfileListener; null until the service
     * connects and again after either profile's service disconnects.
     */
    BluetoothHeadset mBluetoothHeadset;
    BluetoothA2dp mBluetoothA2dp;

    @Override
    protected int getLayoutId() {
        return R.layout.device_list_fragment;
    }

    @Override
    protected void initView() {
        // The footer is enabled together with the empty view, so the add-device button stays
        // reachable when no device is saved. The footer must be built here before showGuideView
        // runs, because the guide reads layout_add_device.
        guide_nva = findViewById(R.id.guide_nva);
        iv_user = findViewById(R.id.iv_user);
        iv_settings = findViewById(R.id.iv_settings);
        mRecyclerView = findViewById(R.id.recycler_view);
        mDeviceAdapter = new DeviceAdapter(true);
        mDeviceAdapter.setFooterWithEmptyEnable(true);
        mDeviceAdapter.addFooterView(getAddDeviceView());
        mDeviceAdapter.addChildClickViewIds(R.id.layout_content,R.id.layout_left,R.id.layout_right);
        mDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row body connects the device; either side layout deletes it. Both look the bean
            // up by the clicked position.
            if (view.getId() == R.id.layout_content){
                //连接设备
                connectDevice(mDeviceAdapter.getItem(position));
            }else if ( view.getId() == R.id.layout_right || view.getId() == R.id.layout_left){
                //删除设备
                deleteDevice(mDeviceAdapter.getItem(position));
            }
        });

        //设置Adapter
        mRecyclerView.setAdapter(mDeviceAdapter);
        // The empty layout is set after the adapter is attached to the RecyclerView.
        mDeviceAdapter.setEmptyView(R.layout.empty_view_add_device);

        //去掉动画，否则看着怪怪的
        mRecyclerView.setItemAnimator(null);

        // Only the two toolbar icons are routed to onClick; the footer and the list rows have
        // their own listeners.
        setOnClickListener(iv_user, iv_settings);

        showGuideView();

    }

    @SingleClick
    @Override
    public void onClick(View view) {
         if (view == iv_user) {
            startActivity(AccountActivity.class);
        } else if (view == iv_settings) {
            startActivity(SettingActivity.class);
        }
    }

    /**
     * Removes the row and the DB record first, so a later refresh does not bring the device back.
     * The SDK link is then dropped only if the SDK reports this classic address as connected. For
     * device types 324 and 3240, the stored image index for the address is also cleared through
     * MyUtils.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void deleteDevice(CYDeviceBean bean){

        mDeviceAdapter.remove(bean);
        DBUtils.deleteDevice(bean);

        if (SDKUtils.getInstance().isConnect(bean.getClassicsAddress())){
            SDKUtils.getInstance().disconnect(false);
        }

        if (bean.getDeviceType() == 324 || bean.getDeviceType() == 3240){
            MyUtils.clearDeviceImageIndex(bean.getClassicsAddress());
        }

    }

    @Permissions({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
    })
    @SingleClick
    private void connectDevice(CYDeviceBean bean){
        // Checks run in a fixed order: Bluetooth on, then location on, then whether the SDK
        // already holds this address. Each missing prerequisite opens the matching system screen,
        // and the result callback re-enters this method. An address the SDK already holds opens
        // the device screen directly. Otherwise a connecting dialog is shown and a scan with
        // argument 10 targets the classic address, and the listener closes the dialog on either
        // outcome.
        if (MyUtils.isBluetoothEnable()){
            if (MyUtils.isLocationEnabled()){

                if (SDKUtils.getInstance().isConnect(bean.getClassicsAddress())){
                    startActivity(MyUtils.getDeviceActivity());
                }else {
                    // Keeps a dialog that is already showing, such as the one left up by the
                    // Bluetooth-enable path, instead of showing a second one.
                    if (!isShowDialog()){
                        showDialogMsg(R.string.connect_ing);
                    }
                    LogUtils.d("scan_log","startScan call");
                    //check classic bluetooth connect
                    if (MyUtils.isBondedDevice(bean.getClassicsAddress())){
                        BluetoothDevice classicBluetoothDevice = BluetoothUtil.getRemoteDevice(bean.getClassicsAddress());
                        if (!BluetoothUtil.isBTConnected(classicBluetoothDevice)){
                            LogUtils.e("connectDevice","已绑定，但经典蓝牙未连接，直接提示失败");
                        }
                    }
                    SDKUtils.getInstance().startScan(getAttachActivity(), 10, null, bean.getClassicsAddress(), new SDKUtils.ConnectListener() {
                        @Override
                        public void onConnected() {
                            hideDialog();
                            startActivity(MyUtils.getDeviceActivity());
                        }

                        @Override
                        public void onConnectFailed() {
                            hideDialog();
                            DialogUtils.showError(getContext(),R.string.connect_failed);
                            // On failure the row is looked up again with getItemPosition for this
                            // bean, rather than reusing the tapped position, before resetMenu is
                            // called.
                            mDeviceAdapter.resetMenu(mDeviceAdapter.getItemPosition(bean));
                        }
                    });

                }

            }else {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),(resultCode, data) -> {
                    // After returning from the location settings screen the whole connect is
                    // retried only if location is now enabled, whatever the result code, so
                    // connectDevice re-checks Bluetooth and location from the top.
                    if (MyUtils.isLocationEnabled()){
                        connectDevice(bean);
                    }
                });
            }
        }else {
            // After the Bluetooth-enable screen returns: if Bluetooth and location are both on and
            // the device is bonded, the dialog is shown and the connect is handed to
            // checkAutoConnect through waitAutoConnect. If Bluetooth is on but the device is not
            // bonded or location is off, connectDevice runs again at once, and that call opens the
            // location screen when needed. If Bluetooth is still off, nothing happens.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),(resultCode, data) -> {
                if (MyUtils.isBluetoothEnable()){
                    if (MyUtils.isLocationEnabled()){

                        if (SDKUtils.getInstance().isBondedDevice(bean.getClassicsAddress())){
                            showDialogMsg(R.string.connect_ing);
                            waitAutoConnect = true;
                            waitAutoConnectDevice = bean;
                            return;
                        }
                    }
                    waitAutoConnect = false;
                    connectDevice(bean);
                }
            });
        }
    }

    /**
     * Called by EventBus on the main thread, with isUseEventBus returning true. Type 1005 closes
     * the dialog, and it opens the device screen only when a dialog was showing, the SDK reports a
     * connection and that activity is not already in the stack. Type 1001 redraws the row of the
     * carried bean, and 1004 redraws every row. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){

        switch (event.type){
            case 1005:
                if (isShowDialog()){
                    hideDialog();
                    if (SDKUtils.getInstance().isConnect() && !ActivityUtils.isActivityExistsInStack(MyUtils.getDeviceActivity()))  {
                        LogUtils.e("ys_log","MAIN DEVICE_CONNECT");
                        startActivity(MyUtils.getDeviceActivity());
                    }
                }else {
                    LogUtils.e("ys_log","MAIN DEVICE_CONNECT NO LOADING");
                }
                break;
            case 1001:
                // event.data is cast to CYDeviceBean here, so any other payload type throws
                // ClassCastException.
                CYDeviceBean bean = (CYDeviceBean) event.data;
                updateDeviceInfo(bean);
                break;
            case 1004:
                updateDeviceInfo(null);
                break;
        }

    }

    /**
     * A bean redraws only the first row whose classic address matches it, and no match redraws
     * nothing; null redraws the whole list. Example: with rows A, B, C and a bean carrying B's
     * address, only position 1 is notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateDeviceInfo(@Nullable CYDeviceBean bean){
        //更新设备信息
        if (bean != null){
            //循环查找position
            for (int i = 0; i < mDeviceAdapter.getData().size(); i++) {
                if (mDeviceAdapter.getData().get(i).getClassicsAddress().equals(bean.getClassicsAddress())){
                    mDeviceAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }else {
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initData() {

        // refresh runs before the proxies are requested, so the adapter already holds the DB list
        // when the posted checkAutoConnect scans it.
        refresh();

        //监听蓝牙状态
        registerBroadcastReceivers();

        //check app update
        MyUtils.checkAppVersion(getAttachActivity());

    }

    /**
     * Activity resume and fragment resume both lead into resumeData.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        LogUtils.d(TAG, "onActivityResume------>");
        resumeData();
    }

    @Override
    protected void onFragmentResume(boolean first) {
        LogUtils.d(TAG, "onFragmentResume------>" + first);
        resumeData();
    }

    /**
     * Runs the MyUtils volume-limit, long-use and pending-OTA checks, then reloads the list and
     * schedules the auto-connect recheck.
     */
    private void resumeData(){
        MyUtils.checkVolumeLimit80();
        MyUtils.checkLongUseTips();

        MyUtils.checkWaitOtaDevice(getContext());

        onRestart();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * The recheck is posted 300 ms after refresh, so it scans the freshly loaded adapter data.
     */
    private void onRestart(){
        //刷新设备列表
        refresh();
        //重新进行扫描连接设备
        postDelayed(this::recheckAutoConnect,300);
    }

    /**
     * setNewInstance swaps in the DB list. An empty saved list while the SDK still reports a
     * connection forces a disconnect, so no SDK link outlives the last saved device.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {

        //读取本地保存的设备列表
        mDeviceAdapter.setNewInstance(DBUtils.getDeviceList());

        //如果列表被清空，而且SDK的连接还存在，那么断开连接
        if (mDeviceAdapter.getData().isEmpty() && SDKUtils.getInstance().isConnect()){
            SDKUtils.getInstance().disconnect(false);
        }

    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceivers(){
        // requireContext throws if the fragment is detached. onDestroy unregisters the same
        // receivers through requireContext.
        Context context = requireContext();
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null){
            // Both requests share mProfileListener, and each proxy arrives in its own callback
            // that posts a checkAutoConnect.
            mBluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET);
            mBluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.A2DP);
        }
        context.registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(mBluetoothHeadsetStateBroadcastReceiver,intentFilter);
        // The volume broadcast is matched by its raw action string, and the receiver checks the
        // same string.
        context.registerReceiver(mVloumeChangeBroadcastReceiver,new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

    }

    //重新检测AutoConnect
    private void recheckAutoConnect(){
        // Uses BluetoothUtil's system connected list instead of the profile proxies, and returns
        // early when scan/connect permission is missing, the list is null or the SDK is already
        // connected. Only the first system-connected device that matches a saved address is acted
        // on, and the search stops there whether or not a connection was started. Example: with
        // system list [X, Y] and both X and Y saved, X is matched, and Y is never tried even if X
        // is skipped because a dialog is showing.
        if (!MyUtils.isBluetoothScanAndConnectPermissionsGranted(getContext())) {
            return;
        }

        List<BluetoothDevice> connectedDeviceList = BluetoothUtil.getSystemConnectedBtDeviceList();
        if (connectedDeviceList == null || SDKUtils.getInstance().isConnect())  {
            return;
        }

        for (BluetoothDevice bluetoothDevice : connectedDeviceList) {
            boolean finded = false;
            for (CYDeviceBean bean : mDeviceAdapter.getData()) {
                if (bluetoothDevice.getAddress().equals(bean.getClassicsAddress())){
                    finded = true;
                    if (!isShowDialog() && bean != null && !bean.isConnect()){
                        LogUtils.d("recheck AutoConnect",bean);
                        //优先根据是不是双模设备进行连接
                        if (bean.isSupportDualDevice()){
                            SDKUtils.getInstance().startScan(getAttachActivity(),10,null,bean.getClassicsAddress(),null);
                        }else {
                            SDKUtils.getInstance().connectDevice(bean,null);
                        }
                    }
                    break;
                }
            }

            //如果找到了，就停止检测
            if (finded) return;

        }
    }

    /**
     * Runs after each profile proxy connects. The headset's connected list is used when that proxy
     * exists, otherwise A2DP's, and a null or empty result falls back to BluetoothUtil's system
     * list. A pending waitAutoConnect request whose dialog is still showing takes priority and
     * reruns connectDevice for the saved bean. Otherwise the same first-match logic as
     * recheckAutoConnect applies.
     */
    private void checkAutoConnect(){

        if ((mBluetoothHeadset != null || mBluetoothA2dp != null) && MyUtils.isBluetoothScanAndConnectPermissionsGranted(getContext())){
            List<BluetoothDevice> connectedDeviceList = new ArrayList<>();
            if (mBluetoothHeadset != null){
                connectedDeviceList = mBluetoothHeadset.getConnectedDevices();
            }else if (mBluetoothA2dp != null){
                connectedDeviceList = mBluetoothA2dp.getConnectedDevices();
            }
            if (connectedDeviceList == null || connectedDeviceList.isEmpty()){
                connectedDeviceList =  BluetoothUtil.getSystemConnectedBtDeviceList();
            }

            //收到等待自动连接的通知
            if (isShowDialog() && waitAutoConnect) {
                if (waitAutoConnectDevice != null) {
                    // The flag is cleared before the call, so the second proxy callback or the
                    // re-entered connectDevice does not replay the deferred request.
                    waitAutoConnect = false;
                    connectDevice(waitAutoConnectDevice);
                    return;
                }
            }

            LogUtils.d("checkAutoConnect", connectedDeviceList);

            // The deferred request above runs even when the SDK is connected; the general scan
            // below does not.
            if (connectedDeviceList == null || SDKUtils.getInstance().isConnect()) return;

            for (BluetoothDevice bluetoothDevice : connectedDeviceList) {

                boolean finded = false;
                for (CYDeviceBean bean : mDeviceAdapter.getData()) {

                    if (bluetoothDevice.getAddress().equals(bean.getClassicsAddress())){

                        finded = true;

                        if (!isShowDialog() && bean != null && !bean.isConnect()){
                            LogUtils.d("check AutoConnect",bean);

                            //优先根据是不是双模设备进行连接
                            if (bean.isSupportDualDevice()){
                                SDKUtils.getInstance().startScan(getAttachActivity(),10,null,bean.getClassicsAddress(),null);
                            }else {
                                SDKUtils.getInstance().connectDevice(bean,null);
                            }
                        }

                        break;
                    }
                }

                //如果找到了，就停止检测
                if (finded) return;

            }
        }
    }

    /**
     * Inflates the footer without a parent and, as a side effect, stores layout_add_device, which
     * showGuideView and getStepOneGuide rely on.
     */
    private View getAddDeviceView() {
        View inflate = View.inflate(getContext(), R.layout.view_foot_add_device, null);
        layout_add_device = inflate.findViewById(R.id.layout_add_device);
        layout_add_device.setOnClickListener(v -> addDevice());
        return inflate;
    }

    private void addDevice() {
        startActivity(SearchActivity.class);
    }

    /**
    * 蓝牙状态改变广播
    */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver  = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                LogUtils.i("Bluetooth State: %s -> %s", previousState, state);
                // Only completed transitions act. TURNING_ON to ON just logs. TURNING_OFF to OFF
                // stops any SDK scan and drops the SDK link, and any exception from SDKUtils is
                // caught and printed so the receiver does not throw. Missing extras default to
                // OFF, which matches neither branch.
                if (previousState == BluetoothAdapter.STATE_TURNING_ON && state == BluetoothAdapter.STATE_ON) {
                    JL_Log.d("ys_log","Bluetooth open!");
                } else if (previousState == BluetoothAdapter.STATE_TURNING_OFF && state == BluetoothAdapter.STATE_OFF) {
                    JL_Log.d("ys_log","Bluetooth close!");
                    try {
                        SDKUtils.getInstance().stopScan();
                        if (SDKUtils.getInstance().isConnect()){
                            SDKUtils.getInstance().disconnect(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Seeds MyUtils.currentVolume from the broadcast only while it is still 0, then runs
     * checkVolumeLimit80 on every volume change.
     */
    private final BroadcastReceiver mVloumeChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")){
                int tmpCurrentVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE",-1);
                intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE",-1);
                // Example: with currentVolume 0 and a broadcast value of 9, 9 is stored; a later
                // broadcast of 12 leaves 9 in place. A missing extra yields -1, and -1 is stored
                // only if the value was still 0.
                if (MyUtils.currentVolume == 0){
                    MyUtils.currentVolume = tmpCurrentVolume;
                }

                MyUtils.checkVolumeLimit80();
            }
        }
    };

    /**
     * 蓝牙设备状态
     */
    @SuppressLint("MissingPermission")
    private final BroadcastReceiver mBluetoothHeadsetStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("mBluetoothHeadsetStateBroadcastReceiver",action);
            // Headset and A2DP changes share one handler that reads the headset extra keys.
            // BluetoothAdapter's connection-state constants have the same values as the profile
            // states, so the comparisons below match them.
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action) || BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null){
                    int previousState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                    LogUtils.e("Headset(%s) connection Status: %s -> %s", device.getAddress(), previousState, state);
                    // Only CONNECTING to CONNECTED counts. A saved bean that is not yet connected,
                    // with no SDK link present, gets the same dual-mode-or-direct connection as
                    // the auto-connect checks.
                    if (previousState == BluetoothAdapter.STATE_CONNECTING && state == BluetoothAdapter.STATE_CONNECTED) {
                        // 耳机已连接
                        LogUtils.e("ys_log","Headset connected!", device.getAddress(),SDKUtils.getInstance().isConnect());

                        CYDeviceBean bean = mDeviceAdapter.getDeviceByClassicsAddress(device.getAddress());
                        if (bean != null && !bean.isConnect() && !SDKUtils.getInstance().isConnect()){
                            LogUtils.d("ys_log","start auto scan and connect!");
                            //优先根据是不是双模设备进行连接
                            if (bean.isSupportDualDevice()){
                                SDKUtils.getInstance().startScan(getAttachActivity(),10,null,bean.getClassicsAddress(),null);
                            }else {
                                SDKUtils.getInstance().connectDevice(bean,null);
                            }

                        }
                    } else if ((previousState == BluetoothAdapter.STATE_DISCONNECTING || previousState == BluetoothAdapter.STATE_CONNECTED) && state == BluetoothAdapter.STATE_DISCONNECTED) {
                        // 耳机已断开
                        LogUtils.e("ys_log","Headset disconnected!", device.getAddress(),SDKUtils.getInstance().getCurrentDevice() != null ? SDKUtils.getInstance().getCurrentDevice().getClassicsAddress() : "null");

                        // The SDK link is dropped only when the disconnected classic address is
                        // the SDK's current device; other devices dropping are ignored.
                        if (SDKUtils.getInstance().getCurrentDevice() != null && device.getAddress().equals(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress())){
                            SDKUtils.getInstance().disconnect(true);
                        }

                    }
                }
            }
        }
    };

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogUtils.d("onServiceConnected",profile);
            // post defers checkAutoConnect to the fragment's handler, so a HEADSET proxy and an
            // A2DP proxy each trigger their own check.
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset)proxy;
                post(() -> checkAutoConnect());
            }else if (profile == BluetoothProfile.A2DP){
                mBluetoothA2dp = (BluetoothA2dp) proxy;
                post(() -> checkAutoConnect());
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogUtils.d("onServiceDisconnected",profile);
            // A disconnect of either profile clears both proxies, so checkAutoConnect returns
            // without acting until a proxy is delivered again.
            if (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP) {
                mBluetoothHeadset = null;
                mBluetoothA2dp = null;
            }
        }
    };

    /**
     * 显示引导界面
     */
    private void showGuideView(){

        // On first run the supported-device tip is shown. Dismissing it saves its flag and calls
        // showGuideView again, which now takes the else branch. The curtain flow is then built 100
        // ms later with only the steps whose flags are unset, using ids 1 to 3. Each step's OK
        // button saves that step's flag and pushes to the next. Example: if only guide_home_user
        // is unset, the flow holds step 2 alone.
        if (MyUtils.isShowGuideView("guide_home_support_device")){
            //设备列表
            DialogUtils.showTip(getContext(),R.string.guide_support_device_title,R.string.guide_support_device_content,R.string.well_noted, dialog -> {
                MyUtils.saveIsShowGuideView("guide_home_support_device");
                showGuideView();
            });
       }else {
            layout_add_device.postDelayed(() ->
            {
                CurtainFlow.Builder builder = new CurtainFlow.Builder();
                if (MyUtils.isShowGuideView("guide_home_add_device")){
                    builder.with(1,getStepOneGuide());
                }
                if (MyUtils.isShowGuideView("guide_home_user")){
                    builder.with(2,getStepTwoGuide());
                }
                if (MyUtils.isShowGuideView("guide_home_settings")){
                    builder.with(3, getStepThreeGuide());
                }
                builder.create().start(new CurtainFlow.CallBack() {
                            @Override
                            public void onProcess(int currentId, CurtainFlowInterface curtainFlowInterface) {
                                // currentId is the id passed to builder.with, so the switch saves
                                // the flag of the step being shown.
                                curtainFlowInterface.findViewInCurrentCurtain(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (currentId){
                                            case 1:
                                                MyUtils.saveIsShowGuideView("guide_home_add_device");
                                                break;
                                            case 2:
                                                MyUtils.saveIsShowGuideView("guide_home_user");
                                                break;
                                            case 3:
                                                MyUtils.saveIsShowGuideView("guide_home_settings");
                                                break;
                                        }
                                        curtainFlowInterface.push();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }, 100);
        }


    }

    /**
     * Steps two and three both circle guide_nva with no curtain animation; they differ only in the
     * layout drawn on top.
     */
    private Curtain getStepThreeGuide() {
        return new Curtain(this)
                .withShape(guide_nva, new CircleShape())
                .setNoCurtainAnimation(true)
                .setTopView(R.layout.layout_guide_setting2);
    }

    private Curtain getStepTwoGuide() {
        return new Curtain(this)
                .withShape(guide_nva, new CircleShape())
                .setNoCurtainAnimation(true)
                .setTopView(R.layout.layout_guide_user2);
    }

    /**
     * Step one outlines the footer button with a RoundShape sized by the dp_50 dimension.
     */
    private Curtain getStepOneGuide() {
        return new Curtain(this)
                .withShape(layout_add_device, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_50)))
                .setNoCurtainAnimation(true)
                .setTopView(R.layout.layout_guide_add_device);
    }

    @Override
    public void onDestroy() {
        // Unregisters exactly the three receivers that registerBroadcastReceivers registered, then
        // closes whichever profile proxies are still held, before super.onDestroy.
        requireContext().unregisterReceiver(mBluetoothStateBroadcastReceiver);
        requireContext().unregisterReceiver(mBluetoothHeadsetStateBroadcastReceiver);
        requireContext().unregisterReceiver(mVloumeChangeBroadcastReceiver);

        if (mBluetoothAdapter != null){
            if (mBluetoothHeadset != null){
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,mBluetoothHeadset);
            }
            if (mBluetoothA2dp != null){
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP,mBluetoothA2dp);
            }
        }
        super.onDestroy();
    }

}

package com.melvelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melvelin.media.UniMediaModule;
import com.melvelin.uniplugin_btnotify.BluetoothNotifyModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import standin.earbuds.BluetrumAdvertising;
import standin.earbuds.Earbuds;

/**
 * The uni-app plug-in's example: it does the host's part and no more. It creates an activity,
 * creates each module with a stand-in uni-app instance on it, calls the JS methods that can run
 * here, hands the activity's permission and activity results to the module (as the uni-app host
 * does) and prints what the callbacks receive. Stand-in earbuds are bonded, connected and
 * advertising on Robolectric's Bluetooth adapter. Not a test: it asserts nothing.
 * Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class Example {

    @Test
    public void run() throws Exception {
        Earbuds earbuds = Earbuds.add(new Earbuds(Earbuds.BLUETRUM, "Earbuds", "12:34:56:78:9A:BC", "12:34:56:78:9A:BD", 330));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice classic = adapter.getRemoteDevice(earbuds.classicAddress);
        shadowOf(classic).setName(earbuds.name);
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setCreatedBond(true);
        shadowOf(classic).setConnected(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(classic));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(earbuds.bleAddress),
                ScanRecord.parseFromBytes(BluetrumAdvertising.scanRecord(earbuds)), -50, 0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== BluetoothNotifyModule");
        BluetoothNotifyModule bt = new BluetoothNotifyModule();
        bt.mUniSDKInstance = new UniSDKInstance(activity);
        bt.initialize();
        bt.rigisterBTReceiver(print("rigisterBTReceiver"));
        bt.checkDeviceIsConnected(earbuds.classicAddress, print("checkDeviceIsConnected"));
        bt.loadConnectedDevices();
        bt.scan("", print("scan"));
        grantAndForward(activity, bt);
        idle(500);
        bt.stop();
        bt.registerSppListener(print("spp message"), print("spp state"));
        bt.connectSpp(earbuds.classicAddress, print("connectSpp"));
        idle(500);
        // A Bluetrum device-info request for the batteries: kind 01, command 27, sequence 01,
        // payload length 0001, INFO_POWER 01.
        bt.sendSppData(earbuds.classicAddress, "012701010001", print("sendSppData"));
        idle(500);
        bt.disconnectSpp(earbuds.classicAddress);
        idle(500);
        System.out.println("removeBondDevice returns " + bt.removeBondDevice(earbuds.classicAddress));
        bt.destroy();

        System.out.println("== UniMediaModule");
        UniMediaModule media = new UniMediaModule();
        media.mUniSDKInstance = new UniSDKInstance(activity);
        System.out.println("checkAndRequestPermission(\"image\") returns " + media.checkAndRequestPermission("image"));
        grantAndForward(activity, media);
        System.out.println("checkAndRequestPermission(\"image\") returns " + media.checkAndRequestPermission("image"));
        media.chooseMedia(JSONObject.parseObject("{\"count\":1,\"mediaType\":[\"image\"],\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}"),
                print("chooseMedia"));
        idle(100);
        // The system picker answers with a picture.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("picker started: " + picker.intent);
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(1000);
        media.destroy();
    }

    /** A JS callback that prints what it receives. */
    private static UniJSCallback print(final String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " <- " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(name + " <- (kept) " + data);
            }
        };
    }

    /** The user grants what the module asked for; the host hands the answer to the module. */
    private static void grantAndForward(Activity activity, UniDestroyableModule module) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        System.out.println("permissions asked: " + String.join(", ", request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** Runs the main looper for a while: the modules answer from other threads through it. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

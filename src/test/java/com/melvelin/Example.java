package com.melvelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.bluetrum.utils.ParserUtils;
import com.melvelin.media.UniMediaModule;
import com.melvelin.uniplugin_btnotify.BluetoothNotifyModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.CRC32;

import standin.earbuds.BluetrumAdvertising;
import standin.earbuds.Earbuds;
import standin.media.MediaStoreProvider;

/**
 * The uni-app plug-in's example: it does the host's part and no more. It creates an activity,
 * creates each module with a stand-in uni-app instance on it, calls the JS methods that can run
 * here, hands the activity's permission and activity results to the module (as the uni-app host
 * does) and prints what the callbacks receive. Two stand-in earbuds advertise on Robolectric's
 * Bluetooth adapter (one of them bonded and connected), and the phone's media store (a stand-in)
 * holds a video. Not a test: it asserts nothing.
 * Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class Example {

    @Test
    public void run() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, the module's scans and bonds would fail.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // Earbuds bonded and connected to the phone, and another pair in range that accepts a bond;
        // both advertise.
        Earbuds earbuds = Earbuds.add(new Earbuds(Earbuds.BLUETRUM, "Earbuds", "12:34:56:78:9A:BC", "12:34:56:78:9A:BD", 330));
        // These two numbers are passed to Earbuds as they stand and are not read here.
        Earbuds other = Earbuds.add(new Earbuds(Earbuds.BLUETRUM, "Buds Two", "22:34:56:78:9A:BC", "22:34:56:78:9A:BD", 620));
        BluetoothDevice classic = adapter.getRemoteDevice(earbuds.classicAddress);
        shadowOf(classic).setName(earbuds.name);
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        // setCreatedBond makes the shadow accept a bond request for this device.
        shadowOf(classic).setCreatedBond(true);
        shadowOf(classic).setConnected(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(classic));
        shadowOf(adapter.getRemoteDevice(other.classicAddress)).setCreatedBond(true);
        for (Earbuds e : new Earbuds[]{earbuds, other}) {
            // The connected pair is heard louder, at -50 dBm against -70.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(e.bleAddress),
                    ScanRecord.parseFromBytes(BluetrumAdvertising.scanRecord(e)), e == earbuds ? -50 : -70, 0));
        }
        // A video the phone holds in its media store: 4321 bytes, 12 s.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4321]);
        }
        // The duration is looked up by the file's path, so it only holds for this exact file.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        Uri videoItem = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== BluetoothNotifyModule");
        BluetoothNotifyModule bt = new BluetoothNotifyModule();
        bt.mUniSDKInstance = new UniSDKInstance(activity);
        bt.initialize();
        bt.rigisterBTReceiver(print("rigisterBTReceiver"));
        bt.checkDeviceIsConnected(earbuds.classicAddress, print("checkDeviceIsConnected"));
        bt.loadConnectedDevices();
        bt.scan("", print("scan"));
        // The first scan is refused, so its callback shows that path. The second scan is allowed.
        answerPermissions(activity, bt, false);
        bt.scan("", print("scan"));
        answerPermissions(activity, bt, true);
        // Lets scan results and answers posted from other threads reach the callbacks.
        idle(500);
        bt.stop();
        bt.createBond(other.classicAddress);
        System.out.println("bond state of " + other.name + ": " + adapter.getRemoteDevice(other.classicAddress).getBondState());
        // Accessory data: a payload (0A0B) and the CRC-32 of the address and payload, little endian.
        CRC32 crc = new CRC32();
        crc.update(ParserUtils.toByteArray(earbuds.classicAddress + "0A0B"));
        // reverseBytes makes the CRC little endian, and %08X keeps its leading zeros.
        String accessoryData = String.format("0A0B%08X", Integer.reverseBytes((int) crc.getValue()));
        bt.verifyAccessoryData(earbuds.classicAddress, accessoryData, print("verifyAccessoryData " + accessoryData));
        // Only the payload changes and the old CRC stays, so this one must not match.
        bt.verifyAccessoryData(earbuds.classicAddress, "FF0B" + accessoryData.substring(4), print("verifyAccessoryData FF0B..."));
        bt.registerSppListener(print("spp message"), print("spp state"));
        bt.connectSpp(earbuds.classicAddress, print("connectSpp"));
        idle(500);
        // A Bluetrum device-info request for the batteries: kind 01, command 27, sequence 01,
        // payload length 1 (0100, little endian), INFO_POWER 01.
        bt.sendSppData(earbuds.classicAddress, "012701010001", print("sendSppData"));
        idle(500);
        bt.disconnectSpp(earbuds.classicAddress);
        idle(500);
        System.out.println("removeBondDevice returns " + bt.removeBondDevice(earbuds.classicAddress));
        // Opens the sheet, whose album row is clicked next.
        bt.chooseVideo(print("chooseVideo"));
        // The user taps the album row of the sheet and picks the video there.
        ShadowDialog.getLatestDialog().findViewById(com.melvelin.uniplugin_btnotify.R.id.abroad_choosephoto).performClick();
        ShadowActivity.IntentForResult videoPicker = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("video picker started: " + videoPicker.intent);
        // Forwarded by hand, as the host forwards activity results.
        bt.onActivityResult(videoPicker.requestCode, Activity.RESULT_OK, new Intent().setData(videoItem));
        bt.destroy();

        System.out.println("== UniMediaModule");
        UniMediaModule media = new UniMediaModule();
        media.mUniSDKInstance = new UniSDKInstance(activity);
        // The first call asks for the camera permissions. After they are granted, the second one
        // returns true.
        System.out.println("checkAndRequestPermission(\"camera\") returns " + media.checkAndRequestPermission("camera"));
        answerPermissions(activity, media, true);
        System.out.println("checkAndRequestPermission(\"camera\") returns " + media.checkAndRequestPermission("camera"));
        // An unknown name asks for nothing.
        System.out.println("checkAndRequestPermission(\"location\") returns " + media.checkAndRequestPermission("location"));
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
        media.chooseMedia(JSONObject.parseObject("{\"mediaType\":[\"video\"],\"sourceType\":[\"camera\"],\"maxDuration\":15}"),
                print("chooseMedia"));
        idle(100);
        // The system camera records a video into the file it is given.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("camera started: " + camera.intent + " " + camera.intent.getExtras());
        // The camera result carries no data: the video is only in the file named by EXTRA_OUTPUT.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[777]);
        }
        // An empty Intent, as the camera returns it.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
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
                // Marked "(kept)" to tell the two delivery paths apart in the output.
                System.out.println(name + " <- (kept) " + data);
            }
        };
    }

    /** The user allows or refuses what the module asked for; the host hands the answer to the module. */
    private static void answerPermissions(Activity activity, UniDestroyableModule module, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("permissions asked: " + String.join(", ", request.requestedPermissions)
                + (allow ? " (allowed)" : " (refused)"));
        // Left at 0, which is PERMISSION_GRANTED, when allowing. The grant also goes to the
        // application so later checks pass.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper for a while: the modules answer from other threads through it. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Main looper tasks only run when idled here. The sleep gives the modules' own threads
            // time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

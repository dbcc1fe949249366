package com.transsion.oraimosound;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonParser;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.data_transfer.DataTransferOpImpl;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.impl.rcsp.setting.SettingFunctionImpl;
import com.jieli.bluetooth.impl.rcsp.tone.ReplaceToneOpImpl;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.activity.LoginActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.MyDeviceActivity;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import standin.earbuds.BluetrumAdvertising;
import standin.earbuds.Earbuds;
import standin.jieli.JieLiAdvertising;
import standin.server.Server;

/**
 * What Start and the tests do as the app's host: start the replacement server and point the app
 * at it, make stand-in earbuds present in Robolectric's Bluetooth adapter, and run the main looper
 * while the app's background threads (requests, devices) work; while the app's BLE scan runs, the
 * present earbuds' advertisements reach it.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Call before each test: SPUtils keeps the SharedPreferences of the first Application it saw in a
     * static map, so without this a test would read what an earlier test stored (a real process
     * starts with the file's contents; Robolectric gives each test empty preferences).
     */
    public static void freshPreferences() {
        try {
            // The map is private, so it is reached by reflection; a renamed field fails with an
            // AssertionError.
            Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The name the app shows for earbuds of this device type number. */
    public static String shownName(int typeNumber) {
        CYDeviceBean bean = new CYDeviceBean();
        bean.setDeviceType(typeNumber);
        return MyUtils.getDeviceNameByType(bean);
    }

    /** Starts the replacement server and points the app at it (system property app.host). */
    public static Server startServer() {
        Server server = Server.start();
        System.setProperty("app.host", server.url);
        return server;
    }

    /** Sends "api.php?mod=..." to the server as a form (name, value, ...); returns the reply's status. */
    public static int post(Server server, String mod, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // Names and values alternate; an odd count throws on the missing value.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(server.url + "api.php?mod=" + mod).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply must be a JSON object with an integer "status", or this throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("status").getAsInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers an account on the server, with the code the server mails. */
    public static void account(Server server, String email, String password) {
        // The code request must come first, so that server.code(email) has a code to return.
        post(server, "code::register", "email", email, "lang", "en");
        int status = post(server, "register::register", "email", email, "password", password, "repeat", password,
                "code", server.code(email));
        if (status != 200) throw new AssertionError("register " + email + ": status " + status);
    }

    /** Logs in on LoginActivity as a user would, until the main tabs are started. */
    public static void logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((PasswordEditTextLayout) login.findViewById(R.id.et_password)).getEditText().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = awaitStarted();
        // Any other started activity means the login did not succeed.
        if (!next.getComponent().getClassName().equals(MainTabActivity.class.getName())) throw new AssertionError(next);
    }

    /**
     * Makes stand-in earbuds of the device type number present: Bluetooth on, the Bluetooth and
     * location permissions the app checks granted, the earbuds' classic address bonded if asked,
     * and the earbuds advertising (JieLi or Bluetrum beacon by the type) while the app scans.
     * Earbuds of an earlier test (another Application) are gone.
     */
    public static Earbuds addEarbuds(int typeNumber, String name, boolean bonded) {
        Application app = RuntimeEnvironment.getApplication();
        // A new Application means a new test: earbuds, bonds and device singletons from the
        // previous test would point at the old one.
        if (app != earbudsApp) {
            earbudsApp = app;
            Earbuds.clear();
            bondedDevices.clear();
            resetDeviceLayer();
        }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // n counts every present earbud, so two earbuds of the same type still get different
        // addresses.
        int n = Earbuds.all().size() + 1;
        // Type 340 is 0x54 after % 256, so the first earbuds get 10:00:00:00:54:01 (classic) and
        // 20:00:00:00:54:01 (BLE).
        Earbuds earbuds = Earbuds.add(new Earbuds(JieLiAdvertising.isJieLi(typeNumber) ? Earbuds.JIELI : Earbuds.BLUETRUM,
                name, String.format("10:00:00:00:%02X:%02X", typeNumber % 256, n),
                String.format("20:00:00:00:%02X:%02X", typeNumber % 256, n), typeNumber));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice classic = adapter.getRemoteDevice(earbuds.classicAddress);
        shadowOf(classic).setName(name);
        shadowOf(adapter.getRemoteDevice(earbuds.bleAddress)).setName(name);
        if (bonded) {
            shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
            // The set gathers every bonded earbud, because setBondedDevices replaces the adapter's
            // whole list on each call.
            bondedDevices.add(classic);
        }
        shadowOf(adapter).setBondedDevices(bondedDevices);
        return earbuds;
    }

    /**
     * Connects the app to present earbuds as it connects a device it knows (SDKUtils.connectDevice
     * with the device's addresses and type) while its list of devices is on screen (Bluetrum
     * earbuds bind their state to the screen on top); returns once the app calls them connected.
     */
    public static CYDeviceBean connect(Earbuds earbuds) {
        // Built before connecting, so a screen is on top for the earbuds to bind their state to.
        Robolectric.buildActivity(MyDeviceActivity.class).setup();
        CYDeviceBean device = new CYDeviceBean();
        device.setEmail(AccountManager.getEmail());
        device.setBleName(earbuds.name);
        device.setClassicsName(earbuds.name);
        device.setClassicsAddress(earbuds.classicAddress);
        device.setBleAddress(earbuds.bleAddress);
        device.setDeviceType(earbuds.typeNumber);
        // named as the app's scan names it
        device.setBleName(MyUtils.getDeviceNameByType(device));
        SDKUtils.getInstance().connectDevice(device, null);
        // Looper time keeps running, and the earbuds keep advertising, until the app reports the
        // classic address connected.
        runUntil("connected to " + earbuds, () -> SDKUtils.getInstance().isConnect(earbuds.classicAddress));
        return device;
    }

    /**
     * The device layer's singletons outlive a test's Application in Robolectric's sandbox: each
     * test starts with new ones, built for its own Application on first use.
     */
    private static void resetDeviceLayer() {
        // SDKUtils exposes its instance directly; the others are private and are cleared by
        // reflection.
        SDKUtils.instance = null;
        for (Class<?> singleton : new Class<?>[]{JL_BluetoothManager.class, RCSPController.class,
                DeviceAddrManager.class, DeviceStatusManager.class, ReplaceToneOpImpl.class, FileOpImpl.class,
                DataTransferOpImpl.class, SettingFunctionImpl.class}) {
            setStaticField(singleton, "instance", null);
        }
    }

    private static void setStaticField(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Application earbudsApp;
    private static final Set<BluetoothDevice> bondedDevices = new HashSet<>();
    private static long advertisedAt;

    /** Hands each BLE scan of the app the advertisements of the present earbuds, once a second. */
    private static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        long now = SystemClock.uptimeMillis();
        // At most one round per second of looper time; a clock earlier than the last round (a
        // fresh looper clock) advertises at once instead of waiting.
        if (scanner == null || Earbuds.all().isEmpty() || (now >= advertisedAt && now - advertisedAt < 1000)) return;
        advertisedAt = now;
        for (ShadowBluetoothLeScanner.ScanParams scan : ((ShadowBluetoothLeScanner) Shadow.extract(scanner)).getActiveScans()) {
            // Scans started without a callback receive nothing.
            if (scan.scanCallback() == null) continue;
            for (Earbuds earbuds : Earbuds.all()) {
                // Earbuds that stop advertising stay present but are not reported.
                if (!earbuds.advertising) continue;
                byte[] record = earbuds.vendor == Earbuds.JIELI ? JieLiAdvertising.scanRecord(earbuds)
                        : BluetrumAdvertising.scanRecord(earbuds);
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                        adapter.getRemoteDevice(earbuds.bleAddress), ScanRecord.parseFromBytes(record), -50,
                        SystemClock.elapsedRealtimeNanos()));
            }
        }
    }

    /** Runs the main looper for the given time of its clock, giving background threads real time too. */
    public static void run(long millis) {
        // Steps of 50 ms, the last one shortened: run(120) idles 50, 50, then 20.
        for (long done = 0; done < millis; done += 50) {
            advertise();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
            // Real sleep between steps, so the app's threads get time to work.
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s of real time. */
    public static void runUntil(String what, BooleanSupplier condition) {
        // The deadline is real time, not looper time; an already true condition returns without
        // running the looper.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            advertise();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Drags on a view as a finger would: down and up at the point given as fractions of its width and height. */
    public static void drag(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at the same point and time. On a 200x100 view, (0.5, 0.5) lands at (100,
            // 50).
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0));
        }
    }

    /** Runs the main looper until a dialog other than the given one shows and has the given view. */
    public static Dialog awaitDialog(Dialog previous, int viewId) {
        runUntil("a dialog with view " + Integer.toHexString(viewId), () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The previous dialog is excluded, so one still showing does not count as the awaited
            // dialog.
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the app starts an activity; returns its intent. */
    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The intent is taken off the started list, so each call waits for a new start.
        runUntil("an activity to start",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The visible view showing this text under root, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Exact match, case included, and depth first; the first match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The showing dialog with a view showing this text, or null. */
    public static Dialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    /** The user allows what the screen asks for. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("a permission request", request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The list row showing this text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only direct children count as rows; a row matches when the text is anywhere inside
            // it.
            if (TestHost.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

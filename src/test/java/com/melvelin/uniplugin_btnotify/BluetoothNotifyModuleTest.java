package com.melvelin.uniplugin_btnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.bluetrum.utils.HexUtils;
import com.bluetrum.utils.ParserUtils;
import com.melvelin.Js;
import com.transsion.oraimosound.TestHost;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import standin.earbuds.BluetrumAdvertising;
import standin.earbuds.Earbuds;
import standin.media.MediaStoreProvider;

/** The Bluetooth module's JS methods, called as a uni-app page calls them on its activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothNotifyModuleTest {

    /**
     * The permissions a scan asks for; answerPermissions requires the request to hold exactly
     * these, in this order, and tests that skip the dialog grant them up front.
     */
    private static final String[] NEARBY = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

    /**
     * Devices, the LE scanner and its shadow all come from this default adapter.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private Activity activity;
    private BluetoothNotifyModule module;

    @Before
    public void page() {
        // Each test gets its own activity, so permission requests, dialogs and started activities
        // from one test never show in another.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new BluetoothNotifyModule();
        // The instance is set before initialize(), the order a page uses.
        module.mUniSDKInstance = new UniSDKInstance(activity);
        module.initialize();
    }

    @After
    public void noEarbuds() {
        // Earbuds keeps added earbuds in a static registry, so without clearing, one test's
        // earbuds would still be registered in the next.
        Earbuds.clear();
    }

    @Test
    public void scanReportsEachAdvertisingEarbuds() throws Exception {
        Earbuds first = earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD");
        Earbuds second = Earbuds.add(new Earbuds(Earbuds.BLUETRUM, "Buds Two", "22:34:56:78:9A:BC", "22:34:56:78:9A:BD", 620));
        advertise(first, -50);
        advertise(second, -71);
        Js js = new Js();
        module.scan("", js);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // Results come from background scanning, so the looper runs until two have arrived or
        // TestHost's 20 s limit fails the test.
        TestHost.runUntil("two scan results", () -> js.got.size() >= 2);

        // Results are keyed by deviceId, so the check does not depend on their order, and a
        // repeated result for one address replaces the earlier one.
        Map<String, JSONObject> results = new HashMap<>();
        for (Object got : js.got) {
            JSONObject result = new JSONObject((String) got);
            results.put(result.getString("deviceId"), result);
        }
        assertEquals(2, results.size());
        for (Earbuds e : new Earbuds[]{first, second}) {
            JSONObject result = results.get(e.bleAddress);
            assertEquals(0, result.getInt("code"));
            assertEquals(e.name, result.getString("name"));
            // Each result carries the RSSI its advertisement was given: -50 for the first earbuds,
            // -71 for the second.
            assertEquals(e == first ? -50 : -71, result.getInt("RSSI"));
            String beacon = HexUtils.bytesToHex(BluetrumAdvertising.manufacturerData(e));
            // advertisData puts the company id 0x0942 in front, low byte first ("4209");
            // advertisDataAll keys the same data by the id in decimal, 0x0942 = 9*256+66 = 2370.
            assertEquals("4209" + beacon, result.getString("advertisData"));
            assertEquals(beacon, result.getJSONObject("advertisDataAll").getString("2370"));
        }
    }

    @Test
    public void scanWithAServiceReportsItsAdvertisersWithManufacturerDataOnly() throws Exception {
        // Flags, the 16-bit service FE2C, then two manufacturer blocks (companies 0x0942 and 0x004C).
        advertise("AA:00:00:00:00:01", "020106" + "03032CFE" + "05FF4209AABB" + "04FF4C00CC");
        // The same service without manufacturer data, and earbuds without the service.
        advertise("AA:00:00:00:00:02", "020106" + "03032CFE" + "0409427564");
        // These earbuds advertise without FE2C, so the service filter must leave them out.
        advertise(earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD"), -50);
        shadowOf(activity.getApplication()).grantPermissions(NEARBY);
        Js js = new Js();
        module.scan("0000fe2c-0000-1000-8000-00805f9b34fb", js);
        // A fixed run rather than runUntil, since the assertion is that only one result arrives;
        // waiting gives the excluded advertisers time to show up.
        TestHost.run(200);

        // Only the first record has both the service and manufacturer data; the second has the
        // service but only flags and a type 09 block.
        assertEquals(1, js.got.size());
        JSONObject result = new JSONObject(js.last());
        assertEquals("AA:00:00:00:00:01", result.getString("deviceId"));
        // The 16-bit FE2C is reported in full, placed in the Bluetooth base UUID.
        assertEquals("[\"0000fe2c-0000-1000-8000-00805f9b34fb\"]", result.getJSONArray("advertisServiceUUIDs").toString());
        // advertisData is the first block with its company id; advertisDataAll has each block's
        // data under its company id.
        assertEquals("4209AABB", result.getString("advertisData"));
        // 0x0942 is 2370 in decimal and 0x004C is 76, so each block's data sits under its company
        // id in decimal.
        assertEquals("AABB", result.getJSONObject("advertisDataAll").getString("2370"));
        assertEquals("CC", result.getJSONObject("advertisDataAll").getString("76"));
    }

    @Test
    public void refusedScanPermissionsAreReported() throws Exception {
        advertise(earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD"), -50);
        Js js = new Js();
        module.scan("", js);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        TestHost.run(200);
        // A refusal answers code -1 with the requested permissions, and nothing else.
        assertEquals(Arrays.asList("{\"code\":-1,\"permissions\":[\"android.permission.BLUETOOTH_SCAN\","
                + "\"android.permission.BLUETOOTH_CONNECT\"]}"), js.got);
        // No scan callback is registered with the scanner, so a refused scan never starts.
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void stopEndsTheScan() {
        shadowOf(activity.getApplication()).grantPermissions(NEARBY);
        module.scan("", new Js());
        // One scan registers exactly one callback, and stop() must unregister it.
        assertEquals(1, scanner().getScanCallbacks().size());
        module.stop();
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void aPageClosedBeforeInitializeDismissesTheModule() {
        BluetoothNotifyModule unused = new BluetoothNotifyModule();
        unused.mUniSDKInstance = new UniSDKInstance(activity);
        // Passes if dismiss() does not throw when initialize() never ran.
        unused.dismiss();
    }

    @Test
    public void createBondBondsTheEarbuds() {
        BluetoothDevice device = adapter.getRemoteDevice(earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD").classicAddress);
        // With setCreatedBond(true), the shadow device's createBond succeeds and the state becomes
        // BOND_BONDED; the state is still BOND_NONE until the module calls it.
        shadowOf(device).setCreatedBond(true);
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        module.createBond(device.getAddress());
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
    }

    @Test
    public void checkDeviceIsConnectedAnswersOneOrZero() {
        BluetoothDevice device = adapter.getRemoteDevice(earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD").classicAddress);
        shadowOf(device).setConnected(true);
        Js js = new Js();
        module.checkDeviceIsConnected(device.getAddress(), js);
        // The answer is the string "1" or "0"; the same Js collects both calls, so last() reads
        // the newest.
        assertEquals("1", js.last());
        shadowOf(device).setConnected(false);
        module.checkDeviceIsConnected(device.getAddress(), js);
        assertEquals("0", js.last());
    }

    @Test
    public void removeBondDeviceForgetsTheBond() {
        BluetoothDevice device = adapter.getRemoteDevice(earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD").classicAddress);
        shadowOf(device).setCreatedBond(true);
        device.createBond();
        // true while a bond exists; after it the state is BOND_NONE, so a second call answers
        // false.
        assertTrue(module.removeBondDevice(device.getAddress()));
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        assertFalse(module.removeBondDevice(device.getAddress()));
    }

    @Test
    public void sppCarriesDataBothWaysAndTellsTheState() throws Exception {
        Earbuds e = earbuds("12:34:56:78:9A:BC", "12:34:56:78:9A:BD");
        String address = e.classicAddress;
        Js messages = new Js(), states = new Js(), connected = new Js(), sent = new Js();
        module.registerSppListener(messages, states);
        module.connectSpp(address, connected);
        // The link is made on a background thread, so the looper runs until the connect callback
        // fires.
        TestHost.runUntil("connected", () -> !connected.got.isEmpty());
        assertEquals("{\"code\":0,\"device\":\"" + address + "\"}", connected.last());
        // The state listener reports code 1 on connect and code 0 on disconnect, which is why two
        // state messages are awaited later.
        assertEquals("{\"code\":1,\"device\":\"" + address + "\"}", states.last());

        // A device info request (kind 01, command 27, sequence 01, length 0001 little endian) for
        // the batteries (01); the answer (kind 02) carries left, right and case: 80, 70, 60 %.
        module.sendSppData(address, "012701010001", sent);
        TestHost.runUntil("the answer", () -> !messages.got.isEmpty());
        assertEquals("{\"code\":0,\"device\":\"" + address + "\",\"data\":\"012701010001\"}", sent.last());
        // The answer repeats command 27 and sequence 01, with length 05 00 = 5; the batteries are
        // 0x50 = 80, 0x46 = 70 and 0x3C = 60.
        assertEquals("0227010500010350463C", new JSONObject(messages.last()).getString("data"));

        // The earbuds tell a change by themselves: a notification (kind 03) with the new battery.
        e.batteryLeft = 40;
        e.changed("battery");
        TestHost.runUntil("the notification", () -> messages.got.size() == 2);
        // The second byte is left open; 0x28 = 40 is the new left battery, and right and case keep
        // 0x46 and 0x3C.
        assertTrue(new JSONObject(messages.last()).getString("data").matches("03..000500010328463C"));

        module.disconnectSpp(address);
        TestHost.runUntil("disconnected", () -> states.got.size() == 2);
        assertEquals("{\"code\":0,\"device\":\"" + address + "\"}", states.last());
        assertFalse(e.connected);
    }

    @Test
    public void verifyAccessoryDataAnswersFromItsInput() {
        String address = "12:34:56:78:9A:BC";
        // Accessory data as genuine accessories send it: a payload, then the CRC-32 over the
        // address and the payload, little endian (the SDK stand-in's rule).
        byte[] payload = {0x10, 0x20, 0x30};
        CRC32 crc = new CRC32();
        // The address bytes, as the six hex pairs of "12:34:56:78:9A:BC".
        crc.update(new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC});
        crc.update(payload);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(payload, 0, payload.length);
        // Shifts of 0, 8, 16 and 24 with write(int) keeping the low byte put the CRC low byte
        // first, giving 3 payload plus 4 CRC bytes = 14 hex characters.
        for (int i = 0; i < 4; i++) data.write((int) (crc.getValue() >> (8 * i)));
        String genuine = HexUtils.bytesToHex(data.toByteArray());

        Js js = new Js();
        module.verifyAccessoryData(address, genuine, js);
        assertEquals("1", js.last());
        // Changing the first payload byte from 10 to 11 no longer matches the CRC, so the answer
        // is "0".
        module.verifyAccessoryData(address, "11" + genuine.substring(2), js);
        assertEquals("0", js.last());
    }

    @Test
    public void chooseVideoAnswersThePickedVideosPathSizeAndDuration() throws Exception {
        // A 12 s video of 4321 bytes in the phone's media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // 4321 zero bytes make the reported size; the duration comes only from the shadow
        // retriever's metadata for this path.
        File video = new File(activity.getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4321]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        Uri item = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Js js = new Js();
        module.chooseVideo(js);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Tapping the sheet's choose-photo view must close the sheet and start the video picker.
        sheet.findViewById(R.id.abroad_choosephoto).performClick();
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // The user picks the video; the host hands the activity's result to the module.
        module.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(item));
        assertEquals("{\"errMsg\":\"chooseVideo:ok\",\"tempFilePath\":\"file:\\/\\/" + video.getAbsolutePath().replace("/", "\\/")
                + "\",\"size\":\"4321\",\"duration\":\"12000\"}", js.last());
    }

    private Earbuds earbuds(String classicAddress, String bleAddress) {
        // Bluetrum earbuds with both addresses, added to the static registry and returned.
        return Earbuds.add(new Earbuds(Earbuds.BLUETRUM, "Earbuds", classicAddress, bleAddress, 330));
    }

    private void advertise(Earbuds e, int rssi) {
        scanner().addScanResult(new ScanResult(adapter.getRemoteDevice(e.bleAddress),
                ScanRecord.parseFromBytes(BluetrumAdvertising.scanRecord(e)), rssi, 0));
    }

    private void advertise(String address, String record) {
        // The hex record is converted to bytes and given a fixed RSSI of -60.
        scanner().addScanResult(new ScanResult(adapter.getRemoteDevice(address),
                ScanRecord.parseFromBytes(ParserUtils.toByteArray(record)), -60, 0));
    }

    private org.robolectric.shadows.ShadowBluetoothLeScanner scanner() {
        // The shadow lets tests add scan results and inspect the callbacks of active scans.
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** The user answers the permission dialog; the host hands the answer to the module. */
    private void answerPermissions(int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Also checks that the module asked for both nearby permissions in one request.
        assertEquals(Arrays.asList(NEARBY), Arrays.asList(request.requestedPermissions));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application too makes later permission checks agree with the answer;
            // on refusal nothing is granted.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The request code is passed back unchanged so the module matches the answer to its
        // pending scan.
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}

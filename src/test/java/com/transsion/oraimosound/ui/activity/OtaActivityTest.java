/*
 * Robolectric tests of firmware updates for several earbud types and for the gesture chip.
 * newerFirmware writes random bytes as version 1.2.0 in a temporary folder, points the
 * "server.firmware" property at it and starts a server. earbuds() adds connected earbuds at 1.0.0.
 * openUpdate opens DeviceActivity, waits for the update dot and follows its row to the expected
 * update screen, recording every value of the progress text. updateSucceeds checks the versions,
 * taps through and waits for success. The tests then compare the bytes the earbuds hold, and
 * @After clears the property and stops the server.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.earbuds.Earbuds;
import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class OtaActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server last started; each newerFirmware call replaces it, so a test calling it more than
     * once stops the previous one first.
     */
    private Server server;
    private Earbuds earbuds;
    private Activity screen;
    /**
     * Every value the progress text takes, in order; emptied by each openUpdate.
     */
    private final List<String> progress = new ArrayList<>();

    @Before
    public void freshPreferences() {
        TestHost.freshPreferences();
    }

    @After
    public void noFirmwareFolder() {
        System.clearProperty("server.firmware");
        if (server != null) server.stop();
    }

    @Test
    public void jieLiUpdateShowsTheVersionsAndProgressAndTheEarbudsTakeTheFirmware() throws IOException {
        // 64 KiB for type 340; the folder is named after the type number, which is how this file
        // lines up with these earbuds.
        byte[] firmware = newerFirmware("340", 64 * 1024);
        earbuds(340);
        openUpdate(R.id.view_update_red_dot, R.id.layout_firmware_upgrade, OtaJieLiActivity.class);
        updateSucceeds();
        // Byte-for-byte equality with the server's file shows the whole image arrived.
        assertArrayEquals(firmware, earbuds.firmware);
    }

    @Test
    public void abMateUpdateShowsTheVersionsAndProgressAndTheEarbudsTakeTheFirmware() throws IOException {
        byte[] firmware = newerFirmware("105D_Custom", 20 * 1024);
        earbuds(1059);
        openUpdate(R.id.view_update_red_dot, R.id.layout_firmware_upgrade, OtaABMateActivity.class);
        updateSucceeds();
        assertArrayEquals(firmware, earbuds.firmware);
    }

    @Test
    public void gestureUpdateShowsTheVersionsAndProgressAndTheChipTakesTheFirmware() throws IOException {
        byte[] firmware = newerFirmware("610S_Gesture", 3000);
        earbuds(6100);
        openUpdate(R.id.view_gesture_update_red_dot, R.id.layout_gesture_firmware_upgrade, OtaJieLiGestureActivity.class);
        updateSucceeds();
        // Gesture firmware is kept under its own key on the earbuds, not in the firmware field.
        assertArrayEquals(firmware, (byte[]) earbuds.get("gestureFirmware"));
    }

    @Test
    public void gestureFirmwareGoesInPacketsOf256BytesWithTheirLength() throws IOException {
        earbuds(6100);
        // each packet acked moves the progress on, the last one to 99 % at most, the end to 100 %
        String[][] steps = {{"99%", "100%"}, {"50%", "99%", "100%"}, {"33%", "66%", "99%", "100%"}};
        int[] sizes = {100, 512, 600};
        for (int i = 0; i < sizes.length; i++) {
            // Stops the previous round's server before newerFirmware starts another one.
            if (server != null) server.stop();
            byte[] firmware = newerFirmware("610S_Gesture", sizes[i]);
            openUpdate(R.id.view_gesture_update_red_dot, R.id.layout_gesture_firmware_upgrade, OtaJieLiGestureActivity.class);
            updateSucceeds();
            assertEquals(Arrays.asList(steps[i]), progress);
            assertArrayEquals(firmware, (byte[]) earbuds.get("gestureFirmware"));
        }
    }

    @Test
    public void anUpdateIsRefusedWhileAnEarbudHas20PercentOrLess() throws IOException {
        newerFirmware("340", 1024);
        earbuds = TestHost.addEarbuds(340, "Buds", true);
        // Exactly 20% on the right earbud already counts as too low.
        earbuds.batteryRight = 20;
        TestHost.connect(earbuds);
        openUpdate(R.id.view_update_red_dot, R.id.layout_firmware_upgrade, OtaJieLiActivity.class);
        screen.findViewById(R.id.btn_upgrade).performClick();
        TestHost.grantRequestedPermissions(screen);
        assertNotNull(TestHost.shownDialog(screen.getString(R.string.low_battery_hint)));
        // The continue dialog must never appear, so the update cannot be started.
        assertNull(TestHost.shownDialog(screen.getString(R.string.continue_)));
    }

    @Test
    public void aJieLiUpdateCancelledHalfwayLeavesTheFirmwareAndClosesTheScreen() throws IOException {
        // At 256 KiB the transfer is still running when 25% is reached and cancel is tapped.
        newerFirmware("340", 256 * 1024);
        earbuds(340);
        openUpdate(R.id.view_update_red_dot, R.id.layout_firmware_upgrade, OtaJieLiActivity.class);
        start();
        TestHost.runUntil("the update under way", () -> progress.contains("25%"));
        screen.findViewById(R.id.btn_cancel).performClick();
        confirm(R.string.ota_stop_tip);
        // Once the stop is confirmed, progress falls back to 0% and the update offer shows again.
        // A second later the screen is finishing and the earbuds hold no firmware.
        assertEquals("0%", text(R.id.tv_update_progress));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_yes_update).getVisibility());
        TestHost.run(1000);
        assertTrue(screen.isFinishing());
        assertNull(earbuds.firmware);
    }

    @Test
    public void forcedUpgradeListsOnlySingleBackupEarbudsAndOpensTheUpdateOfTheOneTapped() throws IOException {
        newerFirmware("300", 1024);
        TestHost.addEarbuds(340, "Buds", true);
        TestHost.addEarbuds(300, "Speaker", true);
        // A "data" extra of true opens search in the forced-upgrade listing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("data", true);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        TestHost.grantRequestedPermissions(search);
        ViewGroup list = search.findViewById(R.id.recycler_view_connect);
        TestHost.runUntil("the speaker listed", () -> TestHost.find(list, TestHost.shownName(300)) != null);
        // The extra second gives any further rows time to appear, so a count of 1 shows the 340
        // earbuds were left out, not late.
        TestHost.run(1000);
        assertEquals(1, list.getChildCount());
        // Clears earlier started activities so awaitStarted returns the one the row tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestHost.row(list, TestHost.shownName(300)).performClick();
        Intent update = TestHost.awaitStarted();
        assertEquals(OtaJieLiActivity.class.getName(), update.getComponent().getClassName());
        screen = Robolectric.buildActivity(OtaJieLiActivity.class, update).setup().get();
        assertEquals(screen.getString(R.string.firmware_upgrade_current_version_s, "1.0.0"), text(R.id.tv_current_version));
        assertEquals(screen.getString(R.string.discover_new_version_s, "1.2.0"), text(R.id.tv_yes_update));
    }

    /** Version 1.2.0 of the type number's firmware on a new replacement server. */
    private byte[] newerFirmware(String typeNumber, int size) throws IOException {
        byte[] firmware = new byte[size];
        // Seeding Random with the size makes each size's content the same on every run.
        new Random(size).nextBytes(firmware);
        File dir = folder.newFolder();
        // Writes <dir>/<type number>/1.2.0.bin.
        Files.write(Files.createDirectories(new File(dir, typeNumber).toPath()).resolve("1.2.0.bin"), firmware);
        // Set before startServer so the new server is started with this folder.
        System.setProperty("server.firmware", dir.getPath());
        server = TestHost.startServer();
        return firmware;
    }

    /** Earbuds of the type at firmware 1.0.0, connected. */
    private void earbuds(int typeNumber) {
        earbuds = TestHost.addEarbuds(typeNumber, "Buds", true);
        TestHost.connect(earbuds);
    }

    /** The device screen finds the newer version on the server; its row opens the update screen. */
    private void openUpdate(int dot, int row, Class<? extends Activity> update) {
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        TestHost.runUntil("the newer version found", () -> device.findViewById(dot).getVisibility() == View.VISIBLE);
        device.findViewById(row).performClick();
        Intent intent = TestHost.awaitStarted();
        assertEquals(update.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(update, intent).setup().get();
        // Cleared before the listener is attached, so progress holds only this screen's values.
        progress.clear();
        ((TextView) screen.findViewById(R.id.tv_update_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
    }

    private void updateSucceeds() {
        // The gesture screen shows its current version with a "v" prefix; the other screens show
        // it bare.
        String version = screen.getClass() == OtaJieLiGestureActivity.class ? "v1.0.0" : "1.0.0";
        assertEquals(screen.getString(R.string.firmware_upgrade_current_version_s, version), text(R.id.tv_current_version));
        assertEquals(screen.getString(R.string.discover_new_version_s, "1.2.0"), text(R.id.tv_yes_update));
        start();
        TestHost.runUntil("the update done", () -> text(R.id.tv_update_result).equals(screen.getString(R.string.update_success)));
        assertEquals("100%", progress.get(progress.size() - 1));
        // More than one value proves intermediate progress was shown, not a single jump to 100%.
        assertTrue(progress.size() > 1);
        assertEquals(screen.getString(R.string.firmware_upgrade_current_version_s, "1.2.0"), text(R.id.tv_current_version_result));
    }

    /** One tap on Update; where the screen asks for permissions, the user allows them. */
    private void start() {
        screen.findViewById(R.id.btn_upgrade).performClick();
        // Grants only when the tap requested a permission; otherwise it goes straight to the
        // continue dialog.
        if (shadowOf(screen).getLastRequestedPermission() != null) TestHost.grantRequestedPermissions(screen);
        Dialog dialog = TestHost.shownDialog(screen.getString(R.string.continue_));
        dialog.findViewById(R.id.tv_message_confirm).performClick();
    }

    private void confirm(int message) {
        // Taps confirm on the message dialog showing the given text.
        TestHost.shownDialog(screen.getString(message)).findViewById(R.id.tv_message_confirm).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

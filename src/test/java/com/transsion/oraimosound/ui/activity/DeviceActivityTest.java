/*
 * Robolectric tests of the device screen with connected earbuds of several types. Each test adds
 * earbuds through TestHost, connects them and opens DeviceActivity. It then acts on a control and
 * waits until the Earbuds fields show the change. Most tests then reopen the screen to check that
 * the new one shows the same state. The shared controller lets open() destroy the previous screen
 * before it builds the next, so just one device screen is alive at a time. Every test starts from
 * fresh preferences and a started server.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.PathUtils;
import com.hjq.widget.view.SwitchButton;
import com.jaygoo.widget.RangeSeekBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libpag.PAGImageView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /** A JieLi type with noise level, area tap, chat mode and dual device; a Bluetrum type with noise control. */
    private static final int JIELI = 108, BLUETRUM = 105;

    /**
     * Set by each test before connectAndOpen, which connects these earbuds. Assertions read its
     * fields to see what the screen sent.
     */
    private Earbuds earbuds;
    /**
     * Null until the first open(). After that it holds the live screen so the next open() can
     * pause, stop and destroy it.
     */
    private ActivityController<DeviceActivity> controller;

    @Before
    public void server() {
        TestHost.freshPreferences();
        TestHost.startServer();
    }

    @Test
    public void showsNameBatteriesNoiseModeAndTheServersNewerFirmware() {
        // The second pass adds and connects another set of earbuds. The screen is then expected to
        // show the newly connected type, not the first one.
        for (int type : new int[]{JIELI, BLUETRUM}) {
            earbuds = TestHost.addEarbuds(type, "Buds " + type, true);
            // Mode 2 is the value the screen shows as transparency, as the two noise assertions
            // below check.
            earbuds.noiseMode = 2;
            earbuds.chargingLeft = true;
            DeviceActivity screen = connectAndOpen();
            assertEquals(TestHost.shownName(type), text(screen, R.id.tv_device_name));
            // No battery levels are set in this test, so the 80%, 70% and 60% shown come from the
            // earbuds as added.
            assertEquals("80%", text(screen, R.id.tv_left_battery));
            // getCreatedFromResId reports the resource a drawable was loaded from. With
            // chargingLeft set and 80%, the charging icon at level 4 is expected.
            assertEquals(R.mipmap.ic_battery_charging_4, shadowOf(((ImageView) screen.findViewById(R.id.iv_left_battery)).getDrawable()).getCreatedFromResId());
            assertEquals("70%", text(screen, R.id.tv_right_battery));
            assertEquals("60%", text(screen, R.id.tv_case_battery));
            assertEquals(screen.getString(R.string.noise_transparency), text(screen, R.id.tv_noise_text));
            assertTrue(screen.findViewById(R.id.iv_noise_transparency).isSelected());
            // The row joins the connected version with the newer one the started server offers,
            // and the red dot marks that an update exists.
            assertEquals("1.0.0, new version 1.0.1", text(screen, R.id.tv_firmware_version));
            assertTrue(screen.findViewById(R.id.view_update_red_dot).isShown());

            // A battery of 0 marks the right earbud as out. changed("battery") tells the screen
            // about it. The text updates later, so runUntil waits for "-".
            earbuds.batteryRight = 0;
            earbuds.changed("battery");
            TestHost.runUntil("the right earbud out", () -> text(screen, R.id.tv_right_battery).equals("-"));
        }
    }

    @Test
    public void twoNoiseModesAreKeptByTheEarbudsAndShownOnReopening() {
        for (int type : new int[]{JIELI, BLUETRUM}) {
            earbuds = TestHost.addEarbuds(type, "Buds " + type, true);
            DeviceActivity screen = connectAndOpen();
            // Noise on is mode 1, as the wait below checks.
            screen.findViewById(R.id.iv_noise_on).performClick();
            TestHost.runUntil("noise cancelling", () -> earbuds.noiseMode == 1);
            // The second tap has to wait more than three seconds of wall time after the first
            // change. Without that wait it would fall inside the limit, the mode would stay at 1
            // and the next wait would fail.
            long changed = System.currentTimeMillis();
            // (the screen takes one noise mode change in three seconds)
            TestHost.runUntil("three seconds", () -> System.currentTimeMillis() - changed > 3000);
            screen.findViewById(R.id.iv_noise_transparency).performClick();
            TestHost.runUntil("ambient sound shown", () -> text(screen, R.id.tv_noise_text).equals(screen.getString(R.string.noise_transparency)));
            assertEquals(2, earbuds.noiseMode);
            // open() destroys this screen and builds a new one, so the selection checked here
            // belongs to a screen that never saw the tap.
            assertTrue(open().findViewById(R.id.iv_noise_transparency).isSelected());
        }
    }

    @Test
    public void gameModeIsKeptByTheEarbudsAndShownOnReopening() {
        for (int type : new int[]{JIELI, BLUETRUM}) {
            earbuds = TestHost.addEarbuds(type, "Buds " + type, true);
            DeviceActivity screen = connectAndOpen();
            screen.findViewById(R.id.switch_game_mode).performClick();
            // The wait ends once the earbuds' gameMode turns true. A new screen must then show the
            // switch as checked.
            TestHost.runUntil("game mode on", () -> earbuds.gameMode);
            assertTrue(((SwitchButton) open().findViewById(R.id.switch_game_mode)).isChecked());
        }
    }

    @Test
    public void gameModeIsRefusedWithOneEarbudOutOrDuringACall() {
        earbuds = TestHost.addEarbuds(BLUETRUM, "Buds", true);
        // With the right earbud out (battery 0), game mode is refused and the switch is expected
        // to return to unchecked.
        earbuds.batteryRight = 0;
        SwitchButton gameMode = connectAndOpen().findViewById(R.id.switch_game_mode);
        gameMode.performClick();
        assertFalse(gameMode.isChecked());

        earbuds.batteryRight = 50;
        earbuds.changed("battery");
        // The pause lets the battery change reach the screen before the call starts, so the second
        // refusal comes from the call alone.
        TestHost.run(500);
        // Robolectric's TelephonyManager shadow now reports an off-hook call, the state the screen
        // is expected to check before it turns game mode on.
        shadowOf((TelephonyManager) gameMode.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        gameMode.performClick();
        assertFalse(gameMode.isChecked());
        // Any late command has time to arrive during this run, so gameMode still being false shows
        // that none was sent.
        TestHost.run(500);
        assertFalse(earbuds.gameMode);
    }

    @Test
    public void areaTapChatModeAndDualDeviceAreKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(JIELI, "Buds", true);
        // Noise cancelling (mode 1) is on first, because chat mode stays off while it is off, as
        // chatModeStaysOffWhileNoiseCancellingIsOff shows.
        earbuds.noiseMode = 1;
        DeviceActivity screen = connectAndOpen();
        // All three switches are tapped without waiting in between, and the single wait below
        // expects all three commands to arrive.
        for (int id : new int[]{R.id.switch_area_tap, R.id.switch_chat_mode, R.id.switch_dual_device}) {
            screen.findViewById(id).performClick();
        }
        TestHost.runUntil("the three switches on", () -> earbuds.areaTap && earbuds.chatMode && earbuds.dualDevice);
        DeviceActivity reopened = open();
        for (int id : new int[]{R.id.switch_area_tap, R.id.switch_chat_mode, R.id.switch_dual_device}) {
            assertTrue(((SwitchButton) reopened.findViewById(id)).isChecked());
        }
    }

    @Test
    public void chatModeStaysOffWhileNoiseCancellingIsOff() {
        earbuds = TestHost.addEarbuds(JIELI, "Buds", true);
        DeviceActivity screen = connectAndOpen();
        SwitchButton chatMode = screen.findViewById(R.id.switch_chat_mode);
        // Noise mode is not set to 1 here. The tap must therefore leave both the switch and the
        // earbuds' chatMode off and show the chat mode tip.
        chatMode.performClick();
        assertFalse(chatMode.isChecked());
        assertFalse(earbuds.chatMode);
        Dialog tip = TestHost.awaitDialog(null, R.id.tv_message_message);
        assertEquals(screen.getString(R.string.chat_mode_open_tip), ((TextView) tip.findViewById(R.id.tv_message_message)).getText().toString());
    }

    @Test
    public void noiseLevelDraggedIsKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(JIELI, "Buds", true);
        // With mode 1 the level slider is expected to be visible, which isShown checks before the
        // drag.
        earbuds.noiseMode = 1;
        RangeSeekBar level = connectAndOpen().findViewById(R.id.seekbar_noise);
        assertTrue(level.isShown());
        // drag is given 0.7 and 0.5. The progress it leads to is read back and rounded rather than
        // predicted, and it must pass 50.
        TestHost.drag(level, 0.7f, 0.5f);
        int dragged = Math.round(level.getLeftSeekBar().getProgress());
        assertTrue(dragged > 50);
        TestHost.runUntil("the level kept", () -> earbuds.noiseLevel == dragged);
        RangeSeekBar reopened = open().findViewById(R.id.seekbar_noise);
        // A delta of 0 compares the float progress exactly with the int level kept by the earbuds.
        assertEquals(dragged, reopened.getLeftSeekBar().getProgress(), 0);
    }

    @Test
    public void gestureControlIsKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(6100, "Buds", true);
        connectAndOpen().findViewById(R.id.switch_gesture).performClick();
        // The gesture setting is kept on the earbuds as a byte array under a custom key; its first
        // byte is expected to be 2 once the switch is on.
        TestHost.runUntil("gesture on", () -> earbuds.get("jieli.custom.2") != null);
        assertEquals(2, ((byte[]) earbuds.get("jieli.custom.2"))[0]);
        assertTrue(((SwitchButton) open().findViewById(R.id.switch_gesture)).isChecked());
    }

    @Test
    public void spaceAudioIsKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(3300, "Buds", true);
        connectAndOpen().findViewById(R.id.switch_space_audio).performClick();
        // The wait ends when the earbuds' spaceAudio turns true, and a new screen must show the
        // switch checked.
        TestHost.runUntil("space audio on", () -> earbuds.spaceAudio);
        assertTrue(((SwitchButton) open().findViewById(R.id.switch_space_audio)).isChecked());
    }

    @Test
    public void tipsExplainNoiseLevelChatModeAndDualDevice() {
        earbuds = TestHost.addEarbuds(JIELI, "Buds", true);
        // Mode 2 makes the noise tip use the transparent text that the first pair expects.
        earbuds.noiseMode = 2;
        DeviceActivity screen = connectAndOpen();
        Dialog shown = null;
        // Each pair is a tip icon id and the string resource its dialog must show.
        int[][] tips = {{R.id.iv_tips_noise_adjust, R.string.noise_adjust_transparent}, {R.id.iv_tips_chat_mode, R.string.chat_mode_text},
                {R.id.iv_tips_dual_device, R.string.dual_device_text}};
        for (int[] tip : tips) {
            // Each step passes the dialog from the previous step to awaitDialog and confirms the
            // new one before the next icon is tapped.
            screen.findViewById(tip[0]).performClick();
            shown = TestHost.awaitDialog(shown, R.id.tv_message_message);
            assertEquals(screen.getString(tip[1]), ((TextView) shown.findViewById(R.id.tv_message_message)).getText().toString());
            shown.findViewById(R.id.tv_message_confirm).performClick();
        }
    }

    @Test
    public void firstVisitGuideShowsItsStepsOnce() {
        earbuds = TestHost.addEarbuds(BLUETRUM, "Buds", true);
        connectAndOpen();
        Dialog step = null;
        // A first visit shows a guide of four steps, and each step's OK leads to the next.
        for (int i = 0; i < 4; i++) {
            step = TestHost.awaitDialog(step, R.id.tv_ok);
            step.findViewById(R.id.tv_ok).performClick();
        }
        assertFalse(step.isShowing());
        open();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog. If it is not
        // showing after the wait, the guide did not come back on the second visit.
        TestHost.run(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void colourPickedForTheDeviceImageIsShownAndKept() {
        earbuds = TestHost.addEarbuds(311, "Buds", true);
        DeviceActivity screen = connectAndOpen();
        PAGImageView image = screen.findViewById(R.id.pag_headset);
        // The image path names the type and colour; type 311 opens in gray.
        assertEquals("assets://img/device_311_gray.pag", image.getPath());
        image.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        DeviceColorSelectActivity colours = Robolectric.buildActivity(DeviceColorSelectActivity.class, pick).setup().get();
        ViewPager2 pager = colours.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertTrue(colours.findViewById(R.id.indicator_dot).isShown());
        // A fake drag of 60% of the pager width to the left moves toward page 1. The run
        // afterwards lets the pager settle there.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        TestHost.run(1000);
        assertEquals(1, pager.getCurrentItem());
        // Robolectric does not pass results back by itself. The colour screen's result code and
        // intent are handed to the device screen as the reply to the pick intent, and the image
        // then switches to green.
        colours.finish();
        shadowOf(screen).receiveResult(pick, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
        assertEquals("assets://img/device_311_green.pag", image.getPath());
        // A colour screen opened with no intent also starts on page 1, so the choice is kept
        // beyond the result.
        pager = Robolectric.buildActivity(DeviceColorSelectActivity.class).setup().get().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void rowsOpenEqualizerTapControlsAreaTapAndHelp() {
        earbuds = TestHost.addEarbuds(JIELI, "Buds", true);
        DeviceActivity screen = connectAndOpen();
        // Each pair is a row id and the activity class its tap is expected to start.
        Object[][] rows = {{R.id.layout_equalizer, EqualizerActivity.class}, {R.id.layout_ear_control, EarControlActivity.class},
                {R.id.layout_area_tap, AreaTapActivity.class}, {R.id.layout_help_and_feedback, FeedbackActivity.class}};
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees the intent
            // of its own tap. The run lets the screen settle before the next row.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            TestHost.run(1000);
        }
    }

    @Test
    public void quickStartGuideOfTheTypeIsDownloadedAndShared() throws IOException {
        earbuds = TestHost.addEarbuds(340, "Buds", true);
        DeviceActivity screen = connectAndOpen();
        screen.findViewById(R.id.layout_quick_operation_guide).performClick();
        // A one-slot array lets the lambda hand out the started intent, since captured locals must
        // be effectively final.
        Intent[] chooser = new Intent[1];
        TestHost.runUntil("the guide shared", () -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The started intent is a chooser, and the share intent is carried in its EXTRA_INTENT
        // extra.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        String name = ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        // The file name, taken from the last segment of the stream URI, must be the last segment
        // of the guide URL for type 340 under the host's announcement path.
        assertEquals(AppConstant.Config.DocUrl.getQuickStartGuide(340), AppConfig.getHostUrl() + "u/_announcement/" + name);
        // The download is read from the directory PathUtils.getAppDataPathExternalFirst gives. Its
        // first four bytes must be the PDF signature.
        byte[] pdf = Files.readAllBytes(new File(PathUtils.getAppDataPathExternalFirst(), name).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void unbindingDeletesTheDeviceAndDisconnects() {
        earbuds = TestHost.addEarbuds(BLUETRUM, "Buds", true);
        // advertising starts false, so the last assertion shows that the unbind put the earbuds
        // back into advertising.
        earbuds.advertising = false;
        DeviceActivity screen = connectAndOpen();
        screen.findViewById(R.id.btn_unbind_device).performClick();
        Dialog confirm = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        assertEquals(screen.getString(R.string.unbind_device_tip_title), ((TextView) confirm.findViewById(R.id.tv_message_title)).getText().toString());
        confirm.findViewById(R.id.tv_message_confirm).performClick();
        // The screen closing marks the end of the unbind. After it, the device row must be gone
        // from the database and SDKUtils must report no connection.
        TestHost.runUntil("the screen closed", screen::isFinishing);
        assertNull(DBUtils.getDevice(earbuds.classicAddress));
        assertFalse(SDKUtils.getInstance().isConnect());
        // Bluetrum earbuds forget their phones and advertise again
        assertTrue(earbuds.advertising);
    }

    /**
     * earbuds must be set before this is called.
     */
    private DeviceActivity connectAndOpen() {
        TestHost.connect(earbuds);
        return open();
    }

    /** Opens the device screen, closing the one open before (as back, then a tap on the device, would). */
    private DeviceActivity open() {
        // Destroying the previous screen first keeps just one device screen alive, as going back
        // and opening the device again would.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        // The run after setup lets the screen's delayed work finish before tests inspect it.
        TestHost.run(1000);
        return controller.get();
    }

    private static String text(DeviceActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the setting screens reached from the device screen. Each test connects
 * earbuds of a given type and opens a screen through open(). It changes a setting, then checks the
 * Earbuds fields and, in most tests, a freshly opened screen. The find test uses Robolectric's
 * ShadowMediaPlayer to record every MediaPlayer created and give each one media info, so it can
 * check which beep plays and whether it stops.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.jaygoo.widget.RangeSeekBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.earbuds.Earbuds;

/** The screens the device screen opens, or that the host starts, besides equalizer and tap controls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingScreensTest {

    /**
     * Set by each test before it connects the earbuds; its fields show what the screen sent.
     */
    private Earbuds earbuds;

    @Before
    public void server() {
        TestHost.freshPreferences();
        TestHost.startServer();
    }

    @Test
    public void findPlaysTheBeepOfTheEarbudsChosenUntilStopped() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the screens create is added to players in creation order, so the last entry
        // is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source gets a 1000 ms duration and no preparation delay, so players can prepare
        // and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        earbuds = TestHost.addEarbuds(324, "Buds", true);
        TestHost.connect(earbuds);
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.layout_map).performClick();
        // The map row on the device screen starts FindActivity, and that intent is used to build
        // it.
        FindActivity find = Robolectric.buildActivity(FindActivity.class, shadowOf(device).getNextStartedActivity()).setup().get();
        TextView button = find.findViewById(R.id.btn_find);

        // Picking the left ear alone should play the left beep on the newest player and turn the
        // button into "end find". Also checking the right side switches to the stereo beep.
        find.findViewById(R.id.iv_ear_left).performClick();
        assertPlaying(players, R.raw.beep_left);
        assertEquals(find.getString(R.string.end_find), button.getText().toString());
        find.findViewById(R.id.cb_right).performClick();
        assertPlaying(players, R.raw.beep_stereo);
        button.performClick();
        // The END state is where ShadowMediaPlayer puts a released player; stopping also restores
        // the start text.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        assertEquals(find.getString(R.string.start_find), button.getText().toString());
    }

    @Test
    public void spaceAudioOnThenOffIsKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(3300, "Buds", true);
        TestHost.connect(earbuds);
        SpaceAudioActivity screen = open(SpaceAudioActivity.class).get();
        // Off is expected to be selected when the screen first opens.
        assertTrue(screen.findViewById(R.id.tv_space_audio_off).isSelected());
        screen.findViewById(R.id.tv_space_audio_on).performClick();
        TestHost.runUntil("space audio on", () -> screen.findViewById(R.id.tv_space_audio_on).isSelected());
        assertTrue(earbuds.spaceAudio);
        // The pause after the on command has arrived keeps the two commands apart before off is
        // tapped.
        TestHost.run(1000);
        screen.findViewById(R.id.tv_space_audio_off).performClick();
        TestHost.runUntil("space audio off", () -> !earbuds.spaceAudio);
        // A screen built afresh must select off, so the off state has to be read back and not kept
        // from the first screen.
        assertTrue(open(SpaceAudioActivity.class).get().findViewById(R.id.tv_space_audio_off).isSelected());
    }

    @Test
    public void karaokeVoiceAndVolumeAreKeptAndShownOnReopening() {
        earbuds = TestHost.addEarbuds(982, "Buds", true);
        // The later array check expects the switch and the drag to change only the second and
        // third bytes and to leave the others as set here.
        earbuds.set("karaoke", new byte[]{1, 0, 20, 30, 40, 50});
        TestHost.connect(earbuds);
        ActivityController<KaraokeActivity> controller = open(KaraokeActivity.class);
        KaraokeActivity screen = controller.get();
        assertEquals("20", ((TextView) screen.findViewById(R.id.tv_volume)).getText().toString());
        screen.findViewById(R.id.switch_voice).performClick();
        TestHost.drag(screen.findViewById(R.id.seekbar_volume), 0.8f, 0.5f);
        // The dragged progress is rounded and cast to byte so it can be compared with the kept
        // array, and it must pass the starting 20.
        byte volume = (byte) Math.round(((RangeSeekBar) screen.findViewById(R.id.seekbar_volume)).getLeftSeekBar().getProgress());
        assertTrue(volume > 20);
        TestHost.runUntil("the karaoke effect kept", () -> ((byte[]) earbuds.get("karaoke"))[2] == volume);
        assertArrayEquals(new byte[]{1, 1, volume, 30, 40, 50}, (byte[]) earbuds.get("karaoke"));
        // The first screen is destroyed before the new one is built, so only one karaoke screen is
        // alive when it is checked.
        controller.pause().stop().destroy();
        screen = open(KaraokeActivity.class).get();
        assertTrue(((SwitchButton) screen.findViewById(R.id.switch_voice)).isChecked());
        assertEquals(String.valueOf(volume), ((TextView) screen.findViewById(R.id.tv_volume)).getText().toString());
    }

    @Test
    public void careRemindersAreKeptPerDeviceAndExplained() {
        earbuds = TestHost.addEarbuds(108, "Buds", true);
        TestHost.connect(earbuds);
        CareActivity screen = open(CareActivity.class).get();
        // The first screen stays open and is tapped again after a second screen has opened. Each
        // reopening expects the switch state right after the tap, within open's short run.
        screen.findViewById(R.id.switch_care).performClick();
        assertTrue(((SwitchButton) open(CareActivity.class).get().findViewById(R.id.switch_care)).isChecked());
        screen.findViewById(R.id.switch_care).performClick();
        assertFalse(((SwitchButton) open(CareActivity.class).get().findViewById(R.id.switch_care)).isChecked());
        screen.findViewById(R.id.iv_tips_volume).performClick();
        // The tip dialog is found by its message view and must show the loud volume text.
        Dialog tip = TestHost.awaitDialog(null, R.id.tv_message_message);
        assertEquals(screen.getString(R.string.loud_volume_tips), ((TextView) tip.findViewById(R.id.tv_message_message)).getText().toString());
    }

    @Test
    public void areaTapShowsTheTapsOfTheEarbudChosen() {
        earbuds = TestHost.addEarbuds(108, "Buds", true);
        TestHost.connect(earbuds);
        AreaTapActivity screen = open(AreaTapActivity.class).get();
        // The left ear is chosen at first, so the tap titles name the left ear.
        assertEquals(screen.getString(R.string.double_tap_left_ear), ((TextView) screen.findViewById(R.id.tv_ear_tap_2_title)).getText().toString());
        screen.findViewById(R.id.tv_right).performClick();
        // Choosing the right tab marks it selected and renames the double and triple tap rows for
        // the right ear.
        assertTrue(screen.findViewById(R.id.tv_right).isSelected());
        assertEquals(screen.getString(R.string.double_tap_right_ear), ((TextView) screen.findViewById(R.id.tv_ear_tap_2_title)).getText().toString());
        assertEquals(screen.getString(R.string.triple_tap_right_ear), ((TextView) screen.findViewById(R.id.tv_ear_tap_3_title)).getText().toString());
        // each tap with its function, as the ear control screen shows them under music control
        assertEquals(screen.getString(R.string.next_track), ((TextView) screen.findViewById(R.id.tv_ear_tap_2_function)).getText().toString());
        assertEquals(screen.getString(R.string.last_track), ((TextView) screen.findViewById(R.id.tv_ear_tap_3_function)).getText().toString());
    }

    /**
     * Builds and sets up the screen, then runs briefly so delayed work finishes. Screens opened
     * earlier are not destroyed here.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        TestHost.run(500);
        return controller;
    }

    /**
     * Checks that the newest player plays the given raw resource and loops. The caller must
     * already have created at least one player.
     */
    private static void assertPlaying(List<MediaPlayer> players, int beep) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(beep, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }
}

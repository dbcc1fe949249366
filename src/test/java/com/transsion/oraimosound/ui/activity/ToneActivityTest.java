/*
 * Drives the tone screens against earbuds added through TestHost, which carry ten prompt files and
 * start out connected. Each test opens ToneActivity, acts on its list rows, and checks what the
 * earbuds received and what DBUtils stored. Recording runs CreateToneActivity with a generated
 * microphone signal and real-time button holds, then feeds its result back to the tone list. The
 * microphone source is cleared after each test so it cannot carry into the next.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.db.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class ToneActivityTest {

    private Earbuds earbuds;
    private CYDeviceBean device;
    private ToneActivity tones;
    private ViewGroup list;

    @Before
    public void earbudsWithTenPromptsConnected() {
        TestHost.freshPreferences();
        earbuds = TestHost.addEarbuds(340, "Buds", true);
        // Ten prompts, one for each of the ten takes recorded below.
        for (int i = 1; i <= 10; i++) earbuds.tones.add("prompt" + i + ".wts");
        device = TestHost.connect(earbuds);
    }

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void tenRecordedPromptsBecomeACustomToneThatTheEarbudsTakeAndTheListShowsInUse() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A sample counter that keeps running across reads, so the sine stays continuous from
            // one buffer to the next.
            private int t;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Stops short of an odd last byte, which could not hold a whole 16-bit sample.
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    // A 440 Hz tone at 16000 samples a second with amplitude 8000: t = 9 gives
                    // sin(1.555), about 0.9999, so the sample is 7998.
                    short sample = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 16000));
                    // Little-endian: the low byte first, then the high byte.
                    audioData[offset + i] = (byte) sample;
                    audioData[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        open();
        assertTrue(selected("Standard"));
        TestHost.row(list, "Record").performClick();
        // Record starts CreateToneActivity for a result; its intent is reused here to build that
        // screen and later to return its result.
        ShadowActivity.IntentForResult started = shadowOf(tones).getNextStartedActivityForResult();
        ActivityController<CreateToneActivity> controller =
                Robolectric.buildActivity(CreateToneActivity.class, started.intent).setup();
        CreateToneActivity create = controller.get();
        TextView start = create.findViewById(R.id.tv_start);
        for (int take = 1; take <= 10; take++) {
            // The label names the take to record, from 1 to 10.
            assertEquals(create.getString(R.string.hold_speak, take), start.getText().toString());
            hold(start);
        }
        assertEquals(create.getString(R.string.tone_fiish_click_generate), start.getText().toString());

        start.performClick();
        // Waits until the label shows that generating and sending are done.
        TestHost.runUntil("the tones made and sent", () -> start.getText().toString().equals(create.getString(R.string.tone_done)));
        start.performClick();
        // The second click finishes the screen, leaving the generated file's path in the data
        // extra.
        String path = shadowOf(create).getResultIntent().getStringExtra("data");
        // the earbuds hold the packed file: ten prompts, each encoded from its take
        byte[] taken = (byte[]) earbuds.get("toneFile");
        // The earbuds received exactly the bytes of that file.
        assertArrayEquals(FileIOUtils.readFile2BytesByStream(path), taken);
        // ISO-8859-1 maps each byte to one char, so the binary survives; split with -1 keeps
        // trailing empties, so "xJWTSaJWTS" gives 3 pieces and 2 markers.
        assertEquals(10, new String(taken, StandardCharsets.ISO_8859_1).split("JWTS", -1).length - 1);

        controller.pause().stop().destroy();
        // Delivers the create screen's result to the tone list, as the platform would after that
        // screen finishes.
        shadowOf(tones).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        TestHost.run(500);
        assertTrue(selected("Recording 1"));
        // Index 1 is the first custom tone, right after the preset.
        assertEquals(path, DBUtils.getAllToneList(device.getDeviceType(), device.getTag()).get(1).getFilePath());
    }

    @Test
    public void choosingACustomToneSendsItsFileToTheEarbudsAndMarksIt() {
        byte[] tone = savedCustomTone();
        open();
        assertTrue(selected("Standard"));
        TestHost.row(list, "Recording 1").performClick();
        // Switching tones asks for confirmation first.
        confirm(R.string.switch_tone_confirm_msg);
        TestHost.runUntil("the tone in use", () -> selected("Recording 1"));
        assertArrayEquals(tone, (byte[]) earbuds.get("toneFile"));
        // Position 1 is the custom tone just chosen, after Standard at 0.
        assertEquals(1, DBUtils.getDevice(earbuds.classicAddress).getLastTonePosition());
    }

    @Test
    public void aLongPressedCustomToneIsDeletedAfterConfirming() {
        savedCustomTone();
        open();
        TestHost.row(list, "Recording 1").performLongClick();
        // Gives the list time to redraw into its delete mode.
        TestHost.run(100);
        View delete = TestHost.row(list, "Recording 1").findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm(R.string.delete_tone_confirm_msg);
        TestHost.run(100);
        assertNull(TestHost.find(list, "Recording 1"));
        assertTrue(DBUtils.getCustomToneList(device.getTag()).isEmpty());
        // the cell to record a new one is there again
        TestHost.row(list, "Record");
    }

    @Test
    public void aClosedToneScreenNoLongerListensToTheEarbuds() {
        // Opened and destroyed at once, so nothing from this screen should react afterwards.
        Robolectric.buildActivity(ToneActivity.class).setup().pause().stop().destroy();
        TestHost.run(500);
        ShadowLog.clear();
        // A connection change that a screen still listening would answer with an "init onInit" log
        // line.
        earbuds.connected = false;
        earbuds.changed("connected");
        TestHost.run(500);
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("init onInit")));
    }

    /** A custom tone made earlier: its file on the phone and its row in the database. */
    private byte[] savedCustomTone() {
        byte[] tone = new byte[3000];
        // Seed 7 makes the 3000 bytes the same on every run.
        new Random(7).nextBytes(tone);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tone_1.cfg");
        FileIOUtils.writeFileFromBytesByStream(file, tone);
        // Saved through the app's own bean helper, so the row has the shape the app stores.
        DBUtils.saveTone(MyUtils.generateCustomToneBean(file.getPath()));
        return tone;
    }

    private void open() {
        tones = Robolectric.buildActivity(ToneActivity.class).setup().get();
        list = tones.findViewById(R.id.recycler_view);
        // Half a second of looper time lets the list load its rows.
        TestHost.run(500);
    }

    private boolean selected(String name) {
        return TestHost.row(list, name).findViewById(R.id.tv_select).getVisibility() == View.VISIBLE;
    }

    private void confirm(int message) {
        // Finds the dialog showing that message and presses its confirm button.
        Dialog dialog = TestHost.shownDialog(tones.getString(message));
        dialog.findViewById(R.id.tv_message_confirm).performClick();
    }

    /** Holds the button for a little over the shortest take (0.5 s of real time), then lets go. */
    private static void hold(TextView button) {
        CharSequence before = button.getText();
        touch(button, MotionEvent.ACTION_DOWN);
        // 550 ms of wall-clock time, 50 more than the shortest take.
        long end = System.currentTimeMillis() + 550;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper every 10 ms lets the screen's handlers run while the finger
            // is down.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        touch(button, MotionEvent.ACTION_UP);
        // The label changing to the next take's text shows that the take was kept.
        TestHost.runUntil("the take kept", () -> !button.getText().toString().equals(before.toString()));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, at (10, 10) in the view, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool after dispatch.
        event.recycle();
    }
}

/*
 * Checks LED screens against fake earbuds whose `ledData` bytes hold the light state. Each test
 * seeds `ledData` before connecting, waits until the screen shows that state, then taps colours
 * and modes. It then checks the bytes the earbuds end up with, and that a reopened screen shows
 * them again. Device types 666 and 631 use LedActivity, in three- and five-byte forms; type 300
 * uses Led300Activity and its colour wheel. `pick` turns a hue and saturation into a touch on the
 * wheel, and `led300` builds the bytes expected for type 300.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hjq.widget.view.SwitchButton;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.earbuds.Earbuds;

/** LedActivity with its colour picker screen, and Led300Activity. */
@RunWith(RobolectricTestRunner.class)
public class LedTest {

    @Before
    public void fresh() {
        TestHost.freshPreferences();
    }

    @Test
    public void twoColoursAndTwoModesAreShownAgainAfterReopening() {
        Earbuds buds = TestHost.addEarbuds(666, "Glow", true);
        // Three-byte state for type 666; the screen shows colour 1 and mode 1 for it.
        buds.ledData = new byte[]{0, 1, 1};
        TestHost.connect(buds);

        ActivityController<LedActivity> screen = Robolectric.buildActivity(LedActivity.class).setup();
        LedActivity led = screen.get();
        // The wait on the earbuds' state comes first, so later taps are not undone by the state
        // arriving late.
        TestHost.runUntil("the LED state", () -> led.findViewById(R.id.iv_color_1).isSelected());
        led.findViewById(R.id.layout_color_3).performClick();
        led.findViewById(R.id.layout_mode_4).performClick();
        // The first colour-and-mode pair must have reached the screen before the second pair is
        // tapped.
        TestHost.runUntil("the third colour shown", () -> led.findViewById(R.id.iv_color_3).isSelected());
        led.findViewById(R.id.layout_color_8).performClick();
        led.findViewById(R.id.layout_mode_3).performClick();
        // Passes only for a three-byte state with byte 2 at 7 and byte 1 at 0 after colour 8 and
        // mode 3.
        TestHost.runUntil("the earbuds lit in the eighth colour",
                () -> buds.ledData.length == 3 && buds.ledData[2] == 7 && buds.ledData[1] == 0);

        // back, and the screen opened again
        screen.close();
        LedActivity again = Robolectric.buildActivity(LedActivity.class).setup().get();
        // The reopened screen gets 300 ms to read the earbuds' state before its selection is
        // checked.
        TestHost.run(300);
        assertTrue(again.findViewById(R.id.iv_color_8).isSelected());
        assertTrue(again.findViewById(R.id.iv_mode_3).isSelected());
    }

    @Test
    public void aModeIsRefusedWhileTheCaseBatteryIsLow() {
        Earbuds buds = TestHost.addEarbuds(666, "Glow", true);
        buds.ledData = new byte[]{0, 1, 1};
        // Case battery of 10, low enough that the screen refuses a mode change.
        buds.batteryCase = 10;
        TestHost.connect(buds);

        LedActivity led = Robolectric.buildActivity(LedActivity.class).setup().get();
        TestHost.runUntil("the LED state", () -> led.findViewById(R.id.iv_mode_1).isSelected());
        led.findViewById(R.id.layout_mode_4).performClick();
        Dialog tip = TestHost.awaitDialog(null, R.id.tv_message_message);
        assertEquals(led.getString(R.string.led_case_low_bat_tip),
                ((TextView) tip.findViewById(R.id.tv_message_message)).getText().toString());
        TestHost.run(300);
        // Nothing was sent: the bytes are still the seeded ones, and mode 1 stays selected.
        assertArrayEquals(new byte[]{0, 1, 1}, buds.ledData);
        assertTrue(led.findViewById(R.id.iv_mode_1).isSelected());
    }

    @Test
    public void aCustomColourIsPickedAndSent() {
        Earbuds buds = TestHost.addEarbuds(631, "Glow", true);
        // preset colour 1 (hue 220, saturation 62), mode 1
        buds.ledData = new byte[]{(byte) 0xff, 1, 0, (byte) 220, 62};
        // Type 631 keeps a five-byte state: a leading 0xff, the mode, then hue over two bytes and
        // saturation.
        TestHost.connect(buds);

        ActivityController<LedActivity> screen = Robolectric.buildActivity(LedActivity.class).setup();
        LedActivity led = screen.get();
        TestHost.runUntil("the LED state", () -> led.findViewById(R.id.iv_color_1).isSelected());
        // preset colour 3 (hue 202, saturation 95) first
        led.findViewById(R.id.layout_color_3).performClick();
        // Hue 202 fits in byte 3 alone, so byte 2 stays 0.
        TestHost.runUntil("the third colour sent", () -> buds.ledData[3] == (byte) 202 && buds.ledData[4] == 95);
        led.findViewById(R.id.layout_color_more).performClick();
        Intent pick = shadowOf(led).getNextStartedActivity();
        LedColorSelectActivity select = Robolectric.buildActivity(LedColorSelectActivity.class, pick).setup().get();
        pick(select.findViewById(R.id.colorPickerView), 90, 0.5f);
        // The confirm button sits in the picker's title bar and is found by its text.
        TestHost.find(select.getTitleBar(), select.getString(R.string.common_confirm)).performClick();
        assertTrue(select.isFinishing());
        shadowOf(led).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // hue 90, saturation 50, in the earbuds' form
        TestHost.runUntil("the custom colour sent", () -> buds.ledData[3] != (byte) 202);
        assertEquals(5, buds.ledData.length);
        assertEquals((byte) 0xff, buds.ledData[0]);
        assertEquals(1, buds.ledData[1]);
        // Hue is big-endian over bytes 2 and 3: hue 90 is 0 and 90, and hue 300 would be 1 and 44.
        // A tolerance of 1 covers rounding from the touch position.
        assertEquals(90, (buds.ledData[2] & 0xff) << 8 | buds.ledData[3] & 0xff, 1);
        // Saturation is sent as a percentage, so 0.5 on the wheel becomes 50, give or take 1.
        assertEquals(50, buds.ledData[4], 1);

        // opened again, the screen offers the earbuds' colour to the picker
        screen.close();
        LedActivity again = Robolectric.buildActivity(LedActivity.class).setup().get();
        TestHost.run(300);
        again.findViewById(R.id.layout_color_more).performClick();
        float[] hsv = new float[3];
        // The picker receives the earbuds' colour as an int in the "data" extra; converting to HSV
        // shows the hue and saturation survived the byte round trip within small tolerances.
        Color.colorToHSV(shadowOf(again).getNextStartedActivity().getIntExtra("data", 0), hsv);
        assertEquals(90, hsv[0], 2);
        assertEquals(0.5, hsv[1], 0.02);

        // another mode keeps the earbuds' colour
        byte[] colour = Arrays.copyOfRange(buds.ledData, 2, 5);
        // Bytes 2 to 4 (hue and saturation) were copied just before, so the mode change can be
        // checked to leave them alone.
        again.findViewById(R.id.layout_mode_2).performClick();
        TestHost.runUntil("the second mode sent", () -> buds.ledData[1] == 2);
        assertArrayEquals(colour, Arrays.copyOfRange(buds.ledData, 2, 5));
    }

    @Test
    public void led300TwoPickedColoursAndTwoModesAreShownAgainAfterReopening() {
        Earbuds buds = TestHost.addEarbuds(300, "Halo", true);
        // mode 1, no colour cycle, white
        buds.ledData = new byte[]{1, 0, (byte) 255, (byte) 255, (byte) 255};
        // Type 300 keeps five bytes: mode, colour cycle, then red, green and blue.
        TestHost.connect(buds);

        ActivityController<Led300Activity> screen = Robolectric.buildActivity(Led300Activity.class).setup();
        Led300Activity led = screen.get();
        ColorPickerView wheel = led.findViewById(R.id.colorPickerView);
        TestHost.runUntil("the LED state", () -> led.findViewById(R.id.iv_mode_1).isSelected());
        // Full saturation at hue 240; the colour used is whatever the wheel reports, not one
        // computed here.
        int blue = pick(wheel, 240, 1);
        led.findViewById(R.id.layout_mode_2).performClick();
        // The wait passes only when all five bytes match mode 2 with the picked colour.
        TestHost.runUntil("blue in mode 2", () -> Arrays.equals(led300(2, blue), buds.ledData));
        int green = pick(wheel, 120, 0.5f);
        led.findViewById(R.id.layout_mode_4).performClick();
        TestHost.runUntil("green in mode 4", () -> Arrays.equals(led300(4, green), buds.ledData));

        screen.close();
        Led300Activity again = Robolectric.buildActivity(Led300Activity.class).setup().get();
        // Mode 4 selected again on the reopened screen, and the wheel shows the last picked
        // colour.
        TestHost.runUntil("the LED state", () -> again.findViewById(R.id.iv_mode_4).isSelected());
        assertEquals(green, ((ColorPickerView) again.findViewById(R.id.colorPickerView)).getColor());

        // switched off, then on again: the last mode comes back
        SwitchButton light = again.findViewById(R.id.switch_led);
        light.performClick();
        // Switching off sets byte 0, the mode byte, to 0; the rest is not checked.
        TestHost.runUntil("the light off", () -> buds.ledData[0] == 0);
        // Two seconds pass between off and on before the second tap.
        TestHost.run(2000);
        light.performClick();
        // Switching on restores mode 4 and green, so the screen keeps the last mode while the
        // light is off.
        TestHost.runUntil("the light on in mode 4", () -> Arrays.equals(led300(4, green), buds.ledData));
    }

    /** Led300's bytes after its op: mode, colour cycle off, red, green, blue. */
    private static byte[] led300(int mode, int color) {
        // Color.red, green and blue give 0 to 255, cast to signed bytes: 255 becomes -1, matching
        // how the earbuds' array holds it.
        return new byte[]{(byte) mode, 0, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color)};
    }

    /** Touches the colour wheel at a hue and saturation as a finger would; returns the colour picked. */
    private static int pick(View wheel, float hue, float saturation) {
        // Saturation scales the distance from the centre up to half the width minus 65 px. With a
        // width of 600, saturation 0.5 gives 0.5 * (300 - 65) = 117.5 px.
        float radius = saturation * (wheel.getWidth() / 2f - 65);
        float x = wheel.getWidth() / 2f + radius * (float) Math.cos(Math.toRadians(hue));
        // Screen y grows downward, so hue 90 (cos 0, sin 1) lands straight below the centre.
        float y = wheel.getHeight() / 2f + radius * (float) Math.sin(Math.toRadians(hue));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 20 ms apart make a tap; the wheel picks the colour
        // under it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        return ((ColorPickerView) wheel).getColor();
    }
}

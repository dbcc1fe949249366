/*
 * Robolectric tests of the ear control screen. For one side, a test picks a function set in the
 * selection dialog, waits for the key-to-function map kept by the earbuds, and checks the rows a
 * fresh screen shows. The same choice maps to different key and function numbers by device type,
 * so a table of types checks the numbers each type gets. open() keeps one live screen through the
 * shared controller.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class EarControlActivityTest {

    private Earbuds earbuds;
    private ActivityController<EarControlActivity> controller;

    @Before
    public void server() {
        TestHost.freshPreferences();
        TestHost.startServer();
    }

    @Test
    public void musicThenVolumeControlOnTheLeftOfJieLiEarbuds() {
        earbuds = TestHost.addEarbuds(108, "Buds", true);
        TestHost.connect(earbuds);
        EarControlActivity screen = open();
        choose(screen, "Music control");
        // By the keys formula, keys 1, 2 and 3 are the left key with 1, 2 and 3 taps (3 × 0 +
        // taps). The rows below show them as Play/Pause, Next track and Previous track.
        TestHost.runUntil("music control kept", () -> keys(1, 5, 2, 4, 3, 3).equals(earbuds.keys));
        assertRows(screen, "Music control", "Play/Pause", "Next track", "Previous track");
        choose(screen, "Volume control");
        TestHost.runUntil("volume control kept", () -> keys(1, 0, 2, 10, 3, 9).equals(earbuds.keys));
        // A fresh screen has to read the volume set back, and the single tap then shows None.
        assertRows(open(), "Volume control", "None", "Volume down", "Volume up");
    }

    @Test
    public void musicThenVolumeControlOnTheRightOfBluetrumEarbuds() {
        earbuds = TestHost.addEarbuds(330, "Buds", true);
        TestHost.connect(earbuds);
        EarControlActivity screen = open();
        // Choosing the right tab first makes the choice apply to the right earbud, whose keys here
        // are numbered 2, 4 and 6.
        screen.findViewById(R.id.tv_right).performClick();
        choose(screen, "Music control");
        TestHost.runUntil("music control kept", () -> keys(2, 0, 4, 7, 6, 4).equals(earbuds.keys));
        choose(screen, "Volume control");
        TestHost.runUntil("volume control kept", () -> keys(2, 6, 4, 5, 6, 0).equals(earbuds.keys));
        screen = open();
        // The new screen gets its own right-tab tap, and the run lets its rows refresh before the
        // check.
        screen.findViewById(R.id.tv_right).performClick();
        TestHost.run(500);
        assertRows(screen, "Volume control", "Volume down", "Volume up", "None");

        // an earbud taken out: its tab has nothing to set
        earbuds.batteryRight = 0;
        earbuds.changed("battery");
        // screen was reassigned above and is not effectively final, so the lambda captures this
        // copy instead.
        EarControlActivity shown = screen;
        TestHost.runUntil("the right earbud out", () -> shown.findViewById(R.id.view_disconnected).isShown());
    }

    /** Each family's own function numbers for the same choice, per device type and side. */
    @Test
    public void keyFunctionsFollowTheDeviceType() {
        // Each row holds a device type, a side tab, a choice, and the map expected on the earbuds.
        // Music control, for example, keeps keys 1, 3 and 5 as 7, 4 and 3 on type 105, but keys 4,
        // 5 and 6 as 0, 5 and 4 on the right of type 104.
        Object[][] cases = {
                // type, tab, choice, the keys the earbuds keep (JieLi and Bluetrum types in turn)
                {330, R.id.tv_left, "Default", keys(1, 0, 3, 7, 5, 8)},
                {340, R.id.tv_left, "Volume control", keys(1, 10, 2, 9, 3, 0)},
                {105, R.id.tv_left, "Music control", keys(1, 7, 3, 4, 5, 3)},
                {104, R.id.tv_right, "Music control", keys(4, 0, 5, 5, 6, 4)},
                {372, R.id.tv_right, "Volume control", keys(2, 0, 4, 6, 6, 5)}};
        for (Object[] c : cases) {
            earbuds = TestHost.addEarbuds((Integer) c[0], "Buds", true);
            TestHost.connect(earbuds);
            EarControlActivity screen = open();
            screen.findViewById((Integer) c[1]).performClick();
            choose(screen, (String) c[2]);
            // The wait is labelled with the type and choice, for example "340 Volume control".
            TestHost.runUntil(c[0] + " " + c[2], () -> c[3].equals(earbuds.keys));
        }
    }

    private EarControlActivity open() {
        // The previous screen is destroyed first, so only one ear control screen is alive.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(EarControlActivity.class).setup();
        TestHost.run(500);
        return controller.get();
    }

    /**
     * Opens the function dialog and clicks each row whose text equals function. performItemClick
     * gets a null view and the position as both position and id. A name not in the list clicks
     * nothing, and only the caller's later wait notices.
     */
    private static void choose(EarControlActivity screen, String function) {
        screen.findViewById(R.id.layout_function).performClick();
        Dialog dialog = TestHost.awaitDialog(null, R.id.lv_select1_list);
        ListView list = dialog.findViewById(R.id.lv_select1_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (function.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // The short run lets the choice take effect before the caller waits or chooses again.
        TestHost.run(300);
    }

    private static void assertRows(EarControlActivity screen, String function, String tap, String doubleTap, String tripleTap) {
        // The wait on the function text comes first, so the three tap rows are checked only after
        // the screen has refreshed.
        TestHost.runUntil("the keys shown", () -> function.equals(text(screen, R.id.tv_function)));
        assertEquals(tap, text(screen, R.id.tv_ear_tap_1_function));
        assertEquals(doubleTap, text(screen, R.id.tv_ear_tap_2_function));
        assertEquals(tripleTap, text(screen, R.id.tv_ear_tap_3_function));
        assertTrue(screen.findViewById(R.id.layout_content).isShown());
    }

    private static String text(EarControlActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Key number (or key and tap for JieLi: 3 × (key - 1) + taps), function, ... */
    private static Map<Integer, Integer> keys(int... pairs) {
        Map<Integer, Integer> keys = new HashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // pairs[i + 1]. A later pair with the same key replaces the earlier one.
        for (int i = 0; i < pairs.length; i += 2) keys.put(pairs[i], pairs[i + 1]);
        return keys;
    }
}

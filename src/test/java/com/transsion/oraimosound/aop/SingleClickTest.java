/*
 * Taps rows on the statement screen and reads the intents it starts, each carrying the page
 * address in its "url" extra. A second tap on the same row within the interval must start nothing,
 * while a later tap, or a tap on another row, must. The main looper's clock is moved by hand to
 * reach the exact edge of the interval.
 */
package com.transsion.oraimosound.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.ui.activity.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** StatementActivity's rows open the browser through an onClick that carries @SingleClick. */
@RunWith(RobolectricTestRunner.class)
public class SingleClickTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own screen and
     * shadow.
     */
    private final StatementActivity screen = Robolectric.buildActivity(StatementActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(screen);

    @Test
    public void aRowPressedTwiceQuicklyOpensOnePage() {
        screen.findViewById(R.id.layout_privacy).performClick();
        screen.findViewById(R.id.layout_privacy).performClick();
        assertEquals(screen.getString(R.string.url_privacy), shadow.getNextStartedActivity().getStringExtra("url"));
        // Only one intent was queued for the two taps.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void aRepeatActsOnceTheIntervalHasPassedAndAnotherRowAtOnce() {
        screen.findViewById(R.id.layout_privacy).performClick();
        shadow.getNextStartedActivity();
        // At 999 ms after the first tap the repeat is still ignored; one more millisecond, 1000 in
        // all, lets it through.
        after(999);
        screen.findViewById(R.id.layout_privacy).performClick();
        assertNull(shadow.getNextStartedActivity());
        after(1);
        screen.findViewById(R.id.layout_privacy).performClick();
        assertEquals(screen.getString(R.string.url_privacy), shadow.getNextStartedActivity().getStringExtra("url"));
        // Tapped right after the privacy row acted, so the interval applies to repeats of the same
        // row, not to a different one.
        screen.findViewById(R.id.layout_policy).performClick();
        assertEquals(screen.getString(R.string.url_policy), shadow.getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Advances the paused main looper's clock, which SystemClock follows under Robolectric, and
     * runs the tasks that fall due.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

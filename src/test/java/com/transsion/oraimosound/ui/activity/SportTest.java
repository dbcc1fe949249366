/*
 * Runs both step screens against type 662 earbuds connected through TestHost, setting steps and
 * step history as fields on the Earbuds object. The first test reads today's count against the
 * goal, changes the goal through a selection dialog, pushes a new count with changed("steps"), and
 * resets the count. The second seeds a history map, reads year and month totals and averages, then
 * deletes a month, which also removes that month's entries from the same map.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import standin.earbuds.Earbuds;

/** SportActivity (today's steps against a goal) and SportHistoryActivity (month and year). */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

    @Before
    public void fresh() {
        TestHost.freshPreferences();
    }

    @Test
    public void stepsAreShownAgainstAGoalChangedToAnotherValue() {
        Earbuds buds = TestHost.addEarbuds(662, "Runner", true);
        buds.steps = 2500;
        TestHost.connect(buds);

        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        TestHost.runUntil("today's steps", () -> text(sport, R.id.tv_sport_count).equals("2500"));
        // The starting goal is 10000, so 2500 / 10000 gives 25.00%.
        assertEquals("Goal: 10000 steps", text(sport, R.id.tv_goal_cnt));
        assertEquals("25.00% of goal", text(sport, R.id.tv_reach));

        sport.findViewById(R.id.btn_goal).performClick();
        Dialog goals = TestHost.awaitDialog(null, R.id.lv_select1_list);
        ListView list = goals.findViewById(R.id.lv_select1_list);
        // Position 9 is checked for the current goal of 10000, and position 3 holds 4000.
        assertEquals(9, list.getCheckedItemPosition());
        assertEquals("4000", list.getItemAtPosition(3));
        // Choosing 4000 updates the goal at once: 2500 / 4000 = 62.50%.
        list.performItemClick(null, 3, 3);
        assertEquals("Goal: 4000 steps", text(sport, R.id.tv_goal_cnt));
        assertEquals("62.50% of goal", text(sport, R.id.tv_reach));

        buds.steps = 4100;
        // After changed("steps") the screen shows 4100. Since 4100 / 4000 = 102.50%, the
        // percentage goes past 100.
        buds.changed("steps");
        TestHost.runUntil("more steps", () -> text(sport, R.id.tv_sport_count).equals("4100"));
        assertEquals("102.50% of goal", text(sport, R.id.tv_reach));

        // reset: the earbuds start today again from 0
        sport.findViewById(R.id.btn_reset).performClick();
        // Confirming the reset also sets the earbuds' own count to 0, as the last assert shows.
        TestHost.awaitDialog(goals, R.id.tv_message_confirm).findViewById(R.id.tv_message_confirm).performClick();
        TestHost.runUntil("no steps", () -> text(sport, R.id.tv_sport_count).equals("0"));
        assertEquals(0, buds.steps);
    }

    @Test
    public void aMonthAndAYearOfHistoryWithTotalAndAverageOneMonthDeleted() {
        Earbuds buds = TestHost.addEarbuds(662, "Runner", true);
        // last year: this month's 3rd and 10th, and the 5th six months away
        Calendar thisMonth = Calendar.getInstance();
        // Moves one year back, to the 1st of the month at hour 12, the base for the day keys.
        thisMonth.add(Calendar.YEAR, -1);
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        thisMonth.set(Calendar.HOUR_OF_DAY, 12);
        Calendar other = (Calendar) thisMonth.clone();
        // Picks the month six away, wrapping with % 12 inside the same year. For example, month 8
        // (September) + 6 = 14, and 14 % 12 = 2 (March).
        other.set(Calendar.MONTH, (thisMonth.get(Calendar.MONTH) + 6) % 12);
        Map<Long, Integer> history = new TreeMap<>();
        history.put(day(thisMonth, 3), 3000);
        history.put(day(thisMonth, 10), 1000);
        history.put(day(other, 5), 2000);
        // The test keeps this map and later sees the deleted entries gone from it.
        buds.settings.put("stepHistory", history);
        TestHost.connect(buds);

        SportHistoryActivity screen = Robolectric.buildActivity(SportHistoryActivity.class).setup().get();
        // Waits until isShowDialog() turns false, after the history has been read.
        TestHost.runUntil("the history read", () -> !screen.isShowDialog());
        screen.findViewById(R.id.btn_year).performClick();
        // The year view starts at the current year, and one step left shows last year.
        screen.findViewById(R.id.btn_date_left).performClick();
        assertEquals(String.valueOf(thisMonth.get(Calendar.YEAR)), text(screen, R.id.tv_date));
        assertEquals("6000", text(screen, R.id.tv_total_cnt));
        // 6000 spread over the year's 12 months gives 500.
        assertEquals("500", text(screen, R.id.tv_average_cnt));

        screen.findViewById(R.id.btn_month).performClick();
        assertEquals(String.format("%tY-%<tm", thisMonth), text(screen, R.id.tv_date));
        assertEquals("4000", text(screen, R.id.tv_total_cnt));
        // The month view holds the 3rd and the 10th: 3000 + 1000 = 4000. That total is averaged
        // over every day of the month with integer division, for instance 4000 / 31 = 129.
        assertEquals(String.valueOf(4000 / thisMonth.getActualMaximum(Calendar.DAY_OF_MONTH)),
                text(screen, R.id.tv_average_cnt));

        // Delete is found in the title bar by its text.
        TestHost.find(screen.getTitleBar(), screen.getString(R.string.resb_delete)).performClick();
        Dialog confirm = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        assertEquals(screen.getString(R.string.sport_delete_hint), text(confirm, R.id.tv_message_message));
        confirm.findViewById(R.id.tv_message_confirm).performClick();
        TestHost.runUntil("the month deleted", () -> text(screen, R.id.tv_total_cnt).equals("0"));
        assertEquals("0", text(screen, R.id.tv_average_cnt));
        // Only the entry six months away remains in the map.
        assertEquals(1, history.size());
        assertTrue(history.containsKey(day(other, 5)));

        screen.findViewById(R.id.btn_year).performClick();
        assertEquals("2000", text(screen, R.id.tv_total_cnt));
        // The year view again: 2000 / 12 = 166 after integer division.
        assertEquals("166", text(screen, R.id.tv_average_cnt));
    }

    /**
     * Returns epoch millis for the given day, keeping the base's year, month and hour 12.
     */
    private static long day(Calendar month, int day) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Checks that each row of the settings screen starts its own activity, pairing the rows and
 * screens arrays by index. It also checks that the title bar's second child opens the log file
 * screen.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensItsScreenAndTheTitleTheLogFiles() {
        TestHost.startServer();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.layout_help_and_feedback, R.id.layout_my_device, R.id.layout_forced_upgrade, R.id.layout_app_language,
                R.id.layout_question, R.id.layout_about, R.id.layout_statement};
        // The forced upgrade row opens the search screen, not a screen of its own.
        Class<?>[] screens = {FeedbackActivity.class, MyDeviceActivity.class, SearchActivity.class, LanguageActivity.class,
                QuestionActivity.class, AboutActivity.class, StatementActivity.class};
        // Both arrays hold seven entries. A row added to one must be added to the other at the
        // same index, or every later pairing shifts.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        ((ViewGroup) settings.getTitleBar()).getChildAt(1).performClick();
        assertEquals(LogFileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks changing the app language from the "My" tab. For each change it opens the language
 * screen, picks a row and saves. It expects the old main screen to finish, and it builds a new
 * main screen from the intent the language screen started. That new screen must title the tab in
 * the chosen language. Between the two changes, the test reopens the language screen to check how
 * the current language is marked.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @Test
    public void frenchThenEnglishFromTheMyTabEachRestartTheMainScreenInThatLanguage() {
        TestHost.startServer();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals("Me", myTabTitle(main));

        main = choose(main, R.id.layout_francais);
        assertEquals("Moi", myTabTitle(main));

        main.findViewById(R.id.layout_app_language).performClick();
        // With French now current, the French row is expected to be selected and save to be
        // disabled. This screen is left without saving, and choose then opens another one.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(language.findViewById(R.id.iv_francais).isSelected());
        assertFalse(language.findViewById(R.id.btn_save).isEnabled());
        main = choose(main, R.id.layout_english);
        assertEquals("Me", myTabTitle(main));
    }

    /** Opens the language screen from the "My" tab, picks the row and saves; returns the new main screen. */
    private static MainTabActivity choose(MainTabActivity main, int row) {
        main.findViewById(R.id.layout_app_language).performClick();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        language.findViewById(row).performClick();
        language.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        assertTrue(main.isFinishing());
        // The result is a new activity built from the started intent. Callers replace their
        // reference, because the screen passed in is finishing.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    private static String myTabTitle(MainTabActivity main) {
        RecyclerView tabs = main.findViewById(R.id.rv_home_navigation);
        // Position 1 of the navigation list is the "My" tab, as the "Me" and "Moi" checks show.
        // findViewHolderForAdapterPosition returns null until the list is laid out, which setup()
        // has done.
        return ((TextView) tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_navigation_title)).getText().toString();
    }
}

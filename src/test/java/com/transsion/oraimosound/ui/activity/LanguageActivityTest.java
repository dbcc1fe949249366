/*
 * Checks that choosing French and saving on the language screen leads to a main screen whose tab
 * titles and settings entry are in French. The main screen is built from the intent the language
 * screen started, so it runs with whatever the save applied.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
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
public class LanguageActivityTest {

    @Test
    public void frenchChosenAndSavedShowsTheMainScreenInFrench() {
        // No preferences reset here; the server is still started before the screen is built.
        TestHost.startServer();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        language.findViewById(R.id.layout_francais).performClick();
        language.findViewById(R.id.btn_save).performClick();

        // Save starts the next screen, and building MainTabActivity from this intent reproduces
        // that start.
        Intent next = shadowOf(language).getNextStartedActivity();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        RecyclerView tabs = main.findViewById(R.id.rv_home_navigation);
        assertEquals("Appareils", tab(tabs, 0));
        assertEquals("Moi", tab(tabs, 1));
        // The app-language entry on the second tab's page is read directly from the main screen.
        assertEquals("Langue de l'application", ((TextView) main.findViewById(R.id.layout_app_language)).getText().toString());
    }

    private static String tab(RecyclerView tabs, int position) {
        // Each tab title lives in its own navigation row, so the row's view holder must already be
        // laid out.
        TextView title = tabs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_navigation_title);
        return title.getText().toString();
    }
}

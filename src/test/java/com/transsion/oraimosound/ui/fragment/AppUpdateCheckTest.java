/*
 * Checks that the main screen offers a newer app release reported by the server, and that
 * accepting it opens the download in a browser. The reported version comes from system properties,
 * which are set before startServer and cleared after each test.
 */
package com.transsion.oraimosound.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.ui.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    /**
     * Clears both properties so later tests see the default release.
     */
    @After
    public void latestReleaseIsThisApp() {
        System.clearProperty("server.app.versionNum");
        System.clearProperty("server.app.versionName");
    }

    @Test
    public void aNewerReleaseIsOfferedOnTheMainScreenAndUpdateOpensItsDownload() {
        System.setProperty("server.app.versionNum", "132");
        System.setProperty("server.app.versionName", "1.3.0");
        Server server = TestHost.startServer();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Dialog offer = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        assertEquals(main.getString(R.string.app_version_update), text(offer, R.id.tv_message_title));
        // The message combines the version name and number, and trim drops surrounding whitespace.
        assertEquals("Version 1.3.0 (132)", text(offer, R.id.tv_message_message).trim());
        assertEquals(main.getString(R.string.ignore), text(offer, R.id.tv_message_cancel));

        offer.findViewById(R.id.tv_message_confirm).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download path sits under server.url and is built from the version name.
        assertEquals(server.url + "files/app/app-1.3.0.apk", browser.getDataString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the about screen's version label and that its website row opens the browser on the
 * official address. It also checks that the logo opens the log files only on the third tap.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.transsion.oraimosound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionOpensTheWebsiteAndTheLogFilesAfterThreeLogoTaps() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.2.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_web).performClick();
        // The intent the about screen started is handed to a new browser activity so its extras
        // reach it; the web view's last loaded URL is then read from its shadow.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.url_official), shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

        View logo = about.findViewById(R.id.iv_logo);
        logo.performClick();
        logo.performClick();
        // Two taps start nothing. Reading the next started activity also takes it off the queue,
        // so the intent read after the third tap is the one that tap started.
        assertNull(shadowOf(about).getNextStartedActivity());
        logo.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LogFileActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Checks that the policy row of the statement screen starts the browser screen. It also checks
 * that the browser screen loads the policy URL string resource into its WebView. The started
 * intent is given to a new BrowserActivity so that its extras reach the screen.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.transsion.oraimosound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void theStatementRowOpensItsPageInTheBrowser() {
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
        statement.findViewById(R.id.layout_policy).performClick();
        Intent next = shadowOf(statement).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        WebView web = browser.findViewById(R.id.web_view);
        // getLastLoadedUrl is Robolectric's record of the URL the WebView was asked to load; no
        // page is fetched.
        assertEquals(statement.getString(R.string.url_policy), shadowOf(web).getLastLoadedUrl());
    }
}

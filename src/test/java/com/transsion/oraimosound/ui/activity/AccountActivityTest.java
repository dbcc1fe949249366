/*
 * Robolectric test of the account screen for a logged-in user. It starts from fresh preferences, a
 * server holding one account, and a login with that account. It then checks the name and email
 * rows and taps log out. After that it expects the login state and the token request parameter to
 * be cleared and the login screen to be started. Running the activity back through its lifecycle
 * should then show the logged-out layout.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.hjq.http.EasyConfig;
import com.hjq.widget.layout.SettingBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void showsTheAccountAndLogsOut() {
        TestHost.freshPreferences();
        Server server = TestHost.startServer();
        TestHost.account(server, "tester@mail.example", "Secret12!");
        TestHost.logIn("tester@mail.example", "Secret12!");

        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity screen = controller.get();
        assertEquals("tester", right(screen, R.id.sb_name));
        assertEquals("tester@mail.example", right(screen, R.id.sb_email));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_login).getVisibility());
        screen.findViewById(R.id.btn_logout).performClick();
        assertFalse(AccountManager.isLogin());
        assertNull(EasyConfig.getInstance().getParams().get("token"));
        assertEquals(LoginActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());

        // The test expects the screen to rebuild its rows when it resumes. The email falls back to
        // "-", and of the three buttons only login stays visible.
        controller.pause().stop().restart().start().resume(); // back from the login screen
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_change_password).getVisibility());
        assertEquals("-", right(screen, R.id.sb_email));
    }

    /**
     * Reads the right-hand text of a SettingBar row. The id must belong to a SettingBar, or the
     * cast throws ClassCastException.
     */
    private static String right(AccountActivity screen, int id) {
        return ((SettingBar) screen.findViewById(id)).getRightView().getText().toString();
    }
}

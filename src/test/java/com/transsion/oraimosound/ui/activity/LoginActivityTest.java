/*
 * Checks that a wrong password shows the server's error and keeps the user on the login screen. It
 * then checks that the right password logs in, starts the main screen and stores the account's
 * email and username. The server is started per test and holds one account made before the screen
 * opens.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A fresh server each test, kept in a field so the test can create its account on it.
     */
    private Server server;

    @Before
    public void setUp() {
        TestHost.freshPreferences();
        server = TestHost.startServer();
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneLogsIn() {
        TestHost.account(server, "tester@mail.example", "Secret12!");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("tester@mail.example");
        // The password field is wrapped in PasswordEditTextLayout; text goes to its inner
        // EditText.
        EditText password = ((PasswordEditTextLayout) login.findViewById(R.id.et_password)).getEditText();
        password.setText("Secret34!");
        login.findViewById(R.id.btn_login).performClick();
        // The toast text "Wrong password" comes from the server's reply.
        TestHost.runUntil("the server's error", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Nothing is stored for the failed attempt.
        assertFalse(AccountManager.isLogin());

        password.setText("Secret12!");
        TestHost.run(1000); // past @SingleClick's interval
        login.findViewById(R.id.btn_login).performClick();
        // awaitStarted returns the intent of the screen started next, which must be
        // MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertEquals("tester@mail.example", AccountManager.getEmail());
        // The username "tester" comes back in the stored user info after login.
        assertEquals("tester", AccountManager.getUserInfo().getUsername());
    }
}

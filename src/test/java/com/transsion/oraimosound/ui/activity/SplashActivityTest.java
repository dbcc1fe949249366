/*
 * Covers the splash screen's start-up decisions: the privacy dialog shown 800 ms after launch,
 * what agreeing or refusing stores, and the login tried afterwards. Before each test, preferences
 * are reset and app.host points at a closed local port, so login fails with a network error unless
 * the test starts the Server. saveAccount stores an email, a password and an auto-login flag, and
 * the splash then logs in with that account; without one it enters as a visitor. Each outcome is
 * read from the dialogs, the started MainTabActivity, AccountManager, and whether a token sits
 * among EasyConfig's request params.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String EMAIL = "tester@mail.example";
    private static final String PASSWORD = "Secret12!";

    @Before
    public void noServer() throws IOException {
        TestHost.freshPreferences();
        // A port on this machine that nothing listens on: every request fails at once.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("app.host", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @Test
    public void agreeStoresTheChoiceAndLogsInWithRetryOnNetworkError() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = privacyDialogAfter800ms();
        assertEquals(splash.getString(R.string.user_privacy_agreement), text(privacy, R.id.tv_message_title));
        TextView message = privacy.findViewById(R.id.tv_message_message);
        // The agreement text holds exactly two clickable spans.
        assertEquals(2, ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class).length);

        privacy.findViewById(R.id.tv_message_confirm).performClick();
        // Agreeing stores agree_privacy as true before the login is tried.
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        Dialog error = TestHost.awaitDialog(privacy, R.id.tv_message_title);
        assertEquals(splash.getString(R.string.network_error), text(error, R.id.tv_message_title));
        assertEquals(splash.getString(R.string.retry), text(error, R.id.tv_message_confirm));
        assertEquals(splash.getString(R.string.ignore), text(error, R.id.tv_message_cancel));

        // A later launch finds the stored choice and goes straight to the login request.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Because agree_privacy is already stored, no privacy dialog appears, and after 800 ms the
        // next dialog is again the network error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Dialog next = TestHost.awaitDialog(error, R.id.tv_message_title);
        assertEquals(splash.getString(R.string.network_error), text(next, R.id.tv_message_title));
    }

    @Test
    public void disagreeClosesTheScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = privacyDialogAfter800ms();
        privacy.findViewById(R.id.tv_message_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Refusing leaves agree_privacy unset, which getBoolean reads as false.
        assertFalse(SPUtils.getInstance().getBoolean("agree_privacy"));
    }

    @Test
    public void visitorLoginOpensTheMainTabsWithAToken() {
        TestHost.startServer();
        SPUtils.getInstance().put("agree_privacy", true);
        // With the privacy choice stored and no saved account, the splash opens the main tabs with
        // a token, while AccountManager reports no login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AccountManager.isLogin());
        assertNotNull(EasyConfig.getInstance().getParams().get("token"));
    }

    @Test
    public void savedAccountLogsInAutomatically() {
        Server server = TestHost.startServer();
        TestHost.account(server, EMAIL, PASSWORD);
        // The saved password matches the server account, so auto-login succeeds and the email is
        // kept.
        saveAccount(PASSWORD);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertEquals(EMAIL, AccountManager.getEmail());
        assertNotNull(EasyConfig.getInstance().getParams().get("token"));
    }

    @Test
    public void retryLogsInOnceTheServerAnswers() {
        SPUtils.getInstance().put("agree_privacy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No server is listening yet, so the first login fails and the error dialog offers retry.
        Dialog error = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        assertEquals(splash.getString(R.string.retry), text(error, R.id.tv_message_confirm));
        // Starting the server before tapping retry lets the second attempt succeed.
        TestHost.startServer();
        error.findViewById(R.id.tv_message_confirm).performClick();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertNotNull(EasyConfig.getInstance().getParams().get("token"));
    }

    @Test
    public void ignoreAfterAFailedAutoLoginEntersWithTheAccountButNoToken() {
        Server server = TestHost.startServer();
        TestHost.account(server, EMAIL, PASSWORD);
        // Saves a password that differs from the server account, so auto-login is refused and a
        // toast reads Wrong password.
        saveAccount("Changed12!");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog error = TestHost.awaitDialog(null, R.id.tv_message_cancel);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(splash.getString(R.string.ignore), text(error, R.id.tv_message_cancel));
        error.findViewById(R.id.tv_message_cancel).performClick();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertEquals(EMAIL, AccountManager.getEmail());
        // Ignoring the error still enters the main tabs with the saved email, but no token is set.
        assertNull(EasyConfig.getInstance().getParams().get("token"));
    }

    @Test
    public void lockedAccountEntersWithoutTokenAndWithoutDialog() {
        Server server = TestHost.startServer();
        TestHost.account(server, EMAIL, PASSWORD);
        // Five logins with another password happen before launch. After them, auto-login with the
        // right password still gets no token and, unlike a wrong password, shows no dialog.
        for (int i = 0; i < 5; i++) TestHost.post(server, "login::login", "email", EMAIL, "password", "Other123!");
        saveAccount(PASSWORD);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        // Passes when no dialog was ever created or when the latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(EMAIL, AccountManager.getEmail());
        assertNull(EasyConfig.getInstance().getParams().get("token"));
    }

    /**
     * Writes the account entries read at launch and also stores the privacy choice, so the splash
     * goes straight to auto-login.
     */
    private static void saveAccount(String password) {
        SPUtils.getInstance().put("agree_privacy", true);
        AccountManager.getAccountSP().put("email", EMAIL);
        AccountManager.getAccountSP().put("password", password);
        AccountManager.getAccountSP().put("isAutoLogin", true);
    }

    /**
     * Checks the dialog's timing: no dialog exists after 700 ms, and after a further 100 ms, 800
     * ms in all, the latest dialog is showing.
     */
    private static Dialog privacyDialogAfter800ms() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

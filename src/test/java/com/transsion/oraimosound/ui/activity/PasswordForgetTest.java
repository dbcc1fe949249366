/*
 * Robolectric tests of the three-step forgotten-password flow and of account deletion, which
 * reuses the code screen PasswordForget2Activity. Each test starts with fresh preferences, a
 * running server and an account for EMAIL and PASSWORD. Verification codes are read back with
 * server.code. open() builds whichever activity the app started last after checking its class, so
 * each step follows the app's own navigation. Taps that come close together wait one second first,
 * because of the @SingleClick interval.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.http.model.RequestHandler;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class PasswordForgetTest {

    private static final String EMAIL = "tester@mail.example";
    private static final String PASSWORD = "Secret12!";
    /**
     * The exact toast text expected for both a wrong code and an expired one.
     */
    private static final String WRONG_CODE = "The verification code is wrong or has expired";

    private Server server;

    @Before
    public void setUp() {
        TestHost.freshPreferences();
        server = TestHost.startServer();
        TestHost.account(server, EMAIL, PASSWORD);
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        PasswordForget1Activity step1 = Robolectric.buildActivity(PasswordForget1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.et_email)).setText(EMAIL);
        step1.findViewById(R.id.btn_next).performClick();
        PasswordForget2Activity step2 = open(PasswordForget2Activity.class);
        assertTrue(step1.isFinishing());
        TextView resend = step2.findViewById(R.id.tv_code_resend);
        // Resend starts as a 120-second countdown. The loop idles 121 one-second steps (0 to 120
        // inclusive) to get past it to the resend label.
        assertTrue(resend.getText().toString().contains("120"));
        for (int second = 0; second <= 120; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(step2.getString(R.string.resend), resend.getText().toString());
        resend.performClick();
        // Tapping resend restarts the countdown at 120.
        TestHost.runUntil("the countdown again", () -> resend.getText().toString().contains("120"));

        typeCode(step2, server.code(EMAIL));
        step2.findViewById(R.id.btn_verify).performClick();
        PasswordForget3Activity step3 = open(PasswordForget3Activity.class);
        // Reusing the current password is refused with the old-password error, and dismissing that
        // dialog clears the field.
        Dialog same = confirm(step3, PASSWORD, null);
        assertEquals(step3.getString(R.string.new_password_old_error), text(same, R.id.tv_tips_message));
        same.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals("", password(step3, R.id.et_password).getText().toString());
        // Passing the earlier dialog makes awaitDialog wait for a new one instead of returning it
        // again.
        Dialog changed = confirm(step3, "Changed12!", same);
        assertEquals(step3.getString(R.string.password_change_successfully), text(changed, R.id.tv_tips_message));
        changed.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());

        // Logging in with the new password shows the change reached the server.
        TestHost.logIn(EMAIL, "Changed12!");
        assertEquals(EMAIL, AccountManager.getEmail());
    }

    @Test
    public void deleteAccountDeletesItOnTheServerAndItsDevicesAndLogsOut() {
        TestHost.logIn(EMAIL, PASSWORD);
        // A device stored under the logged-in email, so the deletion can be shown to remove it.
        CYDeviceBean device = new CYDeviceBean();
        device.setEmail(AccountManager.getEmail());
        device.setClassicsAddress("12:34:56:78:9A:BC");
        DBUtils.saveDevice(device);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.btn_delete_account).performClick();
        Dialog ask = TestHost.awaitDialog(null, R.id.tv_message_confirm);
        ask.findViewById(R.id.tv_message_confirm).performClick();
        PasswordForget2Activity screen = open(PasswordForget2Activity.class);
        assertEquals(screen.getString(R.string.delete_account), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Waits for the loading dialog to close, which marks the code request as finished.
        TestHost.runUntil("the code", () -> !screen.isShowDialog());

        typeCode(screen, server.code(EMAIL));
        screen.findViewById(R.id.btn_verify).performClick();
        // Passing ask keeps awaitDialog from returning the earlier confirmation dialog.
        Dialog done = TestHost.awaitDialog(ask, R.id.tv_message_confirm);
        assertEquals(screen.getString(R.string.delete_account_ok), text(done, R.id.tv_message_message));
        assertTrue(DBUtils.getDeviceList().isEmpty());
        done.findViewById(R.id.tv_message_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        assertFalse(AccountManager.isLogin());
        assertNull(EasyConfig.getInstance().getParams().get("token"));
        // A direct login request with the old credentials no longer succeeds once the account is
        // gone.
        assertNotEquals(RequestHandler.SUCCESS, TestHost.post(server, "login::login", "email", EMAIL, "password", PASSWORD));
    }

    @Test
    public void unknownAccountGetsTheServersError() {
        PasswordForget1Activity step1 = Robolectric.buildActivity(PasswordForget1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.et_email)).setText("nobody@mail.example");
        step1.findViewById(R.id.btn_next).performClick();
        TestHost.runUntil("the server's error", () -> "No account with this email".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's error the first step stays open.
        assertFalse(step1.isFinishing());
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() {
        PasswordForget1Activity step1 = Robolectric.buildActivity(PasswordForget1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.et_email)).setText(EMAIL);
        step1.findViewById(R.id.btn_next).performClick();
        PasswordForget2Activity screen = open(PasswordForget2Activity.class);
        String code = server.code(EMAIL);
        // Adds 1 modulo 10000 and pads to four digits, so "9999" becomes "0000". The wrong code
        // always differs from the real one and still fills four boxes.
        typeCode(screen, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        screen.findViewById(R.id.btn_verify).performClick();
        TestHost.runUntil("the server's error", () -> WRONG_CODE.equals(ShadowToast.getTextOfLatestToast()));

        server.expireCodes();
        // Clears the earlier toast so the wait below can only be satisfied by the answer to the
        // expired code.
        ShadowToast.reset();
        typeCode(screen, code);
        TestHost.run(1000); // past @SingleClick's interval
        screen.findViewById(R.id.btn_verify).performClick();
        TestHost.runUntil("the server's error", () -> WRONG_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /** Builds the activity that the app started last. */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = TestHost.awaitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void typeCode(PasswordForget2Activity screen, String code) {
        int[] boxes = {R.id.edit_code_1, R.id.edit_code_2, R.id.edit_code_3, R.id.edit_code_4};
        // Puts one character in each of the four boxes; code must have at least four characters.
        for (int i = 0; i < 4; i++) ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    /** Types the password twice, confirms, and returns the dialog that answers. */
    private static Dialog confirm(PasswordForget3Activity screen, String password, Dialog previous) {
        password(screen, R.id.et_password).setText(password);
        password(screen, R.id.et_password2).setText(password);
        TestHost.run(1000); // past @SingleClick's interval
        screen.findViewById(R.id.btn_confirm).performClick();
        return TestHost.awaitDialog(previous, R.id.tv_tips_message);
    }

    private static EditText password(Activity screen, int id) {
        // The password fields are custom layouts; the text goes into their inner EditText.
        return ((PasswordEditTextLayout) screen.findViewById(id)).getEditText();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

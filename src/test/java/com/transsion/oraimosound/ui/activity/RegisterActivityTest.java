/*
 * Drives the registration screen under Robolectric against a local Server, with preferences reset
 * and the server started before each test. One test walks the whole path: request a code for an
 * email, let the resend countdown run out, fill in the code and two matching passwords, and
 * register only once the privacy box is checked. It then proves the account exists by logging in
 * through the server. The other test shows that a malformed email is stopped on the screen, with
 * no dialog shown and no code issued.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.http.model.RequestHandler;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Server server;
    private RegisterActivity screen;

    @Before
    public void setUp() {
        TestHost.freshPreferences();
        server = TestHost.startServer();
        // setup() takes the activity through create, start and resume, so its views are ready
        // before any test touches them.
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void sendCodeCountsDownAndRegistersWithThatCode() {
        ((EditText) screen.findViewById(R.id.et_email)).setText("new@mail.example");
        TextView countdown = screen.findViewById(R.id.cv_countdown);
        countdown.performClick();
        Dialog sent = TestHost.awaitDialog(null, R.id.tv_tips_message);
        assertEquals(screen.getString(R.string.successfully_submit), text(sent, R.id.tv_tips_message));
        assertFalse(countdown.isEnabled());
        // Advances the main looper one second at a time for 120 seconds. By the end the countdown
        // has re-enabled its button and shows the resend label.
        for (int second = 0; second < 120; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countdown.isEnabled());
        assertEquals(screen.getString(R.string.resend), countdown.getText().toString());

        ((EditText) screen.findViewById(R.id.et_code)).setText(server.code("new@mail.example"));
        ((PasswordEditTextLayout) screen.findViewById(R.id.et_password1)).getEditText().setText("Secret12!");
        ((PasswordEditTextLayout) screen.findViewById(R.id.et_password2)).getEditText().setText("Secret12!");
        screen.findViewById(R.id.btn_register).performClick();
        // The privacy box is still unchecked, so this click only shows the privacy hint and
        // registers nothing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_privacy_hint).getVisibility());
        TestHost.run(1000);
        ((CheckBox) screen.findViewById(R.id.cb_privacy)).setChecked(true);
        screen.findViewById(R.id.btn_register).performClick();
        Dialog done = TestHost.awaitDialog(sent, R.id.tv_tips_message);
        assertEquals(screen.getString(R.string.register_successfully), text(done, R.id.tv_tips_message));
        done.findViewById(R.id.tv_ui_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // A successful login with the same email and password shows that the registration reached
        // the server.
        assertEquals(RequestHandler.SUCCESS,
                TestHost.post(server, "login::login", "email", "new@mail.example", "password", "Secret12!"));
    }

    @Test
    public void invalidEmailIsRefusedBeforeAnyRequest() {
        ((EditText) screen.findViewById(R.id.et_email)).setText("new@mail,example");
        // The address holds a comma where a dot belongs, and the screen rejects it before
        // contacting the server.
        screen.findViewById(R.id.cv_countdown).performClick();
        TestHost.run(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_email_hint).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // The server holds no code for this address, so no code request went out.
        assertNull(server.code("new@mail,example"));
    }

    /**
     * Reads the text of a TextView inside a dialog, looked up by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

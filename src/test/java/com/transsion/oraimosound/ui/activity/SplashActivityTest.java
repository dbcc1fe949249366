package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void noServer() throws IOException {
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
        assertEquals(2, ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class).length);

        privacy.findViewById(R.id.tv_message_confirm).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        Dialog error = TestHost.awaitDialog(privacy, R.id.tv_message_title);
        assertEquals(splash.getString(R.string.network_error), text(error, R.id.tv_message_title));
        assertEquals(splash.getString(R.string.retry), text(error, R.id.tv_message_confirm));
        assertEquals(splash.getString(R.string.ignore), text(error, R.id.tv_message_cancel));

        // A later launch finds the stored choice and goes straight to the login request.
        Robolectric.buildActivity(SplashActivity.class).setup();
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
        assertFalse(SPUtils.getInstance().getBoolean("agree_privacy"));
    }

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

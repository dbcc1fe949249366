package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;

import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void showsTheAccountAndLogsOut() {
        TestHost.freshPreferences();
        Server server = TestHost.startServer();
        TestHost.account(server, "tester@mail.example", "Secret12!");
        TestHost.logIn("tester@mail.example", "Secret12!");

        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("tester", right(screen, R.id.sb_name));
        assertEquals("tester@mail.example", right(screen, R.id.sb_email));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_login).getVisibility());
        screen.findViewById(R.id.btn_logout).performClick();
        assertFalse(AccountManager.isLogin());
        assertNull(EasyConfig.getInstance().getParams().get("token"));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
        assertEquals("-", right(again, R.id.sb_email));
    }

    private static String right(AccountActivity screen, int id) {
        return ((SettingBar) screen.findViewById(id)).getRightView().getText().toString();
    }
}

package com.transsion.oraimosound.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.widget.layout.SettingBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.ui.activity.EditUserInfoActivity;
import com.transsion.oraimosound.ui.activity.LoginActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.PasswordForget2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private static final Server SERVER = TestHost.startServer();

    @Before
    public void freshPreferences() {
        TestHost.freshPreferences();
    }

    @Test
    public void accountShowsItsProfileEditsChangesPasswordAndLogsOut() {
        TestHost.account(SERVER, "mia@mail.example", "Secret-123");
        TestHost.logIn("mia@mail.example", "Secret-123");
        ActivityController<MainTabActivity> tab = myTab();
        MainTabActivity main = tab.get();
        assertEquals("mia", row(main, R.id.sb_name));
        assertEquals(main.getString(R.string.secret), row(main, R.id.sb_gender));
        assertEquals("-", row(main, R.id.sb_birth));
        assertEquals("mia@mail.example", row(main, R.id.sb_email));
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());

        main.findViewById(R.id.tv_edit).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.btn_change_password).performClick();
        Intent password = next(main);
        assertEquals(PasswordForget2Activity.class.getName(), password.getComponent().getClassName());
        assertEquals(PasswordForget2Activity.TYPE_FORGET_PWD, password.getIntExtra("type", 0));
        assertEquals("mia@mail.example", password.getStringExtra("email"));

        main.findViewById(R.id.btn_logout).performClick();
        assertFalse(AccountManager.isLogin());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        tab.pause().stop().restart().start().resume(); // back from the login screen
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void withoutAnAccountOnlyLoginIsOffered() {
        MainTabActivity main = myTab().get();
        assertEquals(View.GONE, main.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("-", row(main, R.id.sb_email));
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    private static ActivityController<MainTabActivity> myTab() {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        RecyclerView tabs = main.get().findViewById(R.id.rv_home_navigation);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestHost.run(100);
        return main;
    }

    private static Intent next(MainTabActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String row(MainTabActivity main, int id) {
        return ((SettingBar) main.findViewById(id)).getRightView().getText().toString();
    }
}

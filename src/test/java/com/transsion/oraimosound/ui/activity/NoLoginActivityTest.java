/*
 * Checks that the screen shown before login starts LoginActivity and RegisterActivity, and that
 * visitor mode starts MainTabActivity. Visitor mode must also finish the screen and leave a token
 * in the HTTP client's shared parameters.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoLoginActivityTest {

    @Test
    public void loginAndRegisterOpenTheirScreensAndVisitorModeOpensTheMainTabs() {
        TestHost.freshPreferences();
        // The server is running before visitor mode is tapped; the last assertion expects a token
        // among the request parameters afterwards.
        TestHost.startServer();
        // The privacy-agreement flag is stored before the screen is built.
        SPUtils.getInstance().put("agree_privacy", true);
        NoLoginActivity screen = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        screen.findViewById(R.id.tv_visitor_mode).performClick();
        assertEquals(MainTabActivity.class.getName(), TestHost.awaitStarted().getComponent().getClassName());
        // Only visitor mode is expected to finish the screen; login and register leave it open.
        assertTrue(screen.isFinishing());
        assertNotNull(EasyConfig.getInstance().getParams().get("token"));
    }
}

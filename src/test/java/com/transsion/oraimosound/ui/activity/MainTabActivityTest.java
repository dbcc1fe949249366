/*
 * Checks the main screen with two earbuds added but never connected. The device tab must show its
 * empty state and no update dialog. Tapping the second navigation row must switch the pager and
 * its icon selection. Back on that tab must show the exit hint and leave the screen open. Every
 * test starts with fresh preferences, a running server and the two earbuds.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void serverAndTwoEarbuds() {
        TestHost.freshPreferences();
        TestHost.startServer();
        // The earbuds are only added, so the device tab still finds nothing to show.
        TestHost.addEarbuds(340, "Buds J", true);
        TestHost.addEarbuds(330, "Buds B", true);
    }

    @Test
    public void theDeviceTabShowsEmptyThenTheMyTabOpensAndBackShowsTheExitHint() {
        // visible() attaches and lays out the views, which getChildAt on the navigation list
        // needs.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // Two seconds of scheduled work let the first page load and any update check finish before
        // the checks.
        TestHost.run(2000);
        ViewPager pager = main.findViewById(R.id.vp_home_pager);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(TestHost.find(pager, main.getString(R.string.resb_no_device_yet)));
        assertNotNull(TestHost.find(pager, main.getString(R.string.resb_add_device)));
        // the server's release is the app's own: no update offered
        assertNull(TestHost.shownDialog(main.getString(R.string.app_version_update)));

        RecyclerView navigation = main.findViewById(R.id.rv_home_navigation);
        // Child 1 is the second navigation row, the "my" tab.
        View myTab = navigation.getChildAt(1);
        myTab.performClick();
        TestHost.run(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(myTab.findViewById(R.id.iv_navigation_icon).isSelected());
        // Only one navigation icon is selected at a time.
        assertFalse(navigation.getChildAt(0).findViewById(R.id.iv_navigation_icon).isSelected());

        // The first back press only shows the exit hint toast; the screen does not finish.
        main.onBackPressed();
        TestHost.run(100);
        assertEquals(main.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

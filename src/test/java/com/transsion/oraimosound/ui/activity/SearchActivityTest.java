/*
 * Exercises the add-device path from the main tabs into the search screen, with earbuds of types
 * 340 and 330 registered before each test. openSearch starts MainTabActivity, taps add device,
 * checks the started intent and builds SearchActivity from it, so each test begins where the user
 * would. With Bluetooth on, the list fills with both earbuds, and tapping one connects it,
 * finishes the screen and saves it to the database. With Bluetooth off, an enable request goes out
 * first, and the list fills only after that request returns RESULT_OK.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.ViewGroup;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The names shown for the type 340 and type 330 earbuds, used to find their rows by text.
     */
    private static final String JIELI_NAME = TestHost.shownName(340);
    private static final String BLUETRUM_NAME = TestHost.shownName(330);

    private Earbuds bluetrum;
    private MainTabActivity main;

    @Before
    public void serverAndTwoEarbuds() {
        TestHost.freshPreferences();
        TestHost.startServer();
        TestHost.addEarbuds(340, "Buds J", true);
        // Only the type 330 earbuds are kept, because the connect test later checks their address.
        bluetrum = TestHost.addEarbuds(330, "Buds B", true);
    }

    @Test
    public void addDeviceAsksForPermissionsListsBothEarbudsAndConnectsTheTappedOne() {
        SearchActivity search = openSearch();
        TestHost.grantRequestedPermissions(search);
        ViewGroup list = search.findViewById(R.id.recycler_view_connect);
        TestHost.runUntil("both earbuds listed", () -> list.getChildCount() == 2);
        assertNotNull(TestHost.find(list, JIELI_NAME));
        TestHost.row(list, BLUETRUM_NAME).performClick();
        // A connecting dialog appears before the screen finishes.
        assertNotNull(TestHost.shownDialog(search.getString(R.string.connect_ing)));
        TestHost.runUntil("connected", search::isFinishing);
        assertTrue(SDKUtils.getInstance().isConnect(bluetrum.classicAddress));
        // The saved device record carries the name the list showed for these earbuds.
        assertEquals(BLUETRUM_NAME, DBUtils.getDevice(bluetrum.classicAddress).getBleName());
    }

    @Test
    public void withBluetoothOffAddDeviceAsksToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchActivity search = openSearch();
        TestHost.grantRequestedPermissions(search);
        // With Bluetooth disabled, the first activity started for a result is the system request
        // to enable it.
        Intent request = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // the user turns Bluetooth on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Delivering RESULT_OK after the adapter is enabled lets the screen go on and fill its
        // list.
        shadowOf(search).receiveResult(request, Activity.RESULT_OK, null);
        ViewGroup list = search.findViewById(R.id.recycler_view_connect);
        TestHost.runUntil("both earbuds listed", () -> list.getChildCount() == 2);
    }

    private SearchActivity openSearch() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // Gives the main screen a second of looper time before the add-device row is tapped.
        TestHost.run(1000);
        main.findViewById(R.id.layout_add_device).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
    }
}

/*
 * Covers the device list on the main screen, with earbuds of types 340 and 330 (battery 55 and 65)
 * and, in one test, type 323 (battery 45). Every device is added as a user would add it, through
 * addThroughSearch. That helper stops the main activity while SearchActivity connects, then
 * restarts it so the list refreshes. Adding another pair drops the one connected before, and that
 * row's battery then reads "-". Further tests connect a saved device by tapping it, delete one
 * with its swipe action, and open the saved devices under My devices.
 */
package com.transsion.oraimosound.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.activity.DeviceActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.MyDeviceActivity;
import com.transsion.oraimosound.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    private static final String JIELI_NAME = TestHost.shownName(340);
    private static final String BLUETRUM_NAME = TestHost.shownName(330);

    private Earbuds jieli, bluetrum;
    private ActivityController<MainTabActivity> main;
    private ViewGroup list;

    @Before
    public void serverTwoEarbudsAndTheMainScreen() {
        TestHost.freshPreferences();
        TestHost.startServer();
        jieli = TestHost.addEarbuds(340, "Buds J", true);
        jieli.batteryLeft = 55;
        bluetrum = TestHost.addEarbuds(330, "Buds B", true);
        bluetrum.batteryLeft = 65;
        // The controller is kept, not just the activity, so addThroughSearch can pause, stop and
        // restart it.
        main = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        // The list is looked up once here and read through row() in every test.
        list = main.get().findViewById(R.id.recycler_view);
        TestHost.run(1000);
    }

    @Test
    public void bothSavedDevicesAreListedWithNameAndBatteryAfterConnectingEach() {
        addThroughSearch(JIELI_NAME);
        assertEquals("55%", text(row(JIELI_NAME), R.id.tv_battery_left));
        addThroughSearch(BLUETRUM_NAME);
        assertEquals("65%", text(row(BLUETRUM_NAME), R.id.tv_battery_left));
        // connecting the second dropped the first
        assertEquals("-", text(row(JIELI_NAME), R.id.tv_battery_left));
    }

    @Test
    public void aSecondJieLiPairConnectsThroughTheSearchAndDropsTheFirstAndBack() {
        String second = TestHost.shownName(323);
        // A third pair, type 323, with 45% battery.
        TestHost.addEarbuds(323, "Buds K", true).batteryLeft = 45;
        addThroughSearch(JIELI_NAME);
        addThroughSearch(second);
        assertEquals("45%", text(row(second), R.id.tv_battery_left));
        assertEquals("-", text(row(JIELI_NAME), R.id.tv_battery_left));
        // Reconnecting the first pair through the search swaps the battery readings back.
        addThroughSearch(JIELI_NAME);
        assertEquals("55%", text(row(JIELI_NAME), R.id.tv_battery_left));
        assertEquals("-", text(row(second), R.id.tv_battery_left));
    }

    @Test
    public void tappingASavedDisconnectedDeviceConnectsIt() {
        addThroughSearch(JIELI_NAME);
        addThroughSearch(BLUETRUM_NAME);
        // Tapping the content of a saved but disconnected row connects the device and then opens
        // DeviceActivity.
        row(JIELI_NAME).findViewById(R.id.layout_content).performClick();
        TestHost.runUntil("connected", () -> SDKUtils.getInstance().isConnect(jieli.classicAddress));
        // Runs another half second after the connection before the started activity is read.
        TestHost.run(500);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void swipingADeviceDeletesIt() {
        addThroughSearch(BLUETRUM_NAME);
        // layout_right is the action revealed by swiping. Clicking it deletes the device with no
        // confirm step.
        row(BLUETRUM_NAME).findViewById(R.id.layout_right).performClick();
        TestHost.run(500);
        assertNull(DBUtils.getDevice(bluetrum.classicAddress));
        assertNull(TestHost.find(list, BLUETRUM_NAME));
        // With no saved device left, the list shows the empty message, and nothing stays
        // connected.
        assertNotNull(TestHost.find(list, main.get().getString(R.string.resb_no_device_yet)));
        assertTrue(!SDKUtils.getInstance().isConnect());
    }

    @Test
    public void myDevicesListsTheSavedDevices() {
        addThroughSearch(JIELI_NAME);
        addThroughSearch(BLUETRUM_NAME);
        ((ViewGroup) main.get().findViewById(R.id.rv_home_navigation)).getChildAt(1).performClick();
        // Half a second on the second navigation tab before its My devices row is tapped.
        TestHost.run(500);
        main.get().findViewById(R.id.layout_my_device).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyDeviceActivity.class.getName(), intent.getComponent().getClassName());
        MyDeviceActivity myDevices = Robolectric.buildActivity(MyDeviceActivity.class, intent).setup().visible().get();
        TestHost.run(500);
        ViewGroup saved = myDevices.findViewById(R.id.recycler_view);
        // Both saved devices appear, one row each.
        assertEquals(2, saved.getChildCount());
        assertNotNull(TestHost.find(saved, JIELI_NAME));
        assertNotNull(TestHost.find(saved, BLUETRUM_NAME));
    }

    /** Add device: the search screen opens over the list, the user taps the earbuds, the list shows again. */
    private void addThroughSearch(String name) {
        main.get().findViewById(R.id.layout_add_device).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping mirror the main screen going behind the search screen. The restart
        // and resume below bring it back as on return.
        main.pause().stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        // The grant runs only when the search screen requested a permission, since a later search
        // may not ask again.
        if (shadowOf(search).getLastRequestedPermission() != null) TestHost.grantRequestedPermissions(search);
        ViewGroup found = search.findViewById(R.id.recycler_view_connect);
        TestHost.runUntil(name + " listed", () -> TestHost.find(found, name) != null);
        TestHost.row(found, name).performClick();
        // The search screen finishes once the tapped earbuds connect.
        TestHost.runUntil("connected", search::isFinishing);
        main.restart().resume();
        // A second of looper time after resuming lets the list show the new connection state.
        TestHost.run(1000);
    }

    /**
     * Returns the row of the main list that shows this name.
     */
    private View row(String name) {
        return TestHost.row(list, name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

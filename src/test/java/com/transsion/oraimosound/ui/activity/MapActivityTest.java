/*
 * Robolectric tests of the device-location map screen. Each test sets the phone's GPS fix through
 * the shadowed LocationManager, then adds and connects earbuds through TestHost. It then opens
 * MapActivity with the earbuds' classic address as the "data" extra. The Street shadow answers
 * every geocoder lookup with one fixed address, so the place saved on connect can be compared with
 * ADDRESS. Camera checks go through camera(), which asks the map fragment for its GoogleMap and
 * reads the camera target. Preferences are reset before each test so no earlier device or place
 * carries over.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.db.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.Street.class)
public class MapActivityTest {

    /**
     * The one address line the Street shadow returns for any coordinates; the first test waits
     * until the device record holds exactly this string.
     */
    private static final String ADDRESS = "12 Harbour Road, Lagos";

    /**
     * The phone's geocoder service, which finds every place on one street (Robolectric's own
     * Geocoder shadow takes its addresses per Geocoder, and the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class Street {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, ADDRESS);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * The application-wide LocationManager whose shadow the tests drive: location on or off, GPS
     * provider on, and simulated fixes.
     */
    private final LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    @Before
    public void fresh() {
        // Clears stored preferences so devices and places saved by an earlier test do not show up
        // here.
        TestHost.freshPreferences();
    }

    @Test
    public void thePanelShowsTheDevicesLastPlace() {
        // The fix is set before connecting so the place stored on connect can be geocoded from it.
        phoneAt(6.45, 3.39);
        Earbuds buds = TestHost.addEarbuds(340, "Buds J", true);
        CYDeviceBean device = TestHost.connect(buds);
        // The place is saved asynchronously, so the test polls the database until the record's
        // location equals ADDRESS before opening the map.
        TestHost.runUntil("the place saved", () -> ADDRESS.equals(DBUtils.getDevice(buds.classicAddress).getLocation()));

        MapActivity map = open(buds);
        TestHost.runUntil("the panel", () -> map.findViewById(R.id.layout_device_location).isShown());
        assertEquals(TestHost.shownName(340), text(map, R.id.tv_name));
        assertEquals("MAC:" + buds.classicAddress, text(map, R.id.tv_mac));
        assertEquals(ADDRESS, text(map, R.id.tv_location));
        // Matches only if the screen formats getLastConnectTime with the same default pattern of
        // TimeUtils.millis2String.
        assertEquals(TimeUtils.millis2String(device.getLastConnectTime()), text(map, R.id.tv_time));
        assertCentredOn(map, 6.45, 3.39);

        // navigate there with Google Maps
        PackageInfo maps = new PackageInfo();
        // Registers a package under this name in the shadow package manager, so the app list
        // opened by the find button offers it at position 0.
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(map.getPackageManager()).installPackage(maps);
        map.findViewById(R.id.iv_find_device).performClick();
        Dialog apps = TestHost.awaitDialog(null, R.id.lv_menu_list);
        ListView list = apps.findViewById(R.id.lv_menu_list);
        assertEquals("Google Maps", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        // Choosing the first entry starts an activity whose data is a navigation query holding the
        // saved coordinates 6.45,3.39.
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals("google.navigation:q=6.45,3.39", navigate.getDataString());
    }

    @Test
    public void withoutASavedPlaceTheMapIsCentredOnThePhone() {
        // connected while the phone's location is off: no place is saved
        shadowOf(location).setLocationEnabled(false);
        Earbuds buds = TestHost.addEarbuds(340, "Buds J", true);
        TestHost.connect(buds);

        phoneAt(9.06, 7.49);
        MapActivity map = open(buds);
        // The camera target reads 0 until the screen moves it, so a non-zero latitude shows the
        // map has been centred.
        TestHost.runUntil("the map centred", () -> camera(map).latitude != 0);
        // With no saved place, both the device panel and the find button stay hidden.
        assertEquals(View.GONE, map.findViewById(R.id.layout_device_location).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.iv_find_device).getVisibility());
        assertCentredOn(map, 9.06, 7.49);

        // Moving the fix and tapping my-location must recentre the map on the new position 9.08,
        // 7.40.
        phoneAt(9.08, 7.40);
        map.findViewById(R.id.iv_my_location).performClick();
        TestHost.run(100);
        assertCentredOn(map, 9.08, 7.40);
    }

    private void phoneAt(double latitude, double longitude) {
        // Location and the GPS provider are enabled on every call, because the second test
        // switches location off beforehand.
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix carries both a wall-clock time and an elapsed-realtime time taken now.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(location).simulateLocation(fix);
    }

    private static MapActivity open(Earbuds buds) {
        // setup() takes the activity through create, start and resume; the "data" extra names the
        // device whose place is shown.
        return Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("data", buds.classicAddress))
                .setup().get();
    }

    private static LatLng camera(MapActivity map) {
        // The one-element array lets the callback lambda hand out the GoogleMap. Running the
        // looper for 50 ms lets the async callback arrive before ready[0] is read.
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        TestHost.run(50);
        return ready[0].getCameraPosition().target;
    }

    private static void assertCentredOn(MapActivity map, double latitude, double longitude) {
        LatLng target = camera(map);
        // The 1e-9 tolerance only absorbs floating-point noise; the target must be the given
        // coordinates.
        assertEquals(latitude, target.latitude, 1e-9);
        assertEquals(longitude, target.longitude, 1e-9);
    }

    private static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }
}

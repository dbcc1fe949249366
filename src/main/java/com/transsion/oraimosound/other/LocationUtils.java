package com.transsion.oraimosound.other;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.SimpleLocation;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The phone's location (Android's LocationManager) as the place where a device was last
 * connected or disconnected: stored with its address (Geocoder) and the time in the device's row.
 */
public final class LocationUtils {

    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    /** The position of location; null without one. */
    public static SimpleLocation locationToAddress(Location location) {
        if (location == null) return null;
        return new SimpleLocation(location.getLatitude(), location.getLongitude());
    }

    /**
     * Gets the phone's current location and stores it in the row of the device classicsAddress.
     * Does nothing without a location permission or an enabled provider.
     */
    @SuppressLint("MissingPermission")
    public void startLocation(String classicsAddress) {
        // Either fine or coarse permission is enough. The provider chosen below may then give only
        // a coarse fix.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria accepts any provider, and true limits the choice to enabled ones. With
        // none enabled the result is null.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) return;
        // The fix arrives on an IO thread, where the address lookup may wait for the network.
        LocationManagerCompat.getCurrentLocation(manager, provider, null, ThreadUtils.getIoPool(), location -> {
            // A null location means no fix was obtained, and nothing is stored.
            if (location == null) return;
            String address = getAddress(location);
            // The Geocoder lookup stays on the IO pool. The row and the SDK's current device are
            // only changed on the UI thread.
            ThreadUtils.runOnUiThread(() -> saveLocation(classicsAddress, location, address));
        });
    }

    private void saveLocation(String classicsAddress, Location location, String address) {
        CYDeviceBean device = DBUtils.getDevice(classicsAddress);
        // A device that has no row gets no location, and no row is created for it.
        if (device == null) return;
        setLocation(device, location, address);
        DBUtils.saveDevice(device);
        // The connected device's bean is saved again by other screens: it gets the same values.
        CYDeviceBean current = SDKUtils.getInstance().getCurrentDevice();
        // The identity check skips the bean that was just saved. The address match keeps another
        // device's bean untouched. This bean is not saved here.
        if (current != null && current != device && classicsAddress.equals(current.getClassicsAddress())) {
            setLocation(current, location, address);
        }
    }

    private static void setLocation(CYDeviceBean device, Location location, String address) {
        // Coordinates are kept as text, for example 6.5244 becomes "6.5244".
        device.setLatitude(String.valueOf(location.getLatitude()));
        device.setLongitude(String.valueOf(location.getLongitude()));
        device.setLocation(address);
        // lastTime is the time of this save, not the time of the fix.
        device.setLastTime(TimeUtils.getNowMills());
    }

    /** The first address line of location; its coordinates when the Geocoder finds none. */
    private static String getAddress(Location location) {
        try {
            // getFromLocation can block on the network, which is why it runs on the IO pool. Only
            // one result is asked for.
            List<Address> addresses = new Geocoder(Utils.getApp(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // Geocoder throws IOException when its service or the network fails, and
            // IllegalArgumentException for coordinates out of range. Both fall through to the
            // coordinate text below.
            LogUtils.e("LocationUtils", e);
        }
        // The fallback text is, for example, "6.5244, 3.3792".
        return location.getLatitude() + ", " + location.getLongitude();
    }
}

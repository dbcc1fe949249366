/*
 * Shows one stored device's last known position on a Google map, or falls back to the phone's own
 * location when the device has none. The device id travels in the "data" extra set by start.
 * initData loads the device from DBUtils and asks for the map asynchronously. When the map is
 * ready, onMapReady stores it, zooms in and calls showDeviceMapOverlay, which either draws a
 * marker and fills the info panel or hides the panel and calls getLocation. The two buttons
 * re-center the camera or open a map-app chooser for the device's coordinates.
 */
package com.transsion.oraimosound.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hjq.base.BaseDialog;
import com.hjq.permissions.XXPermissions;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.LocationUtils;
import com.transsion.oraimosound.other.MediaPlayUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.PermissionCallback;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.SimpleLocation;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

import java.util.List;

public final class MapActivity extends AppActivity
        implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; moveMap checks for null, while showDeviceMapOverlay uses
     * it directly because onMapReady calls it only after assigning it.
     */
    private GoogleMap mMap;
    View layout_device_location;
    TextView tv_location;
    View iv_find_device;
    TextView tv_name;
    TextView tv_mac;
    TextView tv_time;
    /**
     * Assigned in initData before the map callback can arrive, then read by onMapReady and
     * onClick.
     */
    CYDeviceBean currentShowDevice;
    /**
     * Created lazily in getLocation the first time a location permission is found to be held.
     */
    private FusedLocationProviderClient fusedLocationClient;


    /**
     * The id is stored under the "data" key, which initData reads back with getString("data"), so
     * both keys must stay the same.
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("data", deviceId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }

    @Override
    protected void initView() {
        layout_device_location =findViewById(R.id.layout_device_location);
        tv_location=findViewById(R.id.tv_location);
        iv_find_device=findViewById(R.id.iv_find_device);
        tv_name=findViewById(R.id.tv_name);
        tv_time=findViewById(R.id.tv_time);
        tv_mac=findViewById(R.id.tv_mac);
        setOnClickListener(R.id.iv_my_location,R.id.iv_find_device);
    }

    @Override
    protected void initData() {
        currentShowDevice = DBUtils.getDevice(getString("data"));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // The map arrives later through onMapReady; if the fragment is not found, no callback
            // comes and no marker is drawn.
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables the my-location layer when location permission is held, sets the zoom level and shows the current device on the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough for the blue my-location layer, and
        // setMyLocationEnabled may only be called when one of them is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        // The zoom is set first because moveMap later uses newLatLng, which pans without changing
        // zoom, so the device or phone ends up centered at level 15.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
        showDeviceMapOverlay(currentShowDevice);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_my_location) {
            // An empty latitude string means the device has no stored fix, so the phone's last
            // location is used instead; otherwise the stored strings are parsed, for example
            // "6.52" becomes 6.52.
            if (TextUtils.isEmpty(currentShowDevice.getLatitude())){
                getLocation();
            }else {
                moveMap(Double.valueOf(currentShowDevice.getLatitude()), Double.valueOf(currentShowDevice.getLongitude()));
            }
        } else if (view.getId() == R.id.iv_find_device) {
            if (currentShowDevice!=null)
                MyUtils.showMapAppDialog(this, currentShowDevice.getLocation(), currentShowDevice.getLatitude(), currentShowDevice.getLongitude());
        }
    }

    /**
     * Lint is silenced because the method checks both location permissions at run time first; when
     * neither is held it does nothing.
     */
    @SuppressLint("MissingPermission")
            private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted.
        }else {

            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }

            // Permission is already granted.
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(task -> {
                        // getLastLocation can succeed with a null result when no recent fix is
                        // cached, so both conditions are checked before using it.
                        if (task.isSuccessful() && task.getResult() != null) {
                            Location location = task.getResult();
                            //  进一步处理位置对象
                            SimpleLocation simpleLocation = LocationUtils.locationToAddress(location);
                            // The Location is converted to a SimpleLocation; when that conversion
                            // yields null the camera is left where it is.
                            if (simpleLocation != null) {
                                moveMap(simpleLocation.getLatitude(), simpleLocation.getLongitude());
                            }

                        }
                    });
        }
    }

    private void dealUserLocation(double latitude, double longitude, double latitude1, double longitude1) {
        float[] results;
        results = new float[1];
        Location.distanceBetween(latitude, longitude, latitude1, longitude1, results);

    }

    /**
     * Asks for fine location; once it is granted, the location is fetched if location services are
     * on, and otherwise a dialog offers the system settings or closes the screen.
     */
    private void initLocation() {
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (MyUtils.isLocationEnabled()) {
                            getLocation();
                        } else {
                            DialogUtils.showConfirm(getContext(), R.string.tip_open_location_info, new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    MyUtils.startLocationSettings(getContext());
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    private void moveMap(double latitude, double longitude) {
        // Only an exact (0.0, 0.0) pair is ignored, so a fix at (0.0, 3.4) still moves the camera.
        if (latitude == 0.0 && longitude == 0.0) return;
        LatLng myLocation = new LatLng(latitude, longitude);
        // Calls made before the map is ready are dropped rather than queued.
        if (mMap != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation));
    }


    /**
     * 显示设备到地图上
     */
    private void showDeviceMapOverlay(CYDeviceBean deviceBean) {
        // Without a stored latitude, the find button and info panel are hidden and the camera goes
        // to the phone's position.
        if (TextUtils.isEmpty(deviceBean.getLatitude())){
            iv_find_device.setVisibility(View.GONE);
            layout_device_location.setVisibility(View.GONE);
            getLocation();
        }
        else {

            // The marker layout is inflated without a parent, then rendered to a bitmap at the
            // marker-icon step so it can serve as the icon.
            View deviceView = View.inflate(getContext(), R.layout.view_map_marker, null);
            ImageView imageView = deviceView.findViewById(R.id.iv_device);
            imageView.setImageResource(MyUtils.getDeviceImage(deviceBean));
            // Reads currentShowDevice rather than the parameter; they are the same object on the
            // only call path, from onMapReady.
            tv_mac.setText("MAC:"+currentShowDevice.getClassicsAddress());
            tv_name.setText(deviceBean.getBleName());
            tv_location.setText(deviceBean.getLocation());
            // The last-connect time in milliseconds is formatted with TimeUtils' default date
            // pattern.
            tv_time.setText(TimeUtils.millis2String(deviceBean.getLastConnectTime()));

            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(ImageUtils.view2Bitmap(deviceView));
            // Coordinates are stored as strings; Double.valueOf throws NumberFormatException if
            // they are not numeric.
            LatLng position = new LatLng(Double.valueOf(deviceBean.getLatitude()), Double.valueOf(deviceBean.getLongitude()));
            mMap.addMarker(new MarkerOptions()
                    .position(position)
                    .icon(markerIcon));
            moveMap(Double.valueOf(deviceBean.getLatitude()), Double.valueOf(deviceBean.getLongitude()));
            iv_find_device.setVisibility(View.VISIBLE);
            layout_device_location.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback on the shared MediaPlayUtils instance when the screen is destroyed.
        MediaPlayUtils.getInstance().stop();
    }
}

// Stand-in for Google Maps' Marker: a marker put on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        mPosition = options.position;
        mIcon = options.icon;
    }
}

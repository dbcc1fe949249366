/*
 * Immutable pair of latitude and longitude, both fixed at construction with no range check and
 * returned unchanged by the getters.
 */
package com.transsion.oraimosound.other.bean;

/**
 * A position in degrees.
 */
public class SimpleLocation {

    private final double latitude;
    private final double longitude;

    public SimpleLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

/* Stand-in for Google Maps v2's LatLng (library not served): only the members this app calls. */
package com.google.android.gms.maps.model;

/**
 * A point on the map in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Both values are kept as given and equality is identity here, while Google Maps clamps
     * latitude, wraps longitude into -180..180 and compares coordinates.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

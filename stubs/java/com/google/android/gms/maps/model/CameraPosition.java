/* Stand-in for Google Maps v2's CameraPosition (library not served): only the members this app calls. */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks (target) and how close (zoom level, 0 = whole world).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

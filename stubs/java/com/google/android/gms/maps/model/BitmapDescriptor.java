/* Stand-in for Google Maps v2's BitmapDescriptor (library not served): only the members this app calls. */
package com.google.android.gms.maps.model;

/**
 * A marker image: here a drawable resource of the app.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable the map shows for a marker with this icon. */
    public int getResourceId() {
        return resourceId;
    }
}

/* Stand-in for Google Maps v2's BitmapDescriptorFactory (library not served): only the members this app calls. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Works before any map or MapsInitializer call here, unlike Google Maps, where the factory
        // must be initialized first.
        return new BitmapDescriptor(resourceId);
    }
}

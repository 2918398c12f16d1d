/* Stand-in for Google Maps v2's Marker (library not served): only the members this app calls. */
package com.google.android.gms.maps.model;

/**
 * A marker on a GoogleMap. Equality is identity, so it can key a HashMap.
 */
public final class Marker {

    private final MarkerOptions options;
    private final Runnable infoWindowShower;

    /**
     * Made by GoogleMap.addMarker; infoWindowShower builds and shows this marker's info window.
     */
    public Marker(MarkerOptions options, Runnable infoWindowShower) {
        this.options = options;
        this.infoWindowShower = infoWindowShower;
    }

    /**
     * Reads the options given to addMarker, so later changes to them show here, unlike Google
     * Maps, where a marker keeps the values it was added with.
     */
    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /**
     * Shows (or rebuilds) the info window of this marker, as a tap on the marker does.
     */
    public void showInfoWindow() {
        infoWindowShower.run();
    }
}

/* Stand-in for Google Maps v2's UiSettings (library not served): only the members this app calls. */
package com.google.android.gms.maps;

/**
 * Which map controls are on. The stand-in map draws no controls.
 */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * Ignored here, while Google Maps shows or hides its my-location button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

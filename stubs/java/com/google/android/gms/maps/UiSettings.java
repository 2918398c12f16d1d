/* Stand-in for Google Maps v2's UiSettings (library not served): only the members this app calls. */
package com.google.android.gms.maps;

/**
 * Which map controls are on. The stand-in map draws no controls; it keeps the settings.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** Test access. */
    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}

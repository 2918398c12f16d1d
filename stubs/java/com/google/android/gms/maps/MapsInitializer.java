/* Stand-in for Google Maps v2's MapsInitializer (library not served): only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * The stand-in needs no set-up before BitmapDescriptorFactory is used, so this always succeeds
     * (result 0).
     */
    public static int initialize(Context context) {
        return 0;
    }
}

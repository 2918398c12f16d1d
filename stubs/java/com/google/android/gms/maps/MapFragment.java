/* Stand-in for Google Maps v2's MapFragment (library not served): only the members this app calls. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A native fragment showing a GoogleMap; it can sit in a layout as
 * &lt;fragment class="com.google.android.gms.maps.MapFragment" .../&gt;.
 */
public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.getView();
    }

    /** The map, or null before the fragment's view is made. */
    public final GoogleMap getMap() {
        // Non-null once onCreateView has run, even without Google Play services, for which Google
        // Maps gives null.
        return map;
    }
}

/* Stand-in for Google Maps v2's SupportMapFragment (library not served): only the members this app calls. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support-library fragment showing a GoogleMap. Its view is a ViewGroup that other views can be
 * added on top of.
 */
public class SupportMapFragment extends Fragment {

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

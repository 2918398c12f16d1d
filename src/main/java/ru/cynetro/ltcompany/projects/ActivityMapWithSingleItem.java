/*
 * Shows one location on a map. It reads coordinates, title and an optional marker drawable from
 * the intent extras, places a single marker, enables the my-location button and centres the camera
 * on the point at zoom 15. If no map is available, only the action bar title is set.
 */
package ru.cynetro.ltcompany.projects;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.actovoty_map_with_single_project)
public class ActivityMapWithSingleItem extends ParentRootMenuActivity {

    /**
     * lat and lon default to 0.0 when the extras are absent.
     */
    @Extra
    double lat, lon;
    @Extra
    String title;
    /**
     * Drawable resource id for the marker; 0, the value when the extra is missing, falls back to
     * the project marker below.
     */
    @Extra
    int markerId;

    private GoogleMap map;

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(title);
        // Получаем карту
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        if (map != null) {
            LatLng point = new LatLng(lat, lon);

            if (markerId == 0)
                markerId = R.drawable.map_marker_project;

            // Добавляем маркер на карту и перемещаем камеру
            map.addMarker(new MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(markerId))
                    .title(title));
            // Настройка включения и отображения кнопки для перемещения к текущему месторасположению
            final UiSettings uiSettings = map.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
            // Showing the device location requires location permission at runtime; without it this
            // call throws SecurityException.
            map.setMyLocationEnabled(true);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
        }
    }
}

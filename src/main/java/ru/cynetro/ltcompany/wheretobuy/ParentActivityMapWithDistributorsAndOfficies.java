/*
 * Shows a Google map with one marker per distributor or office supplied by a subclass, and fits
 * the camera to all of them once. init creates the markers through createMarkerOptions, which adds
 * each marker to the map and records its data in markersData. The info window adapter reads that
 * same map to draw a marker's window and, on click, opens the details screen. A one-time
 * camera-change listener does the initial fit and then removes itself.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.database.parser.Office;

@EActivity(R.layout.actovoty_map_with_single_project)
public abstract class ParentActivityMapWithDistributorsAndOfficies extends ParentRootMenuActivity {

	@Extra String title;

	private GoogleMap map;
	/**
	 * Keyed by the Marker returned from addMarker and filled only in createMarkerOptions; the
	 * adapter receives this same instance, so it sees every marker added later.
	 */
	Map<Marker, OfficeInfoWindowAdapter.MapOfficeData> markersData = new HashMap<>();

	@AfterViews
	void init() {
		getSupportActionBar().setTitle(title);
		// When getMap returns null the whole setup is skipped and no markers are shown.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		if (map != null) {
			map.clear();
			
			// Cleared together with the map so that markersData holds entries only for markers
			// currently on it.
			markersData.clear();
			
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			ArrayList<BaseElement> arrayList = createListOfOfficiesOrDistributors();
			// Elements that are neither Distributor nor Office get no marker and do not widen the
			// camera bounds.
			for (BaseElement item : arrayList) {
				if (item instanceof Distributor) {
					Distributor distributor = (Distributor) item;
					LatLng pos = new LatLng(distributor.getLat(), distributor.getLng());
					
					// createMarkerOptions already adds the marker to the map
					createMarkerOptions(distributor.getOfficial_name(), distributor.getLocation(), pos, R.drawable.map_marker_distributor, distributor.getLogo1(), distributor.getKey(), false);
					builder.include(pos);
				} else if (item instanceof Office) {
					Office office = (Office) item;
					LatLng pos = new LatLng(office.getLat(), office.getLng());
					
					// Offices pass true, which selects the office address keys below and is
					// forwarded to the details screen.
					createMarkerOptions(office.getName(), office.getLocation(), pos, R.drawable.lt_office_logo, office.getLogo(), office.getKey(), true);
					builder.include(pos);
				}
			}
			
			map.getUiSettings().setMyLocationButtonEnabled(true);
			map.setMyLocationEnabled(true);
			map.setInfoWindowAdapter(new OfficeInfoWindowAdapter(markersData, this, map, new OfficeInfoWindowAdapter.OnOfficeClick() {
				@Override
				public void onOfficeClick(String title, String key, boolean isOffice) {
					ActivityOfficeInfo_.intent(ParentActivityMapWithDistributorsAndOfficies.this).distributorKey(key).isOffice(isOffice).start();
				}
			}));

			// Ждем когда загрузится карта, тогда позиционируем её.
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition arg0) {
					try {
						// build throws IllegalStateException when no position was included, such
						// as for an empty list; the catch then leaves the camera where it was.
						LatLngBounds bounds = builder.build();
						int padding = getResources().getDimensionPixelSize(R.dimen.officeInfoMapPadding);
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding); // fit all points into view
						map.moveCamera(cu);
						
					} catch (IllegalStateException ex) {
						// На всякий случай, если не полный список поинтов или будет исключение 
						ex.printStackTrace();
					}
					
					// Убираем автопозиционирование, далее юзер сам перемещает камеру.
					map.setOnCameraChangeListener(null);
				}
			});
		}
	}

	/**
	 * The marker is added to the map here, so callers can ignore the returned options.
	 */
	MarkerOptions createMarkerOptions(String name, String location, LatLng position, int markerIcon, String image, String key, boolean isOffice) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title(name);
		StringBuilder sb = new StringBuilder();
		try {
			// replaceAll takes a regex, but slashes are not special in it, so each run of four
			// literal slashes is removed before parsing.
			JSONObject jsoAddress = new JSONObject(location.replaceAll("////", ""));
			// A missing key throws and leaves a partial snippet: if city is "Kazan" but the street
			// key is absent, the snippet is "Kazan, ".
			sb.append(jsoAddress.getString("city"));
			sb.append(", ");
			sb.append(jsoAddress.getString(isOffice ? "streetname" : "street"));

			// With city "Kazan", street "Lenina" and number "5" the snippet is "Kazan, Lenina, 5";
			// an empty number gives "Kazan, Lenina".
			String housenumber = jsoAddress.getString(isOffice ? "streetnumber" : "housenumber");
			if (!TextUtils.isEmpty(housenumber)) {
				sb.append(", ");
				sb.append(housenumber);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		markerOptions.snippet(sb.toString());
		markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
		markerOptions.position(position);
		Marker marker = map.addMarker(markerOptions);
		OfficeInfoWindowAdapter.MapOfficeData data = new OfficeInfoWindowAdapter.MapOfficeData(image, key, isOffice);
		markersData.put(marker, data);
		return markerOptions;
	}

	/**
	 * init iterates the result directly, so this must not return null.
	 */
	protected abstract ArrayList<BaseElement> createListOfOfficiesOrDistributors();

}

package ru.cynetro.ltcompany.projects;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.database.parser.Project;

/**
 * Base activity that shows on a map the projects returned by a query its subclass supplies. The
 * action bar title comes from the title extra.
 */
@EActivity
public abstract class ParentActivityMapWithProjects extends ParentRootMenuActivity implements LoaderManager.LoaderCallbacks<List<Project>> {

    Map<Marker, ProjectsInfoWindowAdapter.MapProjectData> markersData = new HashMap<Marker, ProjectsInfoWindowAdapter.MapProjectData>();
    private GoogleMap map;
    @Extra
    String title;
    @Extra
    String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actovoty_map_with_single_project);
        // Initializes the Maps API before BitmapDescriptorFactory is used, since those calls need
        // it to have run.
        MapsInitializer.initialize(getApplicationContext());
    }

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(title);
        initMap();
    }

    /**
     * Clearing first keeps markers from piling up, because createMapMarkers only adds them.
     */
    private void restartLoader() {
        if (map != null) map.clear();
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Each marker position goes into the bounds builder so the camera can later frame all of them.
     */
    private void createMapMarkers(List<Project> projects, final GoogleMap map) {
        markersData.clear();
        LatLng latLng;

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Project project : projects) {
            double latitude = project.getLat();
            double longitude = project.getLng();

            latLng = new LatLng(latitude, longitude);
            builder.include(latLng);

            MarkerOptions options = new MarkerOptions();
            options.title(project.getTitle());
            options.snippet(project.getLocation());
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_project));


            options.position(latLng);

            Marker marker = map.addMarker(options);

            ProjectsInfoWindowAdapter.MapProjectData mapProjectData =
                    new ProjectsInfoWindowAdapter.MapProjectData(project.getImages(), project.getKey());
            markersData.put(marker, mapProjectData);
        }

        // Fit all markers into view once the map has been laid out
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                try {
                    // build() throws IllegalStateException when no point was included, i.e. when
                    // the result is empty. newLatLngBounds can also throw it before the map has a
                    // size. Both cases are caught and the camera stays where it is.
                    LatLngBounds bounds = builder.build();
                    int padding = getResources().getDimensionPixelSize(R.dimen.officeInfoMapPadding); // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    map.moveCamera(cu);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
                // Removing the listener makes the fit run only once, so later camera moves by the
                // user are left alone.
                map.setOnCameraChangeListener(null);
            }
        });

    }

    /**
     * Takes the map from the fragment with id map in the layout set in onCreate. That fragment
     * must exist before init runs.
     */
    private void initMap() {
        map = ((MapFragment) getFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        map.setInfoWindowAdapter(new ProjectsInfoWindowAdapter(markersData,
                this, map, new ProjectsInfoWindowAdapter.OnProjectClick() {
            @Override
            public void onOpenProject(String title, String key) {
                ActivityProject_.intent(ParentActivityMapWithProjects.this)
                        .title(title)
                        .projectKey(key)
                        .start();
            }
        }));
    }

    /**
     * Reloads each time the activity comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        restartLoader();
    }

    @Override
    public Loader<List<Project>> onCreateLoader(int id, Bundle args) {
        // The whole SQL statement comes from the subclass. It must return the KEY, IMAGE_PATH and
        // LOCATION columns that the loader reads.
        return new ProjectsLoader(this, getSelectClause());
    }

    @Override
    public void onLoadFinished(Loader<List<Project>> loader, List<Project> data) {
        createMapMarkers(data, map);
    }

    @Override
    public void onLoaderReset(Loader<List<Project>> loader) {

    }

    /**
     * Same delivery logic as the loader in the map fragment, but it runs the statement it is given
     * unchanged.
     */
    public static final class ProjectsLoader extends AsyncTaskLoader<List<Project>> {

        private List<Project> projectData;
        private String select;


        public ProjectsLoader(Context context, String select) {
            super(context);
            this.select = select;
        }

        @Override
        public List<Project> loadInBackground() {
            List<Project> projectData = new ArrayList<>();
            Cursor c = Project.getRawData(select, null);
            try {
                while (c.moveToNext()) {
                    Project project = new Project();
                    project.setKey(c.getString(c.getColumnIndex("KEY")));
                    project.setTitle(c.getString(c.getColumnIndex("TITLE")));

                    project.setImages(c.getString(c.getColumnIndex("IMAGE_PATH")));

                    try {
                        JSONObject locationObject =
                                new JSONObject(c.getString(c.getColumnIndex("LOCATION")).replaceAll("\\\\", ""));
                        project.setLat(locationObject.getDouble("lat"));
                        project.setLng(locationObject.getDouble("lng"));
                        project.setLocation(locationObject.getString("country") + " | "
                                + locationObject.getString("city"));
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    projectData.add(project);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
            return projectData;
        }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(List<Project> apps) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (apps != null) {
                    onReleaseResources(apps);
                }
            }
            List<Project> oldApps = projectData;
            projectData = apps;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }

            // At this point we can release the resources associated with
            // 'oldApps' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            if (projectData != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(projectData);
            }

            if (takeContentChanged() || projectData == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<Project> apps) {
            super.onCanceled(apps);

            // At this point we can release the resources associated with 'apps'
            // if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'apps'
            // if needed.
            if (projectData != null) {
                onReleaseResources(projectData);
                projectData = null;
            }
        }

        /**
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void onReleaseResources(List<Project> apps) {
            // For a simple List<> there is nothing to do.  For something
            // like a Cursor, we would close it here.
        }


    }

    /**
     * Full SELECT statement for the projects to show. The loader above lists the columns it needs.
     */
    abstract protected String getSelectClause();
}

/*
 * Shows projects as markers on a Google map, with a filter panel of applications laid over the
 * map. init sets up the map and info window adapter, builds the filter groups from Application
 * rows for the current language, and adds the hidden filter panel to the fragment's view.
 * onResume, each filter tap and the clear-all header all call restartLoader, which clears the map
 * and restarts loader 0. onCreateLoader turns the selected filter keys into a quoted IN list for
 * ProjectsLoader, which queries and parses projects in the background. onLoadFinished adds markers
 * and refills markersData, the map the info window adapter reads, then updates the counter and
 * clear-all label.
 */
package ru.cynetro.ltcompany.projects;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.Project;
import ru.cynetro.ltcompany.projects.filter.AdapterFilter;
import ru.cynetro.ltcompany.projects.filter.FilterForLoader;
import ru.cynetro.ltcompany.projects.filter.FilterItem;

@EFragment
@OptionsMenu(R.menu.menu_projects_map)
public class FragmentProjectsOnMap extends SupportMapFragment implements LoaderManager.LoaderCallbacks<List<Project>> {

    public static final String TAG = "FragmentProjectsOnMap";
    /**
     * Filled by createMapMarkers and given to the info window adapter in initMap, so the adapter
     * sees its current contents; it is emptied before each refill, so it only holds markers from
     * the latest load.
     */
    Map<Marker, ProjectsInfoWindowAdapter.MapProjectData> markersData = new HashMap<Marker, ProjectsInfoWindowAdapter.MapProjectData>();
    View viewFilterRoot;
    View viewTitleHeaderFilter;
    View viewFilter;
    AdapterFilter adapterFilter;
    ListView listApplications;
    TextView textViewFilterHeaderConter;
    TextView textViewFilterHeaderClearAll;
    /**
     * Holds the application groups whose selected flags getAppsKeysFromFilter turns into the
     * query's IN list.
     */
    FilterForLoader filter;

    @AfterViews
    void init() {
        // Runs first so the info window adapter is attached before any load can add markers.
        initMap();

        // An existing filter is kept, so selections made earlier survive a second init on the same
        // instance.
        if (filter == null) {
            filter = loadFilterFieldsFromBd();
        }

        // The map fragment's root must be a ViewGroup, because the filter panel is added to it at
        // the end of this method.
        ViewGroup view = (ViewGroup) getView();
        // Inflated without a parent and attached by hand to the map's root view after its
        // listeners are set.
        viewFilter = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_projects,
                null);

        textViewFilterHeaderConter = (TextView) viewFilter.findViewById(R.id.textViewFilterHeaderConter);
        textViewFilterHeaderClearAll = (TextView) viewFilter.findViewById(R.id.textViewFilterHeaderClearAll);

        listApplications = (ListView) viewFilter.findViewById(android.R.id.list);
        viewTitleHeaderFilter = viewFilter.findViewById(R.id.viewFilterHeader);
        viewFilterRoot = viewFilter.findViewById(R.id.viewFilterRoot);

        adapterFilter = new AdapterFilter(filter.getFilterGroups(), getActivity(),
                new AdapterFilter.OnFilterItemClick() {
                    @Override
                    public void onFilterItemClick() {
                        // Each tap in the filter list re-runs the query with the new selection.
                        restartLoader();
                    }
                });

        listApplications.setAdapter(adapterFilter);

        viewTitleHeaderFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header clears every selection and reloads with no application
                // condition.
                adapterFilter.clearAllSelectedItems();
                restartLoader();
            }
        });
        viewFilterRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel's root area hides the panel again.
                viewFilter.setVisibility(View.GONE);
            }
        });

        view.addView(viewFilter);
        // Hidden until the filter menu item toggles it.
        viewFilter.setVisibility(View.GONE);
    }

    private void restartLoader() {
        // clear() removes every marker from the map; markersData is only emptied later, when
        // createMapMarkers runs.
        if (getMap() != null) getMap().clear();
        // restartLoader drops the old loader and calls onCreateLoader again, so the filter
        // selection at this moment is used; initLoader would keep the old loader and its clause.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Each Application row for the current LANG becomes one FilterItem group with its key and
     * title. If there are no rows, the filter has no groups, getAppsKeysFromFilter returns "", and
     * the query gets no application condition.
     */
    private FilterForLoader loadFilterFieldsFromBd() {
        FilterForLoader filter = new FilterForLoader();

        List<Application> applications = Application.find(Application.class,
                "LANG = ?", String
                .valueOf(MyApplication.LANG)
        );

        FilterItem item;

        for (Application app : applications) {
            item = new FilterItem(app.getKey(), app.getTitle());
            filter.addGroup(item);
        }
        return filter;
    }


    /**
     * Each project gets a marker with its title and location as snippet; the marker is mapped to
     * its images and key so the info window adapter can find the project behind a tapped marker.
     */
    private void createMapMarkers(List<Project> projects, GoogleMap map) {
        markersData.clear();
        LatLng latLng;
        for (Project project : projects) {
            double latitude = project.getLat();
            double longitude = project.getLng();
            latLng = new LatLng(latitude, longitude);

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
    }

    @OptionsItem(R.id.action_showAs)
    void showProjectsAs() {
        // Pops the back stack, leaving this map screen.
        getFragmentManager().popBackStack();
    }

    @OptionsItem(R.id.action_filter)
    void setVisibilityOfViewFilter() {
        // INVISIBLE and GONE both count as hidden, so the first tap shows the panel and the next
        // one sets it to GONE.
        if (viewFilter.getVisibility() == View.INVISIBLE || viewFilter.getVisibility() == View.GONE) {
            viewFilter.setVisibility(View.VISIBLE);
        } else {
            viewFilter.setVisibility(View.GONE);
        }
    }


    /**
     * Turns on the my-location layer and button, sets the starting camera, and attaches an info
     * window adapter whose project callback opens ActivityProject with the project's title and
     * key.
     */
    private void initMap() {
        UiSettings settings = getMap().getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        getMap().setMyLocationEnabled(true);

        LatLng latLng = new LatLng(55.763271, 37.608226);
        // Starts at a fixed point at zoom level 10, before any markers exist.
        getMap().moveCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, 10));
        getMap().setInfoWindowAdapter(new ProjectsInfoWindowAdapter(markersData, getActivity(),
                getMap(), new ProjectsInfoWindowAdapter.OnProjectClick() {
            @Override
            public void onOpenProject(String title, String key) {
                ActivityProject_.intent(getActivity())
                        .title(title)
                        .projectKey(key)
                        .start();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so the markers reflect the database and the
        // current filter selection.
        restartLoader();
    }

    @Override
    public Loader<List<Project>> onCreateLoader(int id, Bundle args) {
        // The loader gets the IN list built from the current selection, or "" when nothing is
        // selected.
        return new ProjectsLoader(getActivity(), getAppsKeysFromFilter());
    }

    @Override
    public void onLoadFinished(Loader<List<Project>> loader, List<Project> data) {
        createMapMarkers(data, getMap());
        // For example, 3 projects show "3 " followed by the projectsFilterCounter string.
        textViewFilterHeaderConter.setText(data.size() + " " + getString(R.string.projectsFilterCounter));
        // Clear-all is shown only while some item is selected; INVISIBLE keeps its space in the
        // header.
        if (adapterFilter.isAnyItemSelected()) {
            textViewFilterHeaderClearAll.setVisibility(View.VISIBLE);
        } else {
            textViewFilterHeaderClearAll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Project>> loader) {

    }

    public static final class ProjectsLoader extends AsyncTaskLoader<List<Project>> {

        private List<Project> projectData;
        private String whereAppKeys;

        /**
         * A non-empty whereAppKeys such as "('a', 'b')" becomes " AND
         * LINK_TABLE_APPLICATIONS_AND_PROJECTS.APPLICATION_KEY IN ('a', 'b')"; "" adds no
         * condition. A null value throws on equals.
         */
        public ProjectsLoader(Context context, String whereAppKeys) {
            super(context);

            if (!whereAppKeys.equals("")) {
                this.whereAppKeys = " AND LINK_TABLE_APPLICATIONS_AND_PROJECTS.APPLICATION_KEY IN " + whereAppKeys;
            } else {
                this.whereAppKeys = "";
            }
        }

        @Override
        public List<Project> loadInBackground() {
            List<Project> projectData = new ArrayList<>();
            // The LEFT JOINs keep projects that have no images or links, and GROUP BY PROJECT.KEY
            // folds the joined rows into one row per project, so each project carries a single
            // IMAGE_PATH.
            Cursor c = Project.getRawData(
                    " SELECT PROJECT.*, " +
                            " PROJECT_IMAGES.IMAGE_PATH " +
                            " FROM PROJECT " +
                            "LEFT JOIN PROJECT_IMAGES ON PROJECT.KEY = PROJECT_IMAGES.PROJECT_KEY " +
                            "LEFT JOIN LINK_TABLE_APPLICATIONS_AND_PROJECTS ON LINK_TABLE_APPLICATIONS_AND_PROJECTS.PROJECT_KEY = PROJECT.KEY " +
                            "WHERE PROJECT.LANG =  " + MyApplication.LANG +
                            whereAppKeys +
                            " GROUP BY " +
                            "PROJECT.KEY ", null

            );

            try {
                while (c.moveToNext()) {
                    Project project = new Project();
                    project.setKey(c.getString(c.getColumnIndex("KEY")));
                    project.setTitle(c.getString(c.getColumnIndex("TITLE")));

                    // IMAGE_PATH is null for a project with no image row.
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
                // The cursor is closed in every case; only the plain Project list leaves this
                // method.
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
            // Caching the delivered list lets onStartLoading hand it back without a new query.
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

            // A load is forced when there is no cached result or when the content-changed flag was
            // set while the loader was stopped.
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
     * Builds the quoted IN list from the selected groups. For example, with keys a, b, c and only
     * a and c selected, the result is "('a', 'c')"; with nothing selected it is "".
     */
    private String getAppsKeysFromFilter() {
        StringBuilder select = new StringBuilder();
        for (FilterItem item : filter.getFilterGroups()) {
            if (item.isSelected()) {
                // The separator goes in only once something is already there, so there is no
                // leading comma.
                if (!select.toString().equals("")) {
                    select.append(", ");
                }
                select.append("'");
                select.append(item.getKey());
                select.append("'");
            }
        }
        // Parentheses are added only to a non-empty list, so "" stays "", which ProjectsLoader
        // reads as no filter.
        if (!select.toString().equals("")) {
            select.insert(0, "(");
            select.insert(select.length(), ")");
        }
        return select.toString();
    }
    @OptionsItem(android.R.id.home)
    public void homeSelected() {
        // Home finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}

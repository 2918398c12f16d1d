/*
 * Shows the cities of one country that have distributors, offices or both, as a searchable grid,
 * and opens the outlet list for a tapped city. The country name and the two source flags arrive as
 * fragment arguments. init sets the title and starts loader 0. Its CitiesLoader builds raw SQL
 * from those values plus the current search text, and the finished cursor is swapped into
 * AdapterCities. The options menu hides the map entry for countries with many distributors, using
 * a count cached in instance state.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.utils.Log;

@EFragment
@OptionsMenu(R.menu.menu_projects_list)
public class FragmentWhereToBuyCities extends ParentSearchFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "FragmentWhereToBuyCities";

    @FragmentArg
    String countryName;

    @FragmentArg
    boolean isDistributorsActive;
    @FragmentArg
    boolean isLtOfficesActive;

    /**
     * Cached distributor count for countryName. Zero means not yet counted, so
     * onPrepareOptionsMenu runs the query again while it stays zero. It is kept across recreation
     * so the count is not taken again.
     */
    @InstanceState
    long countOfDistrubutorsInCity;

    /**
     * Threshold above which the map menu entry is hidden.
     */
    public static final int COUNT_OF_DISTRIBUTORS = 100;

    private AdapterCities adapterCities;

    // Doubles single quotes so the value can be embedded in an SQL string literal
    static String escapeQuotes(String value) {
        // Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside quotes.
        // Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_where_to_buy_cities;
    }

    @Override
    public void initList(GridView gridView) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.ic_square_menu_action_bar);

        // The adapter is created empty and receives its cursor only in onLoadFinished.
        adapterCities = new AdapterCities(getActivity());
        gridView.setAdapter(adapterCities);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's own cursor is moved to the tapped row so the cit column can be
                // read. The list fragment then searches by that city name with the same
                // distributor and office flags.
                Cursor c = adapterCities.getCursor();
                c.moveToPosition(position);
                FragmentDistributorsAndOfficesList fragment = FragmentDistributorsAndOfficesList_
                        .builder()
                        .isDistributorsActive(isDistributorsActive)
                        .isLtOfficesActive(isLtOfficesActive)
                        .isSearchByCity(true)
                        .locationName(c.getString(c.getColumnIndex("cit")))
                        .build();

                openFragment(fragment, R.id.containerWhereToBuy, "FragmentDistributorsAndOfficesList");
                // Closes the keyboard and collapses the search view so the search field does not
                // stay expanded over the new fragment.
                hideKyeboard(getActivity(), searchView);
                searchView.setIconified(true);
            }
        });
    }

    @AfterViews
    void init() {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(countryName);

        setHasOptionsMenu(true);
        hideKyeboard(getActivity(), emptyView);

        // Loader id 0 is the only loader, and restartLoader uses the same id. After recreation
        // initLoader reuses an existing loader with that id instead of querying again.
        getLoaderManager().initLoader(
                0,      // The ID of the Loader
                null,   // Parameters to pass to the loader
                this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the progress state until onLoadFinished switches to the data view.
        setProgressView();
        return new CitiesLoader(getActivity(), curSearch, isDistributorsActive, isLtOfficesActive, countryName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterCities.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // A null cursor empties the grid when the loader's data goes away.
        adapterCities.swapCursor(null);
    }

    @Override
    protected int getSerachHintId() {
        return R.string.whereToBuyCitiesHint;
    }

    @Override
    protected void restartLoader() {
        // Discards loader 0 and creates a new one, so onCreateLoader builds a query from the
        // current curSearch.
        getLoaderManager().restartLoader(0, null, this);
    }
    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        // Pops this fragment off the back stack instead of finishing the activity.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.showProjectsOnMap);

        if (countOfDistrubutorsInCity == 0) {
            Log.d("получаем кол-во дистрибов");
            // Counts Distributor rows whose COUNTRY equals countryName in the current language.
            // The count covers the whole country, not one city.
            countOfDistrubutorsInCity = Distributor.count(Distributor.class, "COUNTRY = '" + escapeQuotes(countryName) + "' AND " +
                    "LANG = " + MyApplication.LANG, null);
        }

        // The map entry is hidden only above 100 distributors; exactly 100 keeps it visible. A
        // rebuilt menu shows it again, so the stored count is checked on every preparation.
        if (countOfDistrubutorsInCity > COUNT_OF_DISTRIBUTORS) {
            item.setVisible(false);
        }
    }

    @OptionsItem(R.id.showProjectsOnMap)
    void onShowOnMapClick() {
        // Opens the map for the whole country: isSearchByCity is false, and the country name
        // serves as both title and location.
        ActivityMapWithDistributorsAndOfficies_.intent(getActivity())
                .isDistributorsActive(isDistributorsActive)
                .isLtOfficesActive(isLtOfficesActive)
                .isSearchByCity(false)
                .title(countryName)
                .locationName(countryName)
                .start();
    }

    /**
     * Runs one SELECT over DISTRIBUTOR, OFFICE or their UNION and returns one row per city in
     * column cit. The search text is fixed when the loader is built, so a new search needs a new
     * loader.
     */
    public static final class CitiesLoader extends SimpleCursorLoader {
        private String searchString;
        private boolean isLtOfficesActive = true;
        private boolean isDistributorsActive = true;
        private String countryName;

        public CitiesLoader(Context context, String search, boolean isDistributorsActive, boolean isLtOfficesActive, String countryName) {
            super(context);
            this.isLtOfficesActive = isLtOfficesActive;
            this.isDistributorsActive = isDistributorsActive;
            this.countryName = countryName;
            // No search yields an empty filter. Otherwise it is a substring match on the city:
            // search Mos gives AND cit LIKE '%Mos%'.
            if (search == null) {
                searchString = "";
            } else {
                searchString = " AND cit LIKE '%" + escapeQuotes(search) + "%'";
            }
        }

        @Override
        public Cursor loadInBackground() {
            String selectDistributors = null;
            String selectLtOffices = null;
            String selectUnion;
            // Shared tail appended to whichever source query is chosen. It filters by language and
            // country, then GROUP BY cit collapses several outlets in one city into one row,
            // sorted by name. LIKE without wildcards matches the whole country name, ignoring
            // ASCII case in SQLite.
            String selectGroup = " WHERE " +
                    "lngg = " + MyApplication.LANG + " AND countr LIKE '" + escapeQuotes(countryName) + "' " + searchString +
                    " GROUP BY cit" +
                    " ORDER BY cit";

            if (isDistributorsActive) {
                selectDistributors = " SELECT " +
                        "DISTRIBUTOR._id, DISTRIBUTOR.LANG as lngg, DISTRIBUTOR.COUNTRY as countr, DISTRIBUTOR.CITY as cit" +
                        " FROM DISTRIBUTOR ";
            }

            if (isLtOfficesActive) {
                selectLtOffices = " SELECT " +
                        "OFFICE._id, OFFICE.LANG as lngg, OFFICE.COUNTRY as countr, OFFICE.CITY as cit" +
                        " FROM OFFICE ";
            }

            // Only offices on: the office SELECT gets the tail directly. The next branch does the
            // same for distributors only.
            if (selectDistributors == null && selectLtOffices != null) {
                selectUnion = selectLtOffices + selectGroup;
            } else if (selectDistributors != null && selectLtOffices == null) {
                selectUnion = selectDistributors + selectGroup;
            } else {
                // Both on: the two SELECTs share the aliases lngg, countr and cit, so the outer
                // SELECT can filter and group the merged rows. UNION also drops rows identical in
                // all four columns.
                selectUnion = "SELECT _id, lngg, countr, cit FROM (" + selectDistributors + " UNION " + selectLtOffices + " ) " + selectGroup;
            }

            // Runs the assembled SQL with no bind arguments, because every value is already
            // inlined.
            return Distributor.getRawData(selectUnion, null);
        }
    }
}

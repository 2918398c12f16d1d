/*
 * Lists the distributors and company offices found in one city or country, and lets the user open
 * either a distributor's group of rows or one entry's details. The fragment arguments choose the
 * place, whether it is matched against the city or the country column, and which of the two
 * sources are queried. init starts loader 0. onCreateLoader then builds a
 * DistributorsAndOfficesLoader from those arguments and the current search text, and
 * onLoadFinished swaps its cursor into the grid's adapter. A search change goes through
 * restartLoader, which rebuilds the query with the new text, and the item click handler reads the
 * clicked row's cnt and mltc columns to pick the next screen.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Distributor;

/**
 * Show list of distributors and offices
 */
@EFragment
@OptionsMenu(R.menu.menu_projects_list)
public class FragmentDistributorsAndOfficesList extends ParentSearchFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "FragmentDistributorsAndOfficesList";

    /**
     * Chooses the column the place is compared to, both in the query and in the click handler:
     * city (cit) when true, country (cntr) when false.
     */
    @FragmentArg
    boolean isSearchByCity;
    /**
     * Place name used as the action bar title, as the LIKE pattern of the query and as an argument
     * for the map screen.
     */
    @FragmentArg
    String locationName;

    /**
     * Together with isLtOfficesActive, selects which SELECT branches loadInBackground puts into
     * the query.
     */
    @FragmentArg
    boolean isDistributorsActive;
    @FragmentArg
    boolean isLtOfficesActive;

    // Adapter
    private AdapterDistributorsAndOffices adapterDistributorsAndOffices;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_where_to_buy_distributors_in_city;
    }

    /**
     * Wires the grid to a new adapter that has no cursor until onLoadFinished supplies one; the
     * grid shows the empty view while the adapter has no rows.
     */
    @Override
    public void initList(GridView gridView) {
        adapterDistributorsAndOffices = new AdapterDistributorsAndOffices(getActivity());
        gridView.setAdapter(adapterDistributorsAndOffices);
        gridView.setEmptyView(emptyView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Cursor c = adapterDistributorsAndOffices.getCursor();
                // Moves the adapter's cursor to the clicked row so every column read below comes
                // from that row.
                c.moveToPosition(position);

                // Any cnt other than 1 is a distributor group with several rows in this place; for
                // example, three DISTRIBUTOR rows sharing one MULTICLIENT value give cnt 3 and
                // open the list of those rows, while a single distributor row or an office (cnt
                // fixed at 1) opens its detail screen directly.
                if (c.getInt(c.getColumnIndex("cnt")) != 1) {

                    // Show offices in distributor by multiclient parameter
                    String locationName;
                    // The next screen filters on the same column, so the clicked row's own city or
                    // country is passed on.
                    if (isSearchByCity) {
                        locationName = c.getString(c.getColumnIndex("cit"));
                    } else {
                        locationName = c.getString(c.getColumnIndex("cntr"));
                    }
                    // mltc is the group's shared MULTICLIENT value; the next fragment lists the
                    // DISTRIBUTOR rows with that value in the same place.
                    FragmentOfficiesInDistributor fragment = FragmentOfficiesInDistributor_.builder()
                            .locationName(locationName)
                            .distributorKey(c.getString(c.getColumnIndex("mltc")))
                            .isCitySearch(isSearchByCity)
                            .distributorName(c.getString(c.getColumnIndex("nam")))
                            .build();
                    openFragment(fragment, R.id.containerWhereToBuy, FragmentOfficiesInDistributor.TAG);

                } else {
                    // Open office info activity; a multiclient value of "0" marks an office
                    boolean isOffice = false;
                    // A one-row distributor group keeps its real MULTICLIENT value, so it opens
                    // with isOffice false; only office rows carry mltc 0.
                    if (c.getString(c.getColumnIndex("mltc")).equals("0")) {
                        isOffice = true;
                    }
                    ActivityOfficeInfo_.intent(getActivity())
                            .distributorKey(c.getString(c.getColumnIndex("key")))
                            .isOffice(isOffice)
                            .start();
                }
                // Runs after either branch, so the keyboard closes and the search field collapses
                // whichever screen is opened.
                hideKyeboard(getActivity(), searchView);
                searchView.setIconified(true);

            }
        });
    }


    @SuppressWarnings("ConstantConditions")
    @AfterViews
    void init() {
        // The cast requires the host to be an ActionBarActivity with a support action bar.
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(locationName);

        setHasOptionsMenu(true);
        // initLoader keeps an existing loader with id 0 and its last cursor, so a recreated view
        // does not requery; only restartLoader forces a new query.
        getLoaderManager().initLoader(0, null, this);
    }


    /**
     * curSearch is read at this point, so later search text reaches the query only when
     * restartLoader makes the LoaderManager call this again.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the progress view until onLoadFinished switches back with setDataView.
        setProgressView();
        return new DistributorsAndOfficesLoader(getActivity(),
                curSearch,
                isDistributorsActive, isLtOfficesActive,
                locationName, isSearchByCity);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterDistributorsAndOffices.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // Drops the cursor the loader is releasing, so the adapter stops reading from it.
        adapterDistributorsAndOffices.swapCursor(null);
    }

    @Override
    protected int getSerachHintId() {
        return R.string.whereToBuyDistributorsOrOfficeHint;
    }


    /**
     * Discards loader 0 and runs onCreateLoader again, so the new query uses the current
     * curSearch.
     */
    @Override
    protected void restartLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        // Pops the top entry of the fragment back stack.
        getFragmentManager().popBackStack();
    }

    @OptionsItem(R.id.showProjectsOnMap)
    void onShowOnMapClick() {

       // Passes the same place and source flags as this list uses; the search text is not passed
       // on.
       ActivityMapWithDistributorsAndOfficies_.intent(getActivity())
                .isDistributorsActive(isDistributorsActive)
                .isLtOfficesActive(isLtOfficesActive)
                .isSearchByCity(isSearchByCity)
                .title(locationName)
                .locationName(locationName)
                .start();
    }


    /**
     * Builds the SQL in two stages: the constructor turns the place and the search text into WHERE
     * and AND clauses, and loadInBackground joins them with the enabled source branches.
     */
    public static final class DistributorsAndOfficesLoader extends SimpleCursorLoader {

        private String searchString;
        private String searchCityCountry;
        private boolean isLtOfficesActive = true;
        private boolean isDistributorsActive = true;

        public DistributorsAndOfficesLoader(Context context,
                                            String searchString,
                                            boolean isDistributorsActive,
                                            boolean isLtOfficesActive,
                                            String locationName,
                                            boolean isCitySearch) {
            super(context);
            this.isLtOfficesActive = isLtOfficesActive;
            this.isDistributorsActive = isDistributorsActive;
            // Single quotes are doubled so values stay inside the SQL string literals
            String escapedLocationName = String.valueOf(locationName).replace("'", "''");
            // String.valueOf turns a null place into the text null, and a name such as O'Hare
            // becomes O''Hare; without % the LIKE pattern must match the whole column value,
            // though a % or _ inside the name still acts as a wildcard.
            if (isCitySearch) {
                searchCityCountry = " WHERE cit LIKE '" + escapedLocationName + "' ";
            } else {
                searchCityCountry = " WHERE cntr LIKE '" + escapedLocationName + "' ";
            }

            // No search text adds no name filter; the text ab gives AND nam LIKE '%ab%', a
            // substring match applied by the outer query.
            if (searchString == null) {
                this.searchString = "";
            } else {
                this.searchString = " AND nam LIKE '%" + searchString.replace("'", "''") + "%'";
            }
        }

        @Override
        public Cursor loadInBackground() {

            String selectDistributors = null;
            String selectLtOffices = null;
            // This tail is applied to the combined rows, so the language filter, the name search
            // and the sort by name cover distributors and offices alike; the name search runs
            // after grouping, so cnt still counts every row of a group in the place.
            String selectGroup = " ) WHERE langg = " + MyApplication.LANG
                    + searchString
                    + " ORDER BY nam ";
            // cnt is the number of a distributor's rows (one MULTICLIENT group) in the place; an office counts 1
            String select = " SELECT _id, mltc, cntr, cit, log, nam, cnt, key, langg FROM ( ";
            if (isDistributorsActive) {
                // Grouping by MULTICLIENT and language folds a distributor's rows in the place
                // into one list entry, and _id, key, name and logo are taken from one row of the
                // group.
                selectDistributors = " SELECT DISTRIBUTOR._id,  DISTRIBUTOR.MULTICLIENT as mltc,  DISTRIBUTOR.COUNTRY as cntr,  DISTRIBUTOR.CITY as cit,  DISTRIBUTOR.LOGO1 as log, DISTRIBUTOR.NAME as nam,  COUNT(*) as cnt, DISTRIBUTOR.KEY as key, DISTRIBUTOR.LANG as langg FROM DISTRIBUTOR  "
                        + searchCityCountry + " GROUP BY mltc, langg ";
            }

            if (isLtOfficesActive) {
                // Offices take mltc 0 and cnt 1 so their columns line up with the distributor
                // branch in the UNION and the click handler can tell the two kinds apart.
                selectLtOffices = " SELECT OFFICE._id, 0  as mltc, OFFICE.COUNTRY as cntr, OFFICE.CITY as cit, OFFICE.LOGO as log, OFFICE.NAME as nam, 1 as cnt, OFFICE.KEY as key, OFFICE.LANG as langg FROM OFFICE "
                        + searchCityCountry;
            }

            // Uses only the branch whose flag is set; with both flags set, UNION merges the two
            // branches and drops duplicate rows.
            if (selectDistributors == null &&  selectLtOffices != null) {
                select +=  selectLtOffices + selectGroup;
            } else if (selectDistributors != null &&  selectLtOffices == null) {
                select +=  selectDistributors + selectGroup;
            } else {
                select += selectDistributors + " UNION " + selectLtOffices + selectGroup;
            }

            return Distributor.getRawData(select, null);
        }
    }
}

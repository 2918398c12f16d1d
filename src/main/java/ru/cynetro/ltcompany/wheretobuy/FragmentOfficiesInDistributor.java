/*
 * Lists the DISTRIBUTOR rows that share one MULTICLIENT value within one city or country; the
 * distributors-and-offices list opens it for an entry whose count is not 1. The arguments give the
 * place, whether it is a city or a country, the group key and the title. init sets the title and
 * starts loader 0, and OfficesLoader's cursor, filtered by language, group key, place and search
 * text, is swapped into the adapter. Clicking a row opens its details with isOffice false.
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

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Distributor;

@EFragment
public class FragmentOfficiesInDistributor extends ParentSearchFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "FragmentOfficiesInDistributor";

    /**
     * Place and column choice come from the clicked list row, so this query covers the same place.
     */
    @FragmentArg
    String locationName;
    @FragmentArg
    boolean isCitySearch;
    @FragmentArg
    String distributorName;
    /**
     * MULTICLIENT value shared by the group's rows; the query matches it exactly.
     */
    @FragmentArg
    String distributorKey;

    // Adapter
    private AdapterOfficies adapterOfficies;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_where_to_buy_distributors_in_city;
    }

    @Override
    public void initList(GridView gridView) {
        adapterOfficies = new AdapterOfficies(getActivity());
        gridView.setAdapter(adapterOfficies);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Cursor c = adapterOfficies.getCursor();
                // Moves to the clicked row before reading KEY; the query selects every DISTRIBUTOR
                // column, so KEY is the table's own column name.
                c.moveToPosition(position);
                ActivityOfficeInfo_.intent(getActivity())
                        .distributorKey(c.getString(c.getColumnIndex("KEY")))
                        .isOffice(false)
                        .start();
                hideKyeboard(getActivity(), searchView);
            }
        });
    }

    @AfterViews
    void init() {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(distributorName);
        setHasOptionsMenu(true);
        // initLoader keeps an existing loader 0 and its result; only restartLoader rebuilds the
        // query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setProgressView();
        // curSearch is read here, so new search text reaches the query only after restartLoader.
        return new OfficesLoader(getActivity(), curSearch, locationName, isCitySearch, distributorKey);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterOfficies.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        adapterOfficies.swapCursor(null);
    }

    @Override
    protected int getSerachHintId() {
        return R.string.whereToBuyDistributorsHint;
    }

    @Override
    protected void restartLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        // Pops the top entry of the fragment back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Adds its place filter with AND, not WHERE, because its query already opens a WHERE on
     * language and group key.
     */
    public static final class OfficesLoader extends SimpleCursorLoader {

        private String searchString;
        private String searchCityCountry;
        private String distributorKey;

        public OfficesLoader(Context context,
                             String searchString,
                             String locationName,
                             boolean isCitySearch,
                             String distributorKey) {
            super(context);
            this.distributorKey = distributorKey;
            // Single quotes are doubled so values stay inside the SQL string literals
            String escapedLocationName = String.valueOf(locationName).replace("'", "''");
            // A null place becomes the text null and O'Hare becomes O''Hare; a % or _ in the name
            // still acts as a LIKE wildcard.
            if (isCitySearch) {
                searchCityCountry = " AND city LIKE '" + escapedLocationName + "' ";
            } else {
                searchCityCountry = " AND country LIKE '" + escapedLocationName + "' ";
            }

            // The search matches the location column, not the name; the text ab adds AND location
            // LIKE '%ab%'.
            if (searchString == null) {
                this.searchString = "";
            } else {
                this.searchString = " AND location LIKE '%" + searchString.replace("'", "''") + "%'";
            }
        }

        @Override
        public Cursor loadInBackground() {

            // Final query: language, exact group key, place, optional location search, sorted by
            // NAME; a null distributorKey turns into the literal text null.
            return Distributor.getRawData("SELECT * FROM DISTRIBUTOR WHERE LANG = " + MyApplication.LANG
                    + " AND MULTICLIENT = '" + String.valueOf(distributorKey).replace("'", "''") + "' "
                    + searchCityCountry
                    + searchString
                    + " ORDER BY NAME", null);
        }
    }
}

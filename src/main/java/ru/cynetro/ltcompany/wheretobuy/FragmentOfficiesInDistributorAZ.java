/*
 * Lists every DISTRIBUTOR row of one MULTICLIENT group in the current language, in all places,
 * sorted by city and then name. Unlike FragmentOfficiesInDistributor it takes no place argument.
 * init sets the group name as the title and starts loader 0, and OfficesLoader's cursor is swapped
 * into the adapter; search changes rebuild the query through restartLoader. The map menu item
 * opens the group's map by its key, and clicking a row opens its details with isOffice false.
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
import ru.cynetro.ltcompany.utils.Log;

@EFragment
@OptionsMenu(R.menu.menu_projects_list)
public class FragmentOfficiesInDistributorAZ extends ParentSearchFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "FragmentOfficiesInDistributorAZ";

    @FragmentArg
    String distributorName;
    /**
     * MULTICLIENT value of the group; the query matches it exactly and the map screen receives it
     * as multiclientKey.
     */
    @FragmentArg
    String distributorKey;

    // Adapter
    private AdapterOfficiesAZ adapterOfficies;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_where_to_buy_distributors_in_city;
    }

    @Override
    public void initList(GridView gridView) {
        adapterOfficies = new AdapterOfficiesAZ(getActivity());
        gridView.setAdapter(adapterOfficies);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Cursor c = adapterOfficies.getCursor();
                // Moves to the clicked row so KEY, one of the table columns selected by *, is read
                // from it.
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
        // initLoader keeps an existing loader 0 and its result; a new query needs restartLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setProgressView();
        // Only the search text and the group key shape this query.
        return new OfficesLoader(getActivity(), curSearch, distributorKey);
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
        // Discards loader 0 so onCreateLoader runs again with the current curSearch.
        getLoaderManager().restartLoader(0, null, this);
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        getFragmentManager().popBackStack();
    }

    @OptionsItem(R.id.showProjectsOnMap)
    void onShowOnMapClick() {
        Log.d("click");
        // Only the title and the group key are passed; the search text plays no part in the map
        // request.
        ActivityMapWithDistributorsAndOfficiesAZ_.intent(getActivity())
                .title(distributorName)
                .multiclientKey(distributorKey)
                .start();
    }

    /**
     * Has no place filter, so the search clause is the only optional part of the WHERE.
     */
    public static final class OfficesLoader extends SimpleCursorLoader {

        private String searchString;
        private String distributorKey;

        public OfficesLoader(Context context, String searchString, String distributorKey) {
            super(context);
            this.distributorKey = distributorKey;

            // No search text adds nothing; the text ab adds AND NAME LIKE '%ab%', matched against
            // the raw name rather than the collapsed nam.
            if (searchString == null) {
                this.searchString = "";
            } else {
                // Single quotes are doubled so the value stays inside the SQL string literal
                this.searchString = " AND NAME LIKE '%" + searchString.replace("'", "''") + "%'";
            }
        }

        /**
         * Sorting by CITY first keeps each place's rows together, and rows in the same city are
         * then ordered by nam; a null distributorKey turns into the literal text null.
         */
        @Override
        public Cursor loadInBackground() {

            // nam is the name with double spaces collapsed, used for sorting
            return Distributor.getRawData("SELECT *, REPLACE(NAME, '  ', ' ') as nam"
                    + " FROM DISTRIBUTOR"
                    + " WHERE LANG = " + MyApplication.LANG
                    + " AND MULTICLIENT = '" + String.valueOf(distributorKey).replace("'", "''") + "' "
                    + searchString
                    + " ORDER BY CITY, nam", null);
        }
    }
}

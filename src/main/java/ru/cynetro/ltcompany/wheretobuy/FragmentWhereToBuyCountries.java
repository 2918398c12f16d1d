/*
 * Lists countries that have distributors, offices or both as a searchable grid. Two toggle labels
 * choose which sources count, and a third link opens an A-to-Z distributor list. The toggle flags
 * live in instance state, and each change restarts loader 0. Its CountriesLoader turns the flags
 * and current search into raw SQL that yields one row per country with a row count, and the result
 * is swapped into AdapterCountries. Tapping a country opens either its outlet list directly or a
 * city grid, depending on that count, and passes both flags on.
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
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Distributor;

@EFragment
public class FragmentWhereToBuyCountries extends ParentSearchFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "FragmentWhereToBuyCountries";

    @ViewById
    TextView textViewWhereToBuyLtOffices;

    @ViewById
    TextView textViewWhereToBuyDistributors;

    /**
     * Both flags start true, and the click handlers never let both become false, so every query
     * reads at least one table.
     */
    @InstanceState
    boolean isLtOfficesActive = true;
    @InstanceState
    boolean isDistributorsActive = true;

    private AdapterCountries adapterCountries;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_where_to_buy_countries;
    }

    @Override
    public void initList(GridView gridView) {
        // The adapter starts empty and receives its cursor in onLoadFinished.
        adapterCountries = new AdapterCountries(getActivity());
        gridView.setAdapter(adapterCountries);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = adapterCountries.getCursor();
                c.moveToPosition(position);
                // distCount is the number of matching rows for the country. With 10 or fewer, for
                // example 7, the outlet list opens straight away, searched by country. With 11 or
                // more, the city grid opens first.
                if (c.getInt(c.getColumnIndex("distCount")) <= 10) {
                    FragmentDistributorsAndOfficesList fragment = FragmentDistributorsAndOfficesList_
                            .builder()
                            .isDistributorsActive(isDistributorsActive)
                            .isLtOfficesActive(isLtOfficesActive)
                            .isSearchByCity(false)
                            .locationName(c.getString(c.getColumnIndex("countr")))
                            .build();
                    openFragment(fragment, R.id.containerWhereToBuy, "FragmentDistributorsAndOfficesList");
                } else {
                    FragmentWhereToBuyCities fragment = FragmentWhereToBuyCities_
                            .builder()
                            .countryName(c.getString(c.getColumnIndex("countr")))
                            .isDistributorsActive(isDistributorsActive)
                            .isLtOfficesActive(isLtOfficesActive)
                            .build();
                    openFragment(fragment, R.id.containerWhereToBuy, FragmentWhereToBuyCities.TAG);
                }
                // Closes the keyboard and collapses the search view on either path, so the search
                // field does not stay expanded over the new fragment.
                hideKyeboard(getActivity(), searchView);
                searchView.setIconified(true);
            }
        });
    }

    @AfterViews
    void init() {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.whereToBuyTitle));
        ab.setIcon(R.drawable.ic_square_menu_action_bar);
        setHasOptionsMenu(true);
        // Draws the toggles from the restored flags before the first load.
        setViewOfSwithButtons();
        hideKyeboard(getActivity(), emptyView);
        // The grid shows emptyView whenever the adapter has no rows.
        gridView.setEmptyView(emptyView);
        // Loader id 0 is shared by the toggles and restartLoader. After recreation, initLoader
        // reuses an existing loader with that id.
        getLoaderManager().initLoader(
                0,      // The ID of the Loader
                null,   // Parameters to pass to the loader
                this);
    }

    @Click(R.id.textViewWhereToBuyAtoZ)
    void onDaistributorsAZClick() {
        FragmentDistributorsAZ fragment = FragmentDistributorsAZ_.builder().build();
        openFragment(fragment, R.id.containerWhereToBuy, "FragmentDistributorsAZ");
    }

    @Click(R.id.textViewWhereToBuyDistributors)
    void onDistributorsClick() {
        // Toggles only if offices are on or distributors are off, so turning off the last active
        // source is ignored. For example, with offices off and distributors on, a tap leaves
        // distributors on. The query is then rerun with the new flag and the labels are redrawn.
        if (isLtOfficesActive || !isDistributorsActive) {
            isDistributorsActive = !isDistributorsActive;
            getLoaderManager().restartLoader(0, null, this);
            setViewOfSwithButtons();
        }
    }

    @Click(R.id.textViewWhereToBuyLtOffices)
    void onOfficesClick() {
        // Same rule, mirrored for offices: this flag can be switched off only while distributors
        // remain on.
        if (isDistributorsActive || !isLtOfficesActive) {
            isLtOfficesActive = !isLtOfficesActive;
            getLoaderManager().restartLoader(0, null, this);
            setViewOfSwithButtons();
        }
    }

    void setViewOfSwithButtons() {
        // An active filter gets the checked icon and title color, an inactive one the unchecked
        // icon and description color.
        if (isLtOfficesActive) {
            textViewWhereToBuyLtOffices.setCompoundDrawablesWithIntrinsicBounds(R.drawable.where_to_buy_check_selected, 0, 0, 0);
            textViewWhereToBuyLtOffices.setTextColor(getResources().getColor(R.color.itemTitles));
        } else {
            textViewWhereToBuyLtOffices.setCompoundDrawablesWithIntrinsicBounds(R.drawable.where_to_buy_notselected, 0, 0, 0);
            textViewWhereToBuyLtOffices.setTextColor(getResources().getColor(R.color.itemDescriptions));
        }

        if (isDistributorsActive) {
            textViewWhereToBuyDistributors.setCompoundDrawablesWithIntrinsicBounds(R.drawable.where_to_buy_check_selected, 0, 0, 0);
            textViewWhereToBuyDistributors.setTextColor(getResources().getColor(R.color.itemTitles));
        } else {
            textViewWhereToBuyDistributors.setCompoundDrawablesWithIntrinsicBounds(R.drawable.where_to_buy_notselected, 0, 0, 0);
            textViewWhereToBuyDistributors.setTextColor(getResources().getColor(R.color.itemDescriptions));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Shows the progress state until onLoadFinished switches to the data view.
        setProgressView();
        return new CountriesLoader(getActivity(), curSearch, isDistributorsActive, isLtOfficesActive);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterCountries.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        adapterCountries.swapCursor(null);
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        // Home closes the whole activity rather than popping a fragment.
        getActivity().finish();
    }

    @Override
    protected int getSerachHintId() {
        return R.string.whereToBuyCountryHint;
    }

    @Override
    protected void restartLoader() {
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Builds one grouped query over DISTRIBUTOR, OFFICE or both, using the flags and search text
     * fixed at construction, so any change needs a new loader.
     */
    public static final class CountriesLoader extends SimpleCursorLoader {
        private String searchString;
        private boolean isLtOfficesActive = true;
        private boolean isDistributorsActive = true;

        public CountriesLoader(Context context, String search, boolean isDistributorsActive, boolean isLtOfficesActive) {
            super(context);
            this.isLtOfficesActive = isLtOfficesActive;
            this.isDistributorsActive = isDistributorsActive;
            if (search == null) {
                searchString = "";
            } else {
                // Search text Fra becomes AND countr LIKE '%Fra%', with single quotes doubled.
                searchString = " AND countr LIKE '%" + search.replace("'", "''") + "%'";
            }
        }

        @Override
        public Cursor loadInBackground() {
            String selectDistributors = null;
            String selectLtOffices = null;
            String selectUnion;
            // Closes the FROM ( opened by prefix, then filters by language, the search and a
            // non-empty country, and groups per country in name order.
            String selectGroup = ") WHERE " +
                    "lngg = " + MyApplication.LANG + searchString + " AND countr != ''" + " " +
                    " GROUP BY countr" +
                    " ORDER BY countr";
            // COUNT(countr) counts the rows in each country group and feeds distCount. _id and
            // lngg come from one row of the group.
            String prefix = "SELECT _id, lngg,  countr, COUNT (countr) as distCount" +
                    " FROM (";

            if (isDistributorsActive) {
                selectDistributors = "SELECT " +
                        "DISTRIBUTOR._id, DISTRIBUTOR.LANG as lngg, DISTRIBUTOR.COUNTRY as countr" +
                        " FROM DISTRIBUTOR ";
            }

            if (isLtOfficesActive) {
                selectLtOffices = "SELECT " +
                        "OFFICE._id, OFFICE.LANG as lngg, OFFICE.COUNTRY as countr" +
                        " FROM OFFICE ";
            }

            if (selectDistributors == null && selectLtOffices != null) {
                // Only one source on: prefix wraps that single SELECT, and selectGroup closes the
                // parenthesis.
                selectUnion = prefix + selectLtOffices + selectGroup;
            } else if (selectDistributors != null && selectLtOffices == null) {
                selectUnion = prefix + selectDistributors + selectGroup;
            } else {
                // There is no inner subquery here because prefix already wraps the UNION. UNION ALL
                // keeps a distributor and an office that share _id, language and country apart.
                selectUnion = prefix + selectDistributors + " UNION ALL " + selectLtOffices + selectGroup;
            }

            // Runs the assembled SQL with no bind arguments, because all values are already
            // inlined.
            return Distributor.getRawData(selectUnion, null);
        }
    }
}

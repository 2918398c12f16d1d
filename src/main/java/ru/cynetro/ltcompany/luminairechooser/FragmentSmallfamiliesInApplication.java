/*
 * Shows the small families that belong to one application key in a grid and opens the luminaire
 * list of a family when it is tapped. After the views are bound, init sets the title, the empty
 * view, the adapter and the click listener, then starts loader 0. onCreateLoader builds a
 * ProductsInCategoryLoader from the fragment arguments and the current search text, and
 * onLoadFinished swaps its cursor into the adapter. restartLoader reruns the query when the search
 * changes, and energy calculation mode filters families by luminaire price in the chosen currency.
 */
package ru.cynetro.ltcompany.luminairechooser;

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
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.AdapterNewProducts;

@EFragment
public class FragmentSmallfamiliesInApplication extends ParentSearchFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = "FragmentSmallfamiliesInApplication";

    @ViewById(android.R.id.empty)
    View emptyView;

    @FragmentArg("title")
    String title;

    @FragmentArg
    String applicationKey;

    @FragmentArg
    String currency;

    /**
     * Picks the query branch in the loader and is passed on to the family screen.
     */
    @FragmentArg
    boolean isEnergCalc = false;


    /**
     * Created with a null cursor; it gets rows only from onLoadFinished.
     */
    private AdapterNewProducts adapterNewProducts;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_products_in_category;
    }

    /**
     * Left empty; the grid is set up in init instead.
     */
    @Override
    public void initList(GridView gridView) {

    }

    @AfterViews
    void init() {

        setHasOptionsMenu(true);
        // The cast needs the host to be an ActionBarActivity, otherwise a ClassCastException is
        // thrown.
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(title);

        // The empty view is shown whenever the adapter has no rows, including before the first
        // load ends.
        gridView.setEmptyView(emptyView);
        adapterNewProducts = new AdapterNewProducts(getActivity(), null);
        gridView.setAdapter(adapterNewProducts);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps directly to a cursor row, so moving the cursor to it
                // reads the tapped family.
                Cursor c = adapterNewProducts.getCursor();
                c.moveToPosition(position);
                // The KEY and TITLE columns read here must stay in the loader's SELECT list.
                openFragment(FragmentLumsInSmallFamily_.builder().smallFamilyKey(c.getString(c.getColumnIndex("KEY")))
                        .title(c.getString(c.getColumnIndex("TITLE"))).currency(currency).isEnergCalc(isEnergCalc).build(), R.id.container, FragmentLumsInSmallFamily.TAG);


            }
        });

        // Id 0 is shared with restartLoader; initLoader reuses an existing loader with that id
        // instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress view is shown for each new loader and replaced by setDataView when it
        // finishes or resets.
        setProgressView();
        return new ProductsInCategoryLoader(getActivity(), curSearch, applicationKey, isEnergCalc, currency);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterNewProducts.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // Passing null detaches the adapter from the cursor the loader is giving up.
        adapterNewProducts.swapCursor(null);

    }


    @Override
    protected int getSerachHintId() {
        return R.string.searchHint;
    }

    @Override
    protected void restartLoader() {
        // Discards the current loader so onCreateLoader runs again and reads curSearch anew.
        getLoaderManager().restartLoader(0, null, this);
    }

    @OptionsItem(android.R.id.home)
    public void homeSelected() {
        getFragmentManager().popBackStack();
    }


    /**
     * All query inputs are fixed in the constructor, so a different search or currency needs a new
     * loader instance.
     */
    public static final class ProductsInCategoryLoader extends SimpleCursorLoader {

        private String applicationKey;
        private String searchString;
        private boolean isEnergCalc;
        private String currency;


        public ProductsInCategoryLoader(Context context, String searchString, String applicationKey, boolean isEnergCalc, String currency) {
            super(context);
            this.applicationKey = applicationKey;
            this.isEnergCalc = isEnergCalc;
            this.currency = currency;

            // A null search gives an empty clause, so nothing extra is appended; the search O'Neil
            // becomes " AND SMALL_FAMILY.TITLE LIKE '%O''Neil%'".
            if (searchString == null)
                this.searchString = "";
            else
                // quotes are doubled so the search text stays inside the SQL literal
                this.searchString = " AND SMALL_FAMILY.TITLE LIKE '%" + searchString.replace("'", "''") + "%'";

        }


        @Override
        public Cursor loadInBackground() {

            Cursor cursor;
            if (isEnergCalc) {
                final String currencyString;
                // In this mode currency must be non-null. Only an exact match with the rouble
                // label selects the rouble price column; any other text selects the euro column.
                if (currency.equals(getContext().getString(R.string.energCalcRub))) {
                    currencyString = " LUMINAIREPRICERUB != 0 ";
                } else
                    currencyString = " LUMINAIREPRICEEUR != 0 ";
                // The join with GROUP BY KEY gives one row per family, and the price condition
                // keeps only families with at least one luminaire priced above zero in that
                // currency. Sensor families are excluded in this branch only.
                cursor = SmallFamily.getRawData(
                        "SELECT SMALL_FAMILY._id, SMALL_FAMILY.KEY, SMALL_FAMILY.EXTENDEDTITLE_PARSED, SMALL_FAMILY.PHOTO_PARSED, SMALL_FAMILY.TITLE" +
                                " FROM SMALL_FAMILY" +
                                " LEFT JOIN LUMINAIRE ON LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY" +
                                "  WHERE SMALL_FAMILY.APPLICATIONID = '" + applicationKey + "' " +
                                " AND SMALL_FAMILY.SITEREPRESENTTYPE != 'sensor' " +
                                " AND SMALL_FAMILY.LANG = " + MyApplication.LANG +
                                " AND " + currencyString +
                                searchString + " GROUP BY SMALL_FAMILY.KEY" +
                                " ORDER BY SMALL_FAMILY.TITLE", null);
            } else {
                // Keeps families with at least one luminaire whose usage coefficient is not empty;
                // sensor families are not filtered out here.
                cursor = SmallFamily.getRawData(
                        "SELECT SMALL_FAMILY._id, SMALL_FAMILY.KEY, SMALL_FAMILY.EXTENDEDTITLE_PARSED, SMALL_FAMILY.PHOTO_PARSED, SMALL_FAMILY.TITLE" +
                                " FROM SMALL_FAMILY" +
                                " LEFT JOIN LUMINAIRE ON LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY" +
                                "  WHERE SMALL_FAMILY.APPLICATIONID = '" + applicationKey + "'" +
                                " AND SMALL_FAMILY.LANG = " + MyApplication.LANG +
                                " AND LUMINAIRE.USAGECOEFFICIENT_PARSED != ''" +
                                searchString + " GROUP BY SMALL_FAMILY.KEY" +
                                " ORDER BY SMALL_FAMILY.TITLE", null);
            }
            return cursor;
        }
    }

}

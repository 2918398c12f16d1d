/*
 * Lists the products of one small family in a grid, read from the SMALL_FAMILY table by a cursor
 * loader, with a search box in the options menu that narrows the titles. The fragment args choose
 * which column to match and the value it must equal. Each text change stores the query in
 * curSearch and restarts loader 0, and the new ProductsInCategoryLoader reads curSearch when it is
 * created. The loader callbacks switch between the progress and data views and swap the cursor
 * into the adapter. Tapping a cell reads KEY and TITLE from that cursor row to open the product.
 */
package ru.cynetro.ltcompany.products.chooseproduct;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.AdapterNewProducts;

@EFragment
public class FragmentProductsInCategory extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    public static final String TAG = "FragmentProductsInCategory";

    @ViewById(android.R.id.empty)
    View emptyView;

    @FragmentArg("title")
    String title;

    @FragmentArg("smallFamilySelectFieldTitle")
    String smallFamilySelectFieldTitle;

    @FragmentArg("smallFamilySelectFieldValue")
    String smallFamilySelectFieldValue;

    protected SearchView searchView;
    protected MenuItem item;

    /**
     * Kept across recreation, so the search box can be reopened and the loader keeps the same
     * filter; null means no title filter.
     */
    @InstanceState
    protected String curSearch;

    private AdapterNewProducts adapterNewProducts;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_products_in_category;
    }

    @Override
    public void initList(GridView gridView) {
        // Needed so onCreateOptionsMenu runs and the search item is added.
        setHasOptionsMenu(true);
        gridView.setEmptyView(emptyView);
        // The adapter starts without a cursor; rows appear only after onLoadFinished.
        adapterNewProducts = new AdapterNewProducts(getActivity(), null);
        gridView.setAdapter(adapterNewProducts);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the cursor row, so the tapped cell's KEY
                // and TITLE are read from the adapter's current cursor.
                Cursor c = adapterNewProducts.getCursor();
                c.moveToPosition(position);
                openProductInfo(c.getString(c.getColumnIndex("KEY")), c.getString(c.getColumnIndex("TITLE")), getActivity());
            }
        });
    }

    @AfterViews
    void init() {
        // set title from extra to ActionBar
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        ab.setTitle(title);
        gridView.setEmptyView(emptyView);
        // initLoader reuses an existing loader 0 and its result after recreation, while
        // onQueryTextChange uses restartLoader to discard it for a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Progress shows whenever a new loader is built, both on first load and on every query
        // change; the finish and reset callbacks switch back to the data view.
        setProgressView();
        return new ProductsInCategoryLoader(getActivity(), smallFamilySelectFieldTitle, smallFamilySelectFieldValue, curSearch);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapterNewProducts.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // The cursor is detached because the loader is about to release it.
        adapterNewProducts.swapCursor(null);
    }

    protected void createSearchMenuItem(Menu menu) {
        item = menu.findItem(R.id.item_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.searchHint));
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setTextColor(getActivity().getResources().getColor(R.color.itemTitles));
        et.setHintTextColor(getActivity().getResources().getColor(R.color.itemDescriptions));
        // Restores a search that survived recreation: the box is expanded and the saved text is
        // put back. setQuery fires onQueryTextChange, which restarts the loader with the same
        // query.
        if (!TextUtils.isEmpty(curSearch)) {
            searchView.setIconified(false);
            searchView.setQuery(curSearch, true);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes null so the loader drops the LIKE clause entirely instead of matching
        // "%%".
        curSearch = TextUtils.isEmpty(newText) ? null : newText;
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is consumed without action, since filtering already happens on every change.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_choose_product, menu);
        super.onCreateOptionsMenu(menu, inflater);

        createSearchMenuItem(menu);
    }

    /**
     * A static class, so it holds no reference to the fragment. Its filter inputs are fixed at
     * construction, so a new search needs a new loader.
     */
    public static final class ProductsInCategoryLoader extends SimpleCursorLoader {

        private String smallFamilySelectFieldTitle;
        private String smallFamilySelectFieldValue;
        private String searchString;

        public ProductsInCategoryLoader(Context context, String smallFamilySelectFieldTitle, String smallFamilySelectFieldValue, String searchString) {
            super(context);
            this.smallFamilySelectFieldTitle = smallFamilySelectFieldTitle;
            this.smallFamilySelectFieldValue = smallFamilySelectFieldValue;
            this.searchString = searchString;
        }

        @Override
        public Cursor loadInBackground() {
            // A column name cannot be bound as a parameter, so it is quoted as an identifier; the
            // value and pattern go in as ? arguments. Example: with title GROUP, value 5 and
            // search ab this gives WHERE LANG = … AND "GROUP" = ? AND TITLE LIKE ? ORDER BY TITLE,
            // with args 5 and %ab%.
            String sql = "SELECT _id, KEY, TITLE, EXTENDEDTITLE_PARSED, PHOTO_PARSED FROM SMALL_FAMILY WHERE LANG = " + MyApplication.LANG + " AND " +
                    quoteIdentifier(smallFamilySelectFieldTitle) + " = ?";
            String[] args;
            if (searchString == null) {
                // String.valueOf turns a null value into the text "null".
                args = new String[]{String.valueOf(smallFamilySelectFieldValue)};
            } else {
                sql += " AND TITLE LIKE ?";
                args = new String[]{String.valueOf(smallFamilySelectFieldValue), "%" + searchString + "%"};
            }
            sql += " ORDER BY TITLE";
            return SmallFamily.getRawData(sql, args);
        }

        private static String quoteIdentifier(String name) {
            // Wraps the name in double quotes and doubles any embedded ones, so a"b becomes
            // "a""b"; null becomes "null" in quotes.
            return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
        }
    }

}

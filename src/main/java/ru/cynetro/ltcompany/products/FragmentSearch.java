/*
 * Runs a live product search. A SearchView in the action bar restarts loader 0 on every text
 * change, using the text saved in curSearch. The loader joins small families with their luminaires
 * and returns rows whose family or luminaire title contains the text. Tapping a row opens the
 * luminaire, or the family when the row has no luminaire. Tapping a header opens the family stored
 * in its tags. curSearch is kept in the instance state and put back into the SearchView when the
 * menu is built again.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.utils.Log;

@EFragment
public class FragmentSearch extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    public AdapterSearchSmallFamulyAndLuminaries adapter;
    /**
     * Null whenever the field is empty, so that the loader returns an empty cursor instead of
     * querying.
     */
    @InstanceState
    String curSearch;
    protected MenuItem item;
    protected SearchView searchView;
    /**
     * The SearchView's inner text field, looked up in createSearchMenuItem.
     */
    private EditText etSearch;
    /**
     * Shown by the grid when the adapter has no rows, with text that changes depending on whether
     * anything was typed.
     */
    TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initList(GridView gridView) {
        ((StickyGridHeadersGridView) gridView).setAreHeadersSticky(false);
        adapter = new AdapterSearchSmallFamulyAndLuminaries(getActivity(), null);
        gridView.setAdapter(adapter);
    }

    @AfterViews
    void init() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.serarchTitle);
        // Without this, onCreateOptionsMenu is not called and the search field never appears.
        setHasOptionsMenu(true);

        // On first start curSearch is null, so the first load returns an empty cursor and the
        // empty hint is shown.
        getLoaderManager().initLoader(0, null, this);

        emptyView = (TextView) getView().findViewById(android.R.id.empty);
        emptyView.setText(getString(R.string.searchEmptyEnter));
        gridView.setEmptyView(emptyView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(position);

                // The LEFT JOIN leaves l_key null for families with no luminaire, and isEmpty is
                // true for null. Such rows open the family alone, and other rows open the specific
                // luminaire.
                if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("l_key")))) {
                    openProductInfo(cursor.getString(cursor.getColumnIndex("sf_key")), cursor.getString(cursor.getColumnIndex("sf_title")), getActivity());
                } else {
                    openProductInfo(cursor.getString(cursor.getColumnIndex("sf_key")), cursor.getString(cursor.getColumnIndex("sf_title")), cursor.getString(cursor.getColumnIndex("l_key")));
                }
            }
        });

        ((StickyGridHeadersGridView) gridView).setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(AdapterView<?> parent, View view, long id) {
                // The family key and title are read from the header view's tags, stored under
                // these two view ids.
                String key = (String) view.getTag(R.id.textViewSmallFamilyDescription);
                String title = (String) view.getTag(R.id.textViewSmallFamiliTitle);
                // Headers that lack either tag are ignored.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title)) {
                    openProductInfo(key, title, getActivity());
                }
            }
        });
    }

    /**
     * Search results
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setProgressView();
        // curSearch is read at creation time, which is why each text change restarts the loader
        // instead of reusing it.
        return new SearchCursorLoader(getActivity(), curSearch);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapter.swapCursor(data);

        // An empty result, including the one returned for a null search, brings the keyboard back
        // so the user can type again.
        if (data.getCount() == 0) {
            Log.d("showKeyboard");
            Utils.showKeyboard(getActivity(), etSearch);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        adapter.swapCursor(null);
    }

    /**
     * Called from onCreateOptionsMenu after the menu is inflated, because it looks up item_search
     * in that menu.
     */
    protected void createSearchMenuItem(Menu menu) {
        item = menu.findItem(R.id.item_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.searchScreenSearchHint));

        // The text field is looked up by the support SearchView's own id so its IME options and
        // colours can be set.
        etSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        // Stops the full-screen extract editor from covering the results in landscape.
        etSearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etSearch.setTextColor(getActivity().getResources().getColor(R.color.itemTitles));
        etSearch.setHintTextColor(getActivity().getResources().getColor(R.color.itemDescriptions));

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only Done is consumed, and it hides the keyboard. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKyeboard(getActivity(), etSearch);
                    handled = true;
                }
                return handled;
            }
        });
        // A restored query is put back into the field. Otherwise the view is expanded so that it
        // is ready for typing.
        if (!TextUtils.isEmpty(curSearch)) {
            searchView.setQuery(curSearch, true);
        } else {
            searchView.setIconified(false);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is normalised to null, which the loader treats as no search.
        curSearch = TextUtils.isEmpty(newText) ? null : newText;


        // An empty query shows the enter-text hint. A non-empty one shows the no-results text if
        // the grid ends up empty.
        if (TextUtils.isEmpty(curSearch)) {
            emptyView.setText(getString(R.string.searchEmptyEnter));
        } else {
            emptyView.setText(getString(R.string.searcgNoResults));
        }
        // Discards the current loader and builds a new one through onCreateLoader with the updated
        // curSearch.
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Searching already happens as the text changes, so submit only marks the event as
        // handled.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_choose_product, menu);
        // The menu is inflated before the search item is looked up, because createSearchMenuItem
        // needs it in place.
        super.onCreateOptionsMenu(menu, inflater);
        createSearchMenuItem(menu);
    }

    /**
     * Holds the search text with single quotes escaped and trimmed, as set up in the constructor.
     */
    public static final class SearchCursorLoader extends SimpleCursorLoader {

        private String searchString;

        public SearchCursorLoader(Context context, String searchString) {
            super(context);
            // Doubles each single quote so the text stays inside the SQL string literal, for
            // example it's becomes it''s.
            if (searchString != null && searchString.contains("'")) {
                searchString = searchString.replaceAll("'", "''");
            }
            // Trimming happens after escaping. Whitespace-only input becomes an empty string
            // rather than null, so LIKE '%%' matches every title.
            this.searchString = (searchString != null) ? searchString.trim() : searchString;
        }

        @Override
        public Cursor loadInBackground() {
            // No search text finds nothing.
            if (searchString == null) {
                return new MatrixCursor(new String[]{"_id"});
            }
            // The LEFT JOIN keeps families that have no luminaire, and the language is bound as a
            // parameter. Rows need a family photo and a family or luminaire title containing the
            // text. They are ordered by the luminaire's family key, then the family and luminaire
            // titles.
            return SmallFamily.getRawData("SELECT DISTINCT SMALL_FAMILY.KEY as sf_key, LUMINAIRE.KEY as l_key, SMALL_FAMILY.TITLE as sf_title, LUMINAIRE.TITLE as l_title, " +
                    "LUMINAIRE.SMALLFAMILYID as l_sf_key, SMALL_FAMILY._id, LUMINAIRE._id, " +
                    "SMALL_FAMILY.PHOTO_PARSED as sf_photo, SMALL_FAMILY.EXTENDEDTITLE_PARSED as sf_descr, SMALL_FAMILY.DESCRIPTION_PARSED as sf_descr_full " +
                    "FROM SMALL_FAMILY " +
                    "LEFT JOIN LUMINAIRE ON LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY AND LUMINAIRE.LANG = SMALL_FAMILY.LANG " +
                    "WHERE SMALL_FAMILY.LANG = ? AND sf_photo != '' AND (l_title LIKE '%" + searchString + "%' OR sf_title LIKE '%" + searchString + "%') ORDER BY l_sf_key, sf_title, l_title", new String[]{String.valueOf(MyApplication.LANG)});
        }
    }

}

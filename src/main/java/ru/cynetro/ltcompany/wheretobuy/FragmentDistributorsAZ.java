/*
 * Lists distributors in the current language, one row per MULTICLIENT group, with a letter index
 * beside the grid. The loader runs the query in the background and refills the alphabet list it
 * shares with the fragment. onLoadFinished then swaps the cursor in and rebuilds one letter view
 * per entry. Scrolling underlines the letter of the stuck header, and touching the index jumps the
 * grid to a letter. A tap on a group with more than one row opens its office list; a single row
 * opens the info screen. A new search text restarts the loader.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.AdapterDistributorsAZ;

@EFragment
public class FragmentDistributorsAZ extends ParentSearchFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "FragmentDistributorsAZ";

    @ViewById(R.id.quickscroll)
    LinearLayout quickScroll;

    @InstanceState
    ArrayList<Character> alphabet = new ArrayList<Character>();

    private AdapterDistributorsAZ adapter;
    /**
     * Index of the letter view currently underlined, so the next scroll can reset it.
     */
    private int lastCharacterPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_distributors_az;
    }

    @Override
    public void initList(GridView gridView) {
        setHasOptionsMenu(true);
        adapter = new AdapterDistributorsAZ(getActivity());

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // index stays 0 when there is no stuck header. It also stays 0 when the header
                // text is empty, since charAt then throws a subclass of IndexOutOfBoundsException
                // that is caught.
                if (alphabet != null) {
                    int index = 0;
                    TextView v = (TextView) ((StickyGridHeadersGridView) gridView).getStickiedHeader();
                    if (v != null) {
                        try {
                            index = alphabet.indexOf(v.getText().charAt(0));
                        } catch (IndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                    }
                    TextView child = (TextView) quickScroll.getChildAt(lastCharacterPosition);
                    if (child != null) {
                        // Resetting to ANTI_ALIAS_FLAG removes the underline from the old letter
                        // before the current one is marked. After a search with fewer letters the
                        // old position may be gone, which leaves nothing to reset.
                        child.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                    }
                    child = (TextView) quickScroll.getChildAt(index);
                    // The null check skips this until the index has been built, and while the
                    // letters the loader refills do not match the views yet (index -1 or past them).
                    if (child != null) {
                        child.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // A phone in landscape keeps the smaller text size that onLoadFinished
                        // gave these letters.
                        if (!Utils.isItTablet(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            child.setTextSize(9);
                        }
                        lastCharacterPosition = index;
                    }
                }
            }
        });

        gridView.setAdapter(adapter);
    }

    @AfterViews
    void init() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.ic_square_menu_action_bar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.whereToBuyTitle);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid positions are used directly as cursor positions.
                Cursor c = adapter.getCursor();
                c.moveToPosition(position);

                // cnt is the number of DISTRIBUTOR rows sharing this MULTICLIENT. Any count other
                // than 1 opens a list filtered by that MULTICLIENT value, while a single row goes
                // straight to its details.
                if (c.getInt(c.getColumnIndex("cnt")) != 1) {
                    FragmentOfficiesInDistributorAZ fragment = FragmentOfficiesInDistributorAZ_
                            .builder()
                            .distributorKey(c.getString(c.getColumnIndex("MULTICLIENT")))
                            .distributorName(c.getString(c.getColumnIndex("OFFICIALNAME")))
                            .build();

                    openFragment(fragment, R.id.containerWhereToBuy, "FragmentOfficiesInDistributorAZ");
                } else {
                    boolean isOffice = false;
                    // A MULTICLIENT of "0" marks the row as an office, so the info screen reads
                    // the office table.
                    if (c.getString(c.getColumnIndex("MULTICLIENT")).equals("0")) {
                        isOffice = true;
                    }
                    ActivityOfficeInfo_.intent(getActivity())
                            .distributorKey(c.getString(c.getColumnIndex("KEY")))
                            .isOffice(isOffice)
                            .start();
                }
            }
        });

        // Loader id 0 is the only loader here, and restartLoader reuses it for searches.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress view stays up until onLoadFinished or onLoaderReset switches back to the
        // data view.
        setProgressView();
        // curSearch is read once here, so a changed search needs restartLoader to take effect.
        return new DistributorsCursorLoader(getActivity(), alphabet, curSearch);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapter.swapCursor(data);

        // The letter views are rebuilt on each load, because the loader may have changed the
        // alphabet for a new search.
        quickScroll.removeAllViews();
        if (alphabet != null) {
            for (final Character character : alphabet) {
                LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every letter has weight 1, so the letters split the column height evenly, which
                // the touch math below relies on.
                textparams.weight = 1;
                TextView textview = new TextView(getActivity());
                textview.setLayoutParams(textparams);
                textview.setGravity(Gravity.CENTER_HORIZONTAL);
                textview.setText(Character.toString(character));
                textview.setTextColor(Color.WHITE);
                textview.setGravity(Gravity.CENTER);

                if (!Utils.isItTablet(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    textview.setTextSize(9);
                }
                quickScroll.addView(textview);

            }
        }

        // The listener always returns true, consuming every event including ACTION_DOWN, so the
        // following moves and the final up keep arriving here.
        quickScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE) {

                    float sideIndexY = event.getY();

                    int sideIndexHeight = quickScroll.getHeight();

                    double pixelPerIndexItem = (double) sideIndexHeight
                            / alphabet.size();

                    // and now simply search out, what letter is on our finger
                    int letterPosition = (int) (sideIndexY / pixelPerIndexItem);

                    // This local adapter is the sticky-header wrapper that the grid returns, not
                    // the fragment's adapter field. It maps a letter position to a grid position.
                    StickyGridHeadersBaseAdapterWrapper adapter = (StickyGridHeadersBaseAdapterWrapper) gridView.getAdapter();

                    gridView.setSelection(adapter.getOffsetToSetLetterInQuickScroll(letterPosition));
                }

                return true;
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // Drops the cursor so the adapter stops reading from a cursor that is being released.
        adapter.swapCursor(null);
    }

    @OptionsItem(android.R.id.home)
    void onMenuHomeClicked() {
        getFragmentManager().popBackStack();
    }

    @Override
    protected int getSerachHintId() {
        return R.string.whereToBuyDistributorsHint;
    }

    @Override
    protected void restartLoader() {
        // Restarting id 0 calls onCreateLoader again, which builds a loader with the current
        // curSearch.
        getLoaderManager().restartLoader(0, null, this);
    }

    public static final class DistributorsCursorLoader extends SimpleCursorLoader {
        private ArrayList<Character> alphabet;
        private String searchStr;
        // bound value for the LIKE placeholder in searchStr
        private String[] searchArgs;

        /**
         * A non-empty name adds a LIKE filter with the name wrapped in % as a bound argument. For
         * example, "net" matches any OFFICIALNAME containing "net". An empty name gives no filter
         * and null arguments.
         */
        public DistributorsCursorLoader(Context context, ArrayList<Character> alphabet, String distrName) {
            super(context);
            this.alphabet = alphabet;
            if (!TextUtils.isEmpty(distrName)) {
                searchStr = " AND OFFICIALNAME LIKE ? ";
                searchArgs = new String[]{"%" + distrName + "%"};
            } else {
                searchStr = "";
                searchArgs = null;
            }
        }

        @Override
        public Cursor loadInBackground() {
            // LANG is concatenated into the SQL, and only the search text is bound. Grouping by
            // MULTICLIENT yields one row per group, with cnt holding its size.
            Cursor cursor = SmallFamily.getRawData(
                    "SELECT *, count (MULTICLIENT) as cnt FROM DISTRIBUTOR " +
                            "WHERE LANG = " + MyApplication.LANG + searchStr +
                            " GROUP BY MULTICLIENT " +
                            " ORDER BY OFFICIALNAME ", searchArgs);

            if (cursor != null) {
                // The shared list is filled from the background thread before the cursor is
                // delivered, so onLoadFinished already sees the new letters.
                alphabet.clear();
                // LinkedHashSet drops repeated letters and keeps first-seen order. Because rows
                // come sorted by OFFICIALNAME, names "Alfa", "Aqua", "Beta" give [A, B].
                LinkedHashSet<Character> alph = new LinkedHashSet<Character>();

                if (cursor.moveToFirst()) {
                    do {
                        alph.add(cursor.getString(cursor.getColumnIndex("OFFICIALNAME")).charAt(0));
                    } while (cursor.moveToNext());
                }

                // Moves the cursor back to the first row after the scan has left it past the end.
                cursor.moveToFirst();

                alphabet.addAll(alph);
            }

            return cursor;
        }
    }
}

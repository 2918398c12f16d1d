/*
 * Shows every product in a grid with sticky section headers, a letter strip beside it for quick
 * scrolling, and a filter panel hosted as a hidden child fragment. A cursor loader runs the query
 * built from the current FilterCondition and, on its background thread, collects the first letters
 * of the titles. onLoadFinished swaps the cursor into the adapter, adopts that letter list and
 * rebuilds the strip with one TextView per letter. Scrolling underlines the strip letter that
 * matches the stickied header, and touching the strip jumps to that letter's section. Filter panel
 * callbacks edit the shared FilterCondition and restart the loader, so every change runs the query
 * again.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.filter.AdapterFilter;
import ru.cynetro.ltcompany.products.filter.FilterCondition;
import ru.cynetro.ltcompany.products.filter.FilterGroupItem;
import ru.cynetro.ltcompany.products.filter.FragmentFilter;
import ru.cynetro.ltcompany.products.filter.FragmentFilter_;

@OptionsMenu(R.menu.menu_all_products)
@EFragment
public class FragmentAllProducts extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor>,
    FragmentFilter.OnHideFilterPanel, AdapterFilter.OnFilterFildsListener {

   /**
    * The id of the only loader. initLoader and every restartLoader call use it, so a restart
    * replaces the running query instead of adding a second one.
    */
   private static final int LOADER_PRODUCTS = 0;

   @ViewById(R.id.quickscroll)
   LinearLayout quickScroll;
   @ViewById(R.id.rlAllProductsRoot)
   ViewGroup rootView;
   @OptionsMenuItem(R.id.filter)
   MenuItem menuFilter;
   /**
    * The list the loader filled on its background thread, taken over on the UI thread with the rows
    * it delivers. It keeps one entry per section, in header order.
    */
   @InstanceState
   ArrayList<Character> alphabet = new ArrayList<Character>();
   /**
    * Saved as instance state, and it is the same object the loader reads, so edits made by the
    * filter callbacks reach the next query once the loader restarts.
    */
   @InstanceState
   FilterCondition filterContitions;
   /**
    * Remembers whether the panel was open, so a recreated fragment that finds the filter already
    * added can hide it again if it had been closed.
    */
   @InstanceState
   boolean isFilterShown = false;

   FragmentFilter fragmentFilter;

   private AdapterAllProducts adapter;
   /**
    * The strip index that is currently underlined; onScroll resets this letter before it marks the
    * next one.
    */
   private int lastCharacterPosition;

   public static FragmentAllProducts newInstance() {
      return new FragmentAllProducts_();
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_all_products;
   }

   @Override
   public void initList(final GridView gridView) {
      // With no restored filter, start from an empty one so that the loader and the callbacks
      // always have an object to edit.
      if (filterContitions == null) {
         filterContitions = new FilterCondition();
      }

      // Starts without a cursor; onLoadFinished supplies one.
      adapter = new AdapterAllProducts(getActivity(), null);
      gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
            if (alphabet != null) {
               int index = 0;
               // The stickied header is cast to a TextView, and the first character of its text is
               // looked up in the alphabet.
               TextView v = (TextView) ((StickyGridHeadersGridView) gridView).getStickiedHeader();

               if (v != null) {
                  try {
                     // An empty header text makes charAt throw, and a letter not in the alphabet
                     // gives -1; the highlight then falls back to the first letter.
                     index = Math.max(alphabet.indexOf(v.getText().charAt(0)), 0);
                  } catch (IndexOutOfBoundsException ex) {
                     ex.printStackTrace();
                     index = 0;
                  }

               }
               // underline the quick scroll letter of the current sticky header
               TextView child = (TextView) quickScroll.getChildAt(lastCharacterPosition);
               // A null child means the strip has no view at the last index, for example while it
               // is being rebuilt, so nothing is restyled. setPaintFlags replaces all flags, so
               // setting ANTI_ALIAS_FLAG alone removes the old underline, and the call below
               // leaves only the underline flag.
               if (child != null) {
                  child.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                  final TextView selectedLetter = (TextView) quickScroll.getChildAt(index);
                  selectedLetter.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                  // Phones in landscape get 9sp letters, the same size used when the strip is
                  // built.
                  if (!Utils.isItTablet(getActivity()) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                     selectedLetter.setTextSize(9);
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
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {
            Cursor c = adapter.getCursor();
            c.moveToPosition(position);
            openProductInfo(c.getString(c.getColumnIndex("KEY")),
                c.getString(c.getColumnIndex("TITLE")), getActivity());
         }
      });
      // initLoader reconnects to an existing loader after recreation instead of running the query
      // again.
      getLoaderManager().initLoader(LOADER_PRODUCTS, null, this);
      // onLoadFinished dereferences fragmentFilter, so it must be assigned before a load result is
      // delivered.
      initFilterFragment();
   }

   @Override
   public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // The progress view is shown for every query, first or restarted; onLoadFinished and
      // onLoaderReset switch back to the data view.
      setProgressView();
      // Passes a new empty list, not the fragment's alphabet. The loader fills this list and
      // onLoadFinished adopts it.
      return new AllProductsCursorLoader(getActivity(), new ArrayList<Character>(), filterContitions);
   }

   @Override
   public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      setDataView();
      adapter.swapCursor(data);
      // From here the fragment shares the loader's list, and any alphabet restored from instance
      // state is replaced.
      alphabet = ((AllProductsCursorLoader) loader).alphabet;
      if (data != null) {
         // Shows the number of matching products in the filter panel header; for example, 37 rows
         // show 37.
         fragmentFilter.setCounterInHeader(data.getCount());
      }
      // The strip is rebuilt from scratch for each result, so letters that a filter removed
      // disappear.
      quickScroll.removeAllViews();
      if (alphabet != null) {
         LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         // Equal weights split the strip height evenly among the letters, which the touch mapping
         // below relies on.
         textparams.weight = 1.0f;
         for (Character character : alphabet) {
            TextView textview = new TextView(getActivity());
            textview.setLayoutParams(textparams);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            textview.setText(Character.toString(character));
            textview.setTextColor(Color.WHITE);
            // This gravity overrides the CENTER_HORIZONTAL set above and centers the text both
            // ways.
            textview.setGravity(Gravity.CENTER);
            if (!Utils.isItTablet(getActivity()) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
               textview.setTextSize(9);
            }
            quickScroll.addView(textview);
         }
      }
      quickScroll.setOnTouchListener(new View.OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // DOWN is ignored here, so a jump happens only while the finger moves or when it
            // lifts.
            if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_MOVE) {
               // map the touch height to a letter and jump to its section
               float sideIndexY = event.getY();
               int sideIndexHeight = quickScroll.getHeight();
               // For example, a 520px strip with 26 letters gives 20px per letter, so a touch at
               // y=130 maps to letter index 6. With an empty alphabet the division gives infinity
               // and the index comes out as 0.
               double pixelPerIndexItem = (double) sideIndexHeight / alphabet.size();
               int letterPosition = (int) (sideIndexY / pixelPerIndexItem);
               StickyGridHeadersBaseAdapterWrapper adapter = (StickyGridHeadersBaseAdapterWrapper) gridView.getAdapter();
               // The wrapper's offset for that letter index becomes the grid selection.
               gridView.setSelection(adapter.getOffsetToSetLetterInQuickScroll(letterPosition));
            }
            // Returning true consumes every touch on the strip, DOWN included, so the MOVE and UP
            // events of the gesture keep arriving here.
            return true;
         }
      });
   }

   @Override
   public void onLoaderReset(Loader<Cursor> loader) {
      setDataView();
      // Drops the adapter's reference, because the loader is about to release this cursor.
      adapter.swapCursor(null);

   }

   @OptionsItem(R.id.filter)
   void showOrHideFilterFragment() {
      if (fragmentFilter.isVisible()) {
         hideFilterPanel();
      } else {
         showFilterPanel();
      }

   }

   void initFilterFragment() {

      // After recreation the child manager restores the filter fragment under its tag; reusing it
      // avoids adding a second panel.
      FragmentFilter filter = (FragmentFilter) getChildFragmentManager().findFragmentByTag("fragmentFilter");
      if (filter == null) {
         filter = new FragmentFilter_();
      }
      fragmentFilter = filter;
      // A new panel is added hidden. A restored one is hidden again if the saved flag says it was
      // closed.
      if (!fragmentFilter.isAdded()) {
         FragmentManager fm = getChildFragmentManager();
         fm.beginTransaction()
             .add(R.id.containter_all_products, fragmentFilter, "fragmentFilter")
             .hide(fragmentFilter)
             .commit();
         isFilterShown = false;
      } else if (!isFilterShown) {
         hideFilterPanel();
      }
   }

   /**
    * Show and hide use the same enter and exit animations. The flag changes when the transaction
    * is committed, before the transaction actually runs.
    */
   private void hideFilterPanel() {
      FragmentManager fm = getChildFragmentManager();
      fm.beginTransaction()
          .setCustomAnimations(R.anim.filter_enter,
              R.anim.filter_exit)
          .hide(fragmentFilter)
          .commit();
      isFilterShown = false;
   }

   private void showFilterPanel() {
      FragmentManager fm = getChildFragmentManager();
      fm.beginTransaction()
          .setCustomAnimations(R.anim.filter_enter,
              R.anim.filter_exit)

          .show(fragmentFilter)
          .commit();
      isFilterShown = true;
   }

   @Override
   public void onHideFilterPanel() {
      hideFilterPanel();
   }

   /**
    * Each filter tick adds the key to the group named by fieldType and runs the query again; an
    * unknown type changes nothing but still restarts the loader.
    */
   @Override
   public void onFilterFieldAdd(String key, int fieldType) {
      switch (fieldType) {
         case FilterGroupItem.FIELD_APPLICATION:
            filterContitions.addApplicationdId(key);
            break;
         case FilterGroupItem.FIELD_TYPE_OF_PRODUCT:
            filterContitions.addTYpeOfProductId(key);
            break;
         case FilterGroupItem.FIELD_TYPE_OF_INSTALLATION:
            filterContitions.addTypeOfInstallationdId(key);
            break;
         case FilterGroupItem.FIELD_USAGE:
            filterContitions.addUsageId(key);
            break;
         case FilterGroupItem.FIELD_LAMPTYPE:
            filterContitions.addLamptypeId(key);
            break;
         case FilterGroupItem.FIELD_CLIMATIC_ZONE:
            filterContitions.addClimatocZoneId(key);
            break;
         default:
            break;
      }
      // restartLoader drops the running query and builds a new loader through onCreateLoader,
      // which reads the updated filterContitions.
      getLoaderManager().restartLoader(LOADER_PRODUCTS, null, this);
   }

   @Override
   public void onFilterFieldDelete(String key, int fieldType) {
      // Mirrors onFilterFieldAdd by removing the key from its group, then runs the query again.
      switch (fieldType) {
         case FilterGroupItem.FIELD_APPLICATION:
            filterContitions.removeApplicationId(key);
            break;
         case FilterGroupItem.FIELD_TYPE_OF_PRODUCT:
            filterContitions.removeTypeOfProductId(key);
            break;
         case FilterGroupItem.FIELD_TYPE_OF_INSTALLATION:
            filterContitions.removeTypeOfInstallationId(key);
            break;
         case FilterGroupItem.FIELD_USAGE:
            filterContitions.removeUsageId(key);
            break;
         case FilterGroupItem.FIELD_LAMPTYPE:
            filterContitions.removeLamptypeId(key);
            break;
         case FilterGroupItem.FIELD_CLIMATIC_ZONE:
            filterContitions.removeClomaticZoneId(key);
            break;
         default:
            break;
      }
      getLoaderManager().restartLoader(LOADER_PRODUCTS, null, this);
   }

   @Override
   public void onFilterClearGroup(int groupType) {
      filterContitions.clearFilterGroup(groupType);
      getLoaderManager().restartLoader(LOADER_PRODUCTS,
          null, this);
   }

   @Override
   public void onFilterClearAllFilds() {
      // Clears the panel's checked fields as well as the conditions, so the panel and the query
      // stay in step.
      fragmentFilter.clearFlterFieldsInAdapter();
      filterContitions.clearAllFilters();
      getLoaderManager().restartLoader(LOADER_PRODUCTS, null, this);

   }

   /**
    * Static, so it holds no fragment reference. It shares the fragment's filter object, and it
    * fills its own alphabet list from the background thread, which onLoadFinished then takes.
    */
   public static final class AllProductsCursorLoader extends SimpleCursorLoader {

      /**
       * The same FilterCondition instance that the fragment edits; it is read only when the query
       * runs.
       */
      private FilterCondition filterConditions;
      /**
       * Filled here and then adopted by the fragment as its alphabet.
       */
      private ArrayList<Character> alphabet;

      public AllProductsCursorLoader(Context context,
                                     ArrayList<Character> alphabet, FilterCondition filterConditions) {
         super(context);
         this.alphabet = alphabet;
         this.filterConditions = filterConditions;
      }

      @Override
      public Cursor loadInBackground() {
         // The query text comes entirely from the current filter conditions. The grid click
         // handler reads its KEY and TITLE columns.
         Cursor cursor = SmallFamily.getRawData(filterConditions.createSqlSelectString(true,
             false, false), null);
         if (cursor != null) {
            // Cleared first, so a reload of the same loader does not append to the letters from
            // the earlier result.
            alphabet.clear();
            // first letters of the titles, in cursor order
            LinkedHashSet<Character> alph = new LinkedHashSet<Character>();

            // Walks every row. The LinkedHashSet keeps the first occurrence of each letter in row
            // order, so Apple, Avocado, Banana give [A, B]. Letters are compared exactly, so 'a'
            // and 'A' become two entries.
            if (cursor.moveToFirst()) {
               do {
                  alph.add(cursor
                      .getString(
                          cursor.getColumnIndex("TITLE"))
                      .charAt(0));
               } while (cursor.moveToNext());
            }

            // Rewinds the cursor to the first row after the scan, so readers start at the top.
            cursor.moveToFirst();
            alphabet.addAll(alph);
         }
         // A null cursor leaves the list as it was, which is empty for a new loader.
         return cursor;
      }
   }
}

/*
 * Lists product application categories in a grid, read by a cursor loader that groups SMALL_FAMILY
 * rows by application key for the current language. Each cell is one application. Clicking it
 * opens the product list filtered by that application's key, with its title passed along. The
 * loader starts when the grid is set up, and each result or reset is swapped into the cursor
 * adapter while the view switches between progress and data.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.EFragment;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

@EFragment
public class FragmentApplications extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor> {

   private AdapterCursorApplications adapter;

   public static FragmentApplications newInstance() {
      return new FragmentApplications_();
   }


   @Override
   public int getLayoutId() {
      return R.layout.fragment_applications;
   }

   @Override
   public void initList(GridView gridView) {
      adapter = new AdapterCursorApplications(getActivity());
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Moves the adapter's cursor to the clicked row so its key and title can be read.
            Cursor c = adapter.getCursor();
            c.moveToPosition(position);
            // The first argument names the column to filter on, and the second is this row's value
            // for it.
            openProductsInCategoryFragment("APPLICATION_OLD_KEY_PARSED",
                c.getString(c.getColumnIndex("APPLICATION_OLD_KEY_PARSED")),
                c.getString(c.getColumnIndex("APPLICATION_OLD_TITLE_PARSED")));
         }
      });
      // Id 0 is the only loader here; initLoader reuses it across recreation.
      getLoaderManager().initLoader(0, null, this);
   }

   @Override
   public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      setProgressView();
      return new ApplicationsCursor(getActivity());
   }


   @Override
   public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      setDataView();
      adapter.swapCursor(data);
   }

   @Override
   public void onLoaderReset(Loader<Cursor> loader) {
      setDataView();
      adapter.swapCursor(null);

   }

   public static final class ApplicationsCursor extends SimpleCursorLoader {

      public ApplicationsCursor(Context context) {
         super(context);
      }

      @Override
      public Cursor loadInBackground() {
         // GROUP BY gives one row per application key. The LEFT JOIN keeps applications that have
         // no weight row, and in SQLite their NULL weights sort after all weighted rows under
         // DESC. Rows with equal weight are ordered by title.
         return SmallFamily.getRawData(
             "SELECT SMALL_FAMILY._id, SMALL_FAMILY.APPLICATION_OLD_TITLE_PARSED, SMALL_FAMILY.APPLICATION_OLD_KEY_PARSED, PRODUCT_OLD_APPLICATION.WEIGHT"
                 + " FROM SMALL_FAMILY "
                 + " LEFT JOIN PRODUCT_OLD_APPLICATION ON PRODUCT_OLD_APPLICATION.KEY = SMALL_FAMILY.APPLICATION_OLD_KEY_PARSED"
                 + " WHERE SMALL_FAMILY.LANG = "
                 + MyApplication.LANG
                 + " GROUP BY SMALL_FAMILY.APPLICATION_OLD_KEY_PARSED"
                 + " ORDER BY PRODUCT_OLD_APPLICATION.WEIGHT DESC, SMALL_FAMILY.APPLICATION_OLD_TITLE_PARSED"
            , null);
      }
   }

}

package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter over a cursor of row keys. Full row data is fetched per row through DataSource, and
 * the item count is fixed by the query run at construction.
 */
public abstract class QuickAdapter extends BaseAdapter {

	public static interface DataSource {

		/**
		 * This method is called to get the ids and any other information that
		 * might be needed in newView and bindView to bind a row from the data
		 * source. If you use a remote web service or other asynchronous data
		 * source then this method should synchronously block until the required
		 * ids and other information have been retrieved.
		 * 
		 * Keep the data retrieved from the cursor as small as possible. For
		 * example for local databases try use the _id columns and a few others
		 * as needed and fetch any other data from the database as needed. The
		 * data source should supply index to return the minimum expensive data
		 * to create the adapter data.
		 */
		public Cursor getRowIds();

		/**
		 * This method is called to get information about a row or to recycle a
		 * row from the data source. If you use a remote web service or other
		 * asynchronous data source then this method should synchronously block
		 * until the required information has been retrieved.
		 * 
		 * Be careful so close the cursor to prevent leaks. The QuickAdapter
		 * will not close any cursors returned by getRowById().
		 * 
		 * You don't need to create the cursors every time this method is
		 * called!
		 */
		public Cursor getRowById(String key, boolean isHeader);

	}

	/** The datasource we use to fetch rows. */
	private final DataSource mDataSource;

	/** Number of adapter items. */
	private int mSize = 0;

	/** The cursor */
	private Cursor mRowIds = null;

	public QuickAdapter(Context context, DataSource dataSource) {
		mDataSource = dataSource;
		// Runs at construction, so getCount is valid at once. getRowIds must not return null,
		// since its count is read.
		doQuery();
	}

	/**
	 * Run the DataSource.getRowIds query and update the cursor and size.
	 */

	private void doQuery() {
		// Closes the previous key cursor before replacing it.
		if (mRowIds != null) {
			mRowIds.close();
		}
		mRowIds = mDataSource.getRowIds();
		mSize = mRowIds.getCount();
	}

	@Override
	public int getCount() {

		return mSize;
	}

	/** returns the row id cursor moved to the given position **/
	@Override
	public Object getItem(int position) {
		if (mRowIds != null) {
			// Returns the single shared cursor moved to position. Read it before the next getItem
			// call moves it again.
			mRowIds.moveToPosition(position);
			return mRowIds;
		}
		return null;
	}

	/** returns the value of the first column of the row **/
	@Override
	public long getItemId(int position) {

		// The first column serves as the id. It is 0 when the position cannot be reached.
		return mRowIds.moveToPosition(position) ? mRowIds.getLong(0) : 0;
	}

	/**
	 * Fetches from the datasource the row for the current position of the
	 * row id cursor, by its "sf_key" for a header or its "l_key" otherwise.
	 * 
	 * @param isHeader
	 *            whether the header row is requested.
	 * 
	 * @return Cursor for the requested row. Do not cache, ever!
	 */
	public Cursor getCursorQuick(boolean isHeader) {
		// Reads the key at the cursor's current position, so move it first, for example with
		// getItem(position). The cursor needs "sf_key" and "l_key" columns.
		return isHeader ? mDataSource.getRowById(
				mRowIds.getString(mRowIds.getColumnIndex("sf_key")), true)
				: mDataSource.getRowById(
						mRowIds.getString(mRowIds.getColumnIndex("l_key")),
						false);
	}

	/**
	 * Get the row id cursor of the adapter. Do not close the returned Cursor.
	 * 
	 * @return a cursor or null if not available.
	 */
	protected Cursor getFirstCursor() {

		return mRowIds;
	}

	/**
	 * Re-implement this.
	 * 
	 * Create the view for the row indicated by cursor.
	 * 
	 * @param cursor
	 *            holding the data for the row to display.
	 * 
	 * @return the view that displayes the row data.
	 */
	public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

	/**
	 * This should be implemented like you would implement the same method in a
	 * CursorAdapter but remember that the cursor is the one returned by the
	 * getRowById method in your datasource.
	 */
	public abstract void bindView(View recycled, Context context, Cursor cursor);

}

/*
 * Shows one application title per cursor row. It starts without a cursor, so rows appear only
 * after one is supplied. newView builds the row and its holder, and bindView fills in the title.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterCursorApplications extends MyCursorAdapter {
	
	private LayoutInflater inflater;

	public AdapterCursorApplications(Context activity) {
		super(activity, null, 0);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View rowView = inflater.inflate(R.layout.item_applications_old, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = (TextView) rowView.findViewById(R.id.textViewApplicationTitle);
		rowView.setTag(viewHolder);
		return rowView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String titleField;
		// Uses APPLICATION_OLD_TITLE_PARSED when the cursor has that column and TITLE otherwise,
		// so one adapter serves two query shapes; with neither column, the lookup index is -1.
		if (cursor.getColumnIndex("APPLICATION_OLD_TITLE_PARSED") != -1) {
			titleField = "APPLICATION_OLD_TITLE_PARSED";
		} else {
			titleField = "TITLE";
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.text.setText(cursor.getString(cursor.getColumnIndex(titleField)));
	}


	static class ViewHolder {
		public TextView text;
	}

}

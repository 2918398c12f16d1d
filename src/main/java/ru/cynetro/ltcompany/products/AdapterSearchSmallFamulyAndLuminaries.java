/*
 * Fills a sticky-header grid of search results from a cursor that mixes small families and
 * luminaires. A row with an empty l_key is a small family, drawn as a card with sf_title, sf_descr
 * and sf_photo under an empty header. A row with l_key set is a luminaire that shows only l_title.
 * Rows with equal l_sf_key share a header that shows the family title, full description and photo.
 * Every method moves the shared cursor to its position before reading columns.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterSearchSmallFamulyAndLuminaries extends MyCursorAdapter
		implements StickyGridHeadersSimpleAdapter {

	/**
	 * Header id for every row whose l_sf_key is null or empty, so all such rows share one header.
	 */
	public static final int NO_LUMS_ID = Integer.MAX_VALUE;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Context context;

	public AdapterSearchSmallFamulyAndLuminaries(Context context, Cursor c) {
		super(context, c, 0);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}


	@Override
	public long getHeaderId(int position) {
		Cursor c = getCursor();
		c.moveToPosition(position);
		String key = c.getString(c.getColumnIndex("l_sf_key"));
		// Equal keys give equal hash codes, so luminaires of the same family get the same header
		// id.
		return TextUtils.isEmpty(key) ? NO_LUMS_ID : key.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		Cursor c = getCursor();
		c.moveToPosition(position);
		View view;
		String key = c.getString(c.getColumnIndex("l_key"));
		// This tests l_key, not l_sf_key, so a family row gets a bare View as its header.
		if (TextUtils.isEmpty(key)) {
			view = new View(context);
		} else {
			view = inflater.inflate(R.layout.item_small_family_search_section,
					parent, false);
			HeaderViewHolder holder = new HeaderViewHolder();
			holder.textTitle = (TextView) view
					.findViewById(R.id.textViewSmallFamiliTitle);
			holder.textDescription = (TextView) view
					.findViewById(R.id.textViewSmallFamilyDescription);
			holder.imagePhoto = (ImageView) view
					.findViewById(R.id.imageViewSmallFamiliPhoto);
			view.setTag(holder);
			holder.textTitle.setText(c.getString(c.getColumnIndex("sf_title")));
			holder.textDescription.setText(c.getString(c.getColumnIndex("sf_descr_full")));
			Utils.displayImage(imageLoader, imageFolder, c.getString(c.getColumnIndex("sf_photo")), holder.imagePhoto);
			// Extra tags, keyed by view ids, keep the family title and sf_key on the header view
			// for code that reads them back.
			view.setTag(R.id.textViewSmallFamiliTitle, c.getString(c.getColumnIndex("sf_title")));
			view.setTag(R.id.textViewSmallFamilyDescription, c.getString(c.getColumnIndex("sf_key")));
		}
		return view;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		Cursor cursor = getCursor();
		// Rows are built here straight from the cursor instead of through newView and bindView,
		// and a new view is inflated on every call.
		cursor.moveToPosition(position);
		String key = cursor.getString(cursor.getColumnIndex("l_key"));
		if (TextUtils.isEmpty(key)) {
			rowView = inflater.inflate(R.layout.item_small_family, parent, false);
			HeaderViewHolder holder = new HeaderViewHolder();
			holder.textTitle = (TextView) rowView
					.findViewById(R.id.textViewSmallFamiliTitle);
			holder.textDescription = (TextView) rowView
					.findViewById(R.id.textViewSmallFamilyDescription);
			holder.imagePhoto = (ImageView) rowView
					.findViewById(R.id.imageViewSmallFamiliPhoto);
			holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("sf_title")));
			holder.textDescription.setText(cursor.getString(cursor.getColumnIndex("sf_descr")));
			Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("sf_photo")), holder.imagePhoto);
		} else {
			rowView = inflater.inflate(
					R.layout.item_luminaire_in_search, null);
			ViewHolder holder = new ViewHolder();
			holder.textTitle = (TextView) rowView
					.findViewById(android.R.id.text1);
			// The luminaire layout must hold a TextView with the id android.R.id.text1.
			holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("l_title")));
		}
		return rowView;
	}

	static class ViewHolder {
		public TextView textTitle;
		public ImageView imagePhoto;
		public TextView textDescription;
	}

	protected class HeaderViewHolder {
		public TextView textTitle;
		public ImageView imagePhoto;
		public TextView textDescription;
	}
}

/*
 * Lists Application items, one row each with a title and a teaser image. Rows are reused through a
 * ViewHolder kept in the view tag. Images are loaded by Utils.displayImage with the imageLoader
 * and imageFolder inherited from MyBaseAdapter.
 */
package ru.cynetro.ltcompany.products;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyBaseAdapter;
import ru.cynetro.ltcompany.database.parser.Application;

public class AdapterApplications extends MyBaseAdapter {

	private List<Application> applications;
	private LayoutInflater inflater;

	public AdapterApplications(List<Application> applications, Activity activity) {
		super(activity);
		// The caller's list is kept by reference, so later edits to it show up after
		// notifyDataSetChanged.
		this.applications = applications;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return applications.size();
	}

	@Override
	public Application getItem(int position) {
		return applications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.item_application, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.textViewApplicationTitle);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewApplicationImage);
			rowView.setTag(viewHolder);
		}

		// fill data
		viewHolder = (ViewHolder) rowView.getTag();
		Application application = getItem(position);
		viewHolder.text.setText(application.getTitle());
		Utils.displayImage(imageLoader, imageFolder, application.getTeaserParsed(), viewHolder.image);
		return rowView;
	}


	static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

}

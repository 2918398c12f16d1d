/*
 * Feeds a sticky-header grid from one list holding product types followed by installation types.
 * Header ids split that list into two sections by runtime type, and getHeaderView labels each
 * section. getView shows the title and teaser image of either kind of element.
 */
package ru.cynetro.ltcompany.products;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyStickyGridHeadersSimpleArrayAdapter;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.TypeOfInstallation;
import ru.cynetro.ltcompany.database.parser.TypeOfProduct;

public class AdapterProductType extends MyStickyGridHeadersSimpleArrayAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Header ids for the two sections; getHeaderId and getHeaderView derive them in the same way.
	 */
	private static final long TYPE_PRODUCT = 0, TYPE_INSTALLATION = 1;

	public AdapterProductType(Activity context, List<TypeOfProduct> typesOfProduct, List<TypeOfInstallation> typesOfInstallation) {
		super(context, createList(typesOfProduct, typesOfInstallation));
		inflater = context.getLayoutInflater();
		this.context = context;
	}
	
	private static List<BaseElement> createList(List<TypeOfProduct> typesOfProduct, List<TypeOfInstallation> typesOfInstallation) {
		List<BaseElement> items = new ArrayList<BaseElement>();
		// Products come first. With 3 product types and 2 installation types, positions 0 to 2 get
		// header id 0 and positions 3 and 4 get header id 1.
		items.addAll(typesOfProduct);
		items.addAll(typesOfInstallation);
		return items;
	}

	@Override
	public long getHeaderId(int position) {
		return getItem(position) instanceof TypeOfProduct ? TYPE_PRODUCT : TYPE_INSTALLATION;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The header layout's root is cast to TextView below, so it must be one; a reused
			// header is only relabelled.
			convertView = inflater.inflate(R.layout.item_section_product_type, parent, false);
		}
		long type = getItem(position) instanceof TypeOfProduct ? TYPE_PRODUCT : TYPE_INSTALLATION;
		if (type == TYPE_PRODUCT) {
			((TextView) convertView).setText(context.getString(R.string.typeOfProductSection));
		} else {
			((TextView) convertView).setText(context.getString(R.string.typeOfInstallationSection));
		}
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;

		// reuse views
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.item_product_type, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.textViewProductTypeTitle);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewProductTypeImage);
			rowView.setTag(viewHolder);
		}

		// fill data
		viewHolder = (ViewHolder) rowView.getTag();
		BaseElement item = getItem(position);
		String image;
		// Any element that is not a TypeOfProduct is cast to TypeOfInstallation, so the list may
		// hold only these two types.
		if (item instanceof TypeOfProduct) {
			image = ((TypeOfProduct) item).getTeaserParsed();
		} else {
			image = ((TypeOfInstallation) item).getTeaserParsed();
		}
		viewHolder.text.setText(item.getTitle());
		// imageFolder is inherited from MyStickyGridHeadersSimpleArrayAdapter.
		Utils.displayImage(imageLoader, imageFolder, image, viewHolder.image);
		return rowView;
	}

	static class ViewHolder {
		public TextView text;
		public ImageView image;
	}

}

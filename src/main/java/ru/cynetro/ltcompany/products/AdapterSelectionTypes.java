/*
 * Gives a sticky-header grid the same family-and-luminaire layout as the cursor search adapter,
 * but reads each row from a DataSelectionTypes object. An empty getlKey marks a small-family card
 * under a bare header. Otherwise the row shows the luminaire title, and rows with equal getlSfKey
 * share a header with the family title, full description and photo. Every read goes through the
 * adapter's own list field, which addAll and clear edit directly before notifying the grid.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Collection;
import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

public class AdapterSelectionTypes extends ArrayAdapter<DataSelectionTypes>
		implements StickyGridHeadersSimpleAdapter {

	public static final int NO_LUMS_ID = Integer.MAX_VALUE;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Context context;
    /**
     * The same list object is also passed to the ArrayAdapter constructor; every read in this
     * class goes through this field.
     */
    private List<DataSelectionTypes> dataSelectionTypeses;
    protected String imageFolder;

	public AdapterSelectionTypes(Context context, List<DataSelectionTypes> dataSelectionTypeses) {
		super(context, R.layout.item_small_family, dataSelectionTypeses);
		inflater = LayoutInflater.from(context);
		this.context = context;
        this.dataSelectionTypeses = dataSelectionTypeses;
		// Looked up once here and used for every image this adapter shows.
		imageFolder = Utils.getImageFolder(context);

	}


	@Override
	public long getHeaderId(int position) {
        DataSelectionTypes dst = dataSelectionTypeses.get(position);
		String key = dst.getlSfKey();
		// Null or empty keys all map to NO_LUMS_ID; any other key maps to its hash code, so equal
		// keys share a header.
		return TextUtils.isEmpty(key) ? NO_LUMS_ID : key.hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
        DataSelectionTypes dst = dataSelectionTypeses.get(position);
		View view;
		String key = dst.getlKey();
		// The header tests getlKey while the id uses getlSfKey, so a family card always gets a
		// bare View as its header.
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
			holder.textTitle.setText(dst.getSfTitle());
			holder.textDescription.setText(dst.getSfDescrFull());
			Utils.displayImage(imageLoader, imageFolder, dst.getSfPhoto(),
					holder.imagePhoto);
			// The title and family key are also stored as tags keyed by view ids, for code that
			// reads them from the header view.
			view.setTag(R.id.textViewSmallFamiliTitle, dst.getSfTitle());
			view.setTag(R.id.textViewSmallFamilyDescription, dst.getSfKey());
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
        DataSelectionTypes dst = dataSelectionTypeses.get(position);
		String key = dst.getlKey();
		if (TextUtils.isEmpty(key)) {
			rowView = inflater
					.inflate(R.layout.item_small_family, parent, false);
			HeaderViewHolder holder = new HeaderViewHolder();
			holder.textTitle = (TextView) rowView
					.findViewById(R.id.textViewSmallFamiliTitle);
			holder.textDescription = (TextView) rowView
					.findViewById(R.id.textViewSmallFamilyDescription);
			holder.imagePhoto = (ImageView) rowView
					.findViewById(R.id.imageViewSmallFamiliPhoto);
			holder.textTitle.setText(dst.getSfTitle());
			holder.textDescription.setText(dst.getSfDescr());
			Utils.displayImage(imageLoader, imageFolder, dst.getSfPhoto(),
					holder.imagePhoto);
		} else {
			rowView = inflater.inflate(R.layout.item_luminaire_in_search,
					null);
			ViewHolder holder = new ViewHolder();
			holder.textTitle = (TextView) rowView
					.findViewById(android.R.id.text1);
			holder.textTitle.setText(dst.getlTitle());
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

    @Override
    public void addAll(Collection<? extends DataSelectionTypes> newItems) {
        // Appends to the stored list, keeping any duplicates, then notifies the grid so counts and
        // headers are read again.
        dataSelectionTypeses.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties the stored list; since it is the caller's list too, the caller also sees it
        // emptied.
        dataSelectionTypeses.clear();
        notifyDataSetChanged();
    }
}

/*
 * List adapter for a flat list of FilterItem entries that the user toggles on and off. Each row
 * shows the item title: with a check drawable, bold text and one color when selected, and with no
 * drawable, monospace text and another color when not. Tapping a row flips the selected flag of
 * that item in the list passed in, notifies OnFilterItemClick, then refreshes the list so the
 * style is reapplied. clearAllSelectedItems and isAnyItemSelected reset or read those same flags.
 */
package ru.cynetro.ltcompany.projects.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.cynetro.ltcompany.R;

public class AdapterFilter extends BaseAdapter {

	private List<FilterItem> items;
	private Context context;
	private LayoutInflater inflater;
	private OnFilterItemClick onFilterListener;

	public AdapterFilter(List<FilterItem> items, Context context, OnFilterItemClick onFilterListener) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.onFilterListener = onFilterListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FilterItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only identify items while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderChild holder;

		// Rows are recycled. The holder built on first inflation is stored as the view's tag and
		// reused, so everything item-specific below must be applied on every call, not only here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_filter_projects_child, parent, false);

			holder = new ViewHolderChild();
			holder.textTitle = (TextView) convertView.findViewById(R.id.textViewFilterChildTitle);
			holder.root = convertView.findViewById(R.id.viewFilterGroup);
			holder.dividerBot = convertView.findViewById(R.id.vewiFilterChildDividerBot);
			holder.dividerTop = convertView.findViewById(R.id.vewiFilterChildDividerTop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		final FilterItem item = getItem(position);

		holder.textTitle.setText(item.getTitle());
		// A fresh listener is set on every bind because a recycled row may now show a different
		// item. The click target is the inner viewFilterGroup view, not the row itself.
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				item.setSelected(!item.isSelected());
				// The callback runs after the flag has flipped, so it already sees the new state,
				// for example through isAnyItemSelected.
				onFilterListener.onFilterItemClick();

				notifyDataSetChanged();
			}
		});

		// Both style branches set the drawable, color and typeface, so a recycled row never keeps
		// the look of the item it showed before.
		setSelectedStyle(item, holder);
		return convertView;
	}

	private void setSelectedStyle(FilterItem item, ViewHolderChild holder) {
		if (item.isSelected()) {
			holder.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_check_selector, 0);
			holder.textTitle.setTextColor(context.getResources().getColor(R.color.itemTitles));
			holder.textTitle.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			holder.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.textTitle.setTextColor(context.getResources().getColor(R.color.textDescriptions));
			holder.textTitle.setTypeface(Typeface.MONOSPACE);
		}
	}

	/**
	 * Resets every flag and redraws once. OnFilterItemClick is not called here.
	 */
	public void clearAllSelectedItems() {
		for (FilterItem filterItem : items) {
			filterItem.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public boolean isAnyItemSelected() {
		for (FilterItem filterItem : items) {
			if (filterItem.isSelected())
				return true;
		}
		return false;
	}

	static class ViewHolderChild {
		public TextView textTitle;
		public View root;
		public View dividerTop;
		public View dividerBot;
	}

	public static interface OnFilterItemClick {
		void onFilterItemClick();
	}
}

/*
 * Feeds a list of CheckWatchlist rows to a list or grid, showing each title with a checkbox. The
 * checkbox state is written straight back into the row object, so the caller reads the user's
 * choices from the same list it passed in.
 */
package ru.cynetro.ltcompany.watchlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import ru.cynetro.ltcompany.R;

public class AdapterAddWathlist extends BaseAdapter {


    private LayoutInflater inflater;
    private List<CheckWatchlist> items;

    public AdapterAddWathlist(List<CheckWatchlist> items, Activity activity) {
        this.items = items;
        inflater = activity.getLayoutInflater();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckWatchlist getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so inflation and view lookup happen
        // only for new rows.
        View rowView = convertView;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_add_watchlist, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.tvTitleAddWatchlist);
            viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBoxAddWatchlist);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        final CheckWatchlist item = getItem(position);

        holder.title.setText(item.title);
        // The listener is replaced before setChecked so that a recycled row's old listener, bound
        // to a different item, is not fired by the state change; the new listener just writes back
        // the item's own value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
            }
        });
        holder.checkBox.setChecked(item.isChecked);
        item.position = position;

        return rowView;

    }

    static class ViewHolder {
        public CheckBox checkBox;
        public TextView title;
    }
}

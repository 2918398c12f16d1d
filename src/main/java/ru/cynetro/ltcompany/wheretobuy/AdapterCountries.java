package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

/**
 * List of countries that have distributors or offices: one name per row, from the "countr" column of
 * the loader's query.
 */
public class AdapterCountries extends MyCursorAdapter {
    private LayoutInflater inflater;

    public AdapterCountries(Context context) {
        // Starts with no cursor; the loader's cursor comes through swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(android.R.id.text1);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("countr")));
    }

    static class ViewHolder {
        public TextView textTitle;
    }
}

/*
 * Uses the platform's two-line item. newView caches text1 and text2 in a ViewHolder tag, and
 * bindView fills them from the countr and distCount columns of the current row.
 */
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
 * List of countries that have distributors or offices: per row the name ("countr" column of the
 * loader's query) and the number of its distributors and offices ("distCount").
 */
public class AdapterCountries extends MyCursorAdapter {
    /**
     * Created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;

    public AdapterCountries(Context context) {
        // Starts with no cursor; the loader's cursor comes through swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // simple_list_item_2 supplies text1 for the first line and text2 for the second.
        View rowView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(android.R.id.text1);
        viewHolder.textCount = (TextView) rowView.findViewById(android.R.id.text2);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("countr")));
        // The count is read as a string; an SQLite cursor turns an integer 12 into the text 12, so
        // the column need not be text.
        holder.textCount.setText(cursor.getString(cursor.getColumnIndex("distCount")));
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textCount;
    }
}

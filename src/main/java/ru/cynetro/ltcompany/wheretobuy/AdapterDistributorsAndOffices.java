/*
 * Binds cursor rows that use the short column aliases mltc, log and nam to list items. newView
 * inflates a row and caches its three views in a ViewHolder stored as the view's tag. bindView
 * reads that tag, so it depends on every row coming from newView. An mltc value of "0" marks an
 * office, which gets a bundled logo; any other value loads the distributor logo from the log
 * column.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterDistributorsAndOffices extends MyCursorAdapter {
    private LayoutInflater inflater;

    public AdapterDistributorsAndOffices(Context context) {
        // Starts without a cursor and with no flags; rows appear once a cursor is swapped in.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_distributor_or_office, null);

        // configure view holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(R.id.textViewDistributorTitle);
        viewHolder.textDescription = (TextView) rowView.findViewById(R.id.textViewDistributorDescription);
        viewHolder.imageLogo = (ImageView) rowView.findViewById(R.id.imageViewDistributorPhoto);

        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String imageUrl;

        // Доп информация о виде элемента (офис или дистрибьютор)
        if (cursor.getString(cursor.getColumnIndex("mltc")).equals("0")) {
            holder.textDescription.setText(R.string.whereToBuyOfficeName);
            holder.imageLogo.setImageResource(R.drawable.lt_office_logo);
        } else {
            holder.textDescription.setText(R.string.whereToBuyDistrName);
            imageUrl = cursor.getString(cursor.getColumnIndex("log"));
            // imageLoader and imageFolder are not declared here, so they come from
            // MyCursorAdapter.
            Utils.displayImage(imageLoader, imageFolder, imageUrl, holder.imageLogo);
        }

        // The title comes from nam for both kinds of row.
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("nam")));
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imageLogo;
    }
}

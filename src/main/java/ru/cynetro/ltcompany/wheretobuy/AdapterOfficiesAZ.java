/*
 * Binds office or distributor rows that use full column names to list items, caching the views in
 * a ViewHolder tag as in newView. The MULTICLIENT column decides the kind: "0" shows the office
 * text and bundled logo, and anything else shows the distributor text and the LOGO1 image. The
 * title joins NAME with the street and house number parsed from the LOCATION JSON.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterOfficiesAZ extends MyCursorAdapter {
    private LayoutInflater inflater;

    public AdapterOfficiesAZ(Context context) {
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
        if (cursor.getString(cursor.getColumnIndex("MULTICLIENT")).equals("0")) {
            holder.textDescription.setText(R.string.whereToBuyOfficeName);
            holder.imageLogo.setImageResource(R.drawable.lt_office_logo);
        } else {
            holder.textDescription.setText(R.string.whereToBuyDistrName);
            imageUrl = cursor.getString(cursor.getColumnIndex("LOGO1"));
            // imageLoader and imageFolder are inherited from MyCursorAdapter.
            Utils.displayImage(imageLoader, imageFolder, imageUrl, holder.imageLogo);
        }

        JSONObject location;
        try {
            // Four-slash runs are stripped before parsing. For example, NAME "Shop" and LOCATION
            // {"street":"Main","housenumber":"5"} give "Shop, Main, 5".
            location = new JSONObject(cursor.getString(cursor.getColumnIndex("LOCATION")).replaceAll("////", ""));
            String text = cursor.getString(cursor.getColumnIndex("NAME")) + ", " + location.getString("street") + ", " +  location.getString("housenumber");
            holder.textTitle.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.textTitle.setText("");
        }
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imageLogo;
    }
}

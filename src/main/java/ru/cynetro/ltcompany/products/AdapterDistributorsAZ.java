/*
 * Cursor adapter for a sticky-header grid. Each row shows a distributor or an office with a logo,
 * and sections are keyed on the first character of OFFICIALNAME. The grid library calls
 * getHeaderId to split consecutive rows into sections and getHeaderView to draw each section's
 * letter. Row views are built once in newView with a ViewHolder and refilled in bindView. The
 * imageLoader and imageFolder used in bindView come from MyCursorAdapter.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

/**
 * A–Z grid of distributors, one row per MULTICLIENT group, under one sticky header per first
 * character of OFFICIALNAME. The cursor (DISTRIBUTOR.*) must be ordered by OFFICIALNAME.
 */
public class AdapterDistributorsAZ extends MyCursorAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * This inflater is this class's own, separate from any in the base class, and is used for both
     * headers and rows.
     */
    private LayoutInflater inflater;

    public AdapterDistributorsAZ(Context context) {
        // Starts with no cursor; the loader's cursor comes through swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        // The char is returned as a long, so all names starting with the same character, for
        // example "Alpha" and "Amber" with 'A' = 65, share one header. OFFICIALNAME must be
        // non-empty.
        return c.getString(c.getColumnIndex("OFFICIALNAME")).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is reused as is, and only its text is replaced below.
        if (convertView == null) {
            // The root of the layout is the TextView; the letter index reads its first character.
            convertView = inflater.inflate(R.layout.item_section_product_type, parent, false);
        }
        Cursor c = getCursor();
        c.moveToPosition(position);
        ((TextView) convertView).setText(String.valueOf(c.getString(c.getColumnIndex("OFFICIALNAME")).charAt(0)));
        return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // View lookups happen once per inflated row. bindView reads them back from the tag on
        // reuse.
        View rowView = inflater.inflate(R.layout.item_distributor_or_office, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(R.id.textViewDistributorTitle);
        viewHolder.textDescription = (TextView) rowView.findViewById(R.id.textViewDistributorDescription);
        viewHolder.imageLogo = (ImageView) rowView.findViewById(R.id.imageViewDistributorPhoto);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Every branch below sets both the description and the logo, so a recycled row never keeps
        // the previous row's image or label.
        ViewHolder holder = (ViewHolder) view.getTag();
        // MULTICLIENT "0" marks an office, as in the where-to-buy adapters.
        if (cursor.getString(cursor.getColumnIndex("MULTICLIENT")).equals("0")) {
            // Offices show a fixed logo from resources instead of loading one from the image
            // folder.
            holder.textDescription.setText(R.string.whereToBuyOfficeName);
            holder.imageLogo.setImageResource(R.drawable.lt_office_logo);
        } else {
            holder.textDescription.setText(R.string.whereToBuyDistrName);
            // Distributor logos load from the LOGO1 file name through the shared image loader and
            // folder.
            Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("LOGO1")), holder.imageLogo);
        }
        // The title is set in both branches, so it is outside the if.
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("OFFICIALNAME")));
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imageLogo;
    }
}

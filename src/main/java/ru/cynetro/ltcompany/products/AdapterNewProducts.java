/*
 * Cursor adapter for a grid of small product families. newView inflates a cell and caches its
 * views in a ViewHolder, and bindView refills that cell from the current cursor row.
 * AdapterAllProducts extends it and reuses these cells under letter headers, which is why the
 * inflater is protected.
 */
package ru.cynetro.ltcompany.products;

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

/**
 * Grid of small families: title, extended title and photo. The cursor must provide the TITLE,
 * EXTENDEDTITLE_PARSED and PHOTO_PARSED columns of SMALL_FAMILY (and _id).
 */
public class AdapterNewProducts extends MyCursorAdapter {

    /**
     * This is protected so AdapterAllProducts can inflate its section headers with the same
     * inflater.
     */
    protected LayoutInflater inflater;

    public AdapterNewProducts(Context context, Cursor c) {
        // Flags 0 means no auto-requery; new data has to arrive by swapping the cursor.
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_small_family, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.textTitle = (TextView) rowView.findViewById(R.id.textViewSmallFamiliTitle);
        holder.textDescription = (TextView) rowView.findViewById(R.id.textViewSmallFamilyDescription);
        holder.imagePhoto = (ImageView) rowView.findViewById(R.id.imageViewSmallFamiliPhoto);
        // The holder is stored as the tag, so bindView avoids repeated findViewById calls on
        // recycled cells.
        rowView.setTag(holder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("TITLE")));
        holder.textDescription.setText(cursor.getString(cursor.getColumnIndex("EXTENDEDTITLE_PARSED")));
        // The photo path comes from PHOTO_PARSED and is loaded through the base class's
        // imageLoader and imageFolder. Each bind replaces the image, so recycled cells never show
        // a stale photo.
        Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("PHOTO_PARSED")), holder.imagePhoto);
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imagePhoto;
    }
}

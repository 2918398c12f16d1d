/*
 * newView inflates item_watchlist for each new cell and keeps its three views in a ViewHolder set
 * as the tag. bindView then only looks them up and fills them from the cursor's current row. The
 * wattage is printed with String.valueOf of a float, so 35 reads 35.0. The image goes through
 * Utils.displayImage with the imageLoader and imageFolder this class inherits from
 * MyCursorAdapter.
 */
package ru.cynetro.ltcompany.watchlist;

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
 * Grid of luminaires: title, wattage and teaser image. The cursor must provide the TITLE, WATTAGE
 * and TEASER_PARSED columns of LUMINAIRE (and _id). A checked cell of the multi-select grid is
 * shown through the activated state of its layout.
 */
public class AdapterWatchlist extends MyCursorAdapter {

    /**
     * Created once from the constructor's context and reused for every cell.
     */
    private LayoutInflater inflater;

    public AdapterWatchlist(Context context) {
        // Starts with no cursor; the loader's cursor comes through swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_watchlist, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(R.id.textViewSmallFamiliTitle);
        viewHolder.textDescription = (TextView) rowView.findViewById(R.id.textViewSmallFamilyDescription);
        viewHolder.imagePhoto = (ImageView) rowView.findViewById(R.id.imageViewSmallFamiliPhoto);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views passed here come from newView, so the tag is a ViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("TITLE")));
        // "title: value", as the datasheet names the wattage.
        holder.textDescription.setText(context.getString(R.string.datasheetPowerCapability) + ": "
                + String.valueOf(cursor.getFloat(cursor.getColumnIndex("WATTAGE"))));
        // The TEASER_PARSED string goes to Utils.displayImage unchanged, together with the
        // inherited loader and folder.
        Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("TEASER_PARSED")), holder.imagePhoto);
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imagePhoto;
    }
}

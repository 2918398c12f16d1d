/*
 * Binds download rows from a cursor into grid cells, and which fields are shown depends on the
 * category given at construction. The adapter starts with no cursor, and ActivityDownloads swaps
 * one in when its loader finishes. newView builds each cell and stores its child views in a holder
 * tag, and bindView fills them from the current row.
 */
package ru.cynetro.ltcompany.downloads;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterDowload extends MyCursorAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    private int idCategory;

    public AdapterDowload(Context context, int idCategory) {
        // Starts with a null cursor and no flags, so rows appear only after swapCursor.
        super(context, null, 0);
        this.idCategory = idCategory;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        View rowView = inflater.inflate(R.layout.item_downloads, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = (TextView) rowView.findViewById(R.id.textViewDownloadTitle);
        viewHolder.description = (TextView) rowView.findViewById(R.id.textViewDownloadDescription);
        viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewDownload);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having set the holder tag on every recycled view.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(cursor.getString(cursor.getColumnIndex("TITLE")));
        if (idCategory == ActivityDownloadsCategories.DOWNLOAD_CATEGORY_LT_DIGEST) {
            holder.description.setText(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
            // imageFolder comes from MyCursorAdapter and is passed to Utils.displayImage together
            // with the COVER_IMAGE value.
            Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("COVER_IMAGE")), holder.image);
        } else if (idCategory == ActivityDownloadsCategories.DOWNLOAD_CATEGORY_CATALOGUE) {
            // Catalogues show only a thumbnail; the description text is not set.
            Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("THUMBNAIL")), holder.image);
        } else if(idCategory == ActivityDownloadsCategories.DOWNLOAD_CATEGORY_INF_MATERIALS){
            // Informational materials use a fixed icon and show their TOPIC as the description.
            holder.image.setImageResource(R.drawable.brochuresiconimage);
            holder.description.setText(cursor.getString(cursor.getColumnIndex("TOPIC")));
        }
    }

    static class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView image;
    }
}

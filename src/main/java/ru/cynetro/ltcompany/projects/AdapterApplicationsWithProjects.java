/*
 * Cursor adapter that shows each application row as a title plus a teaser image. It uses the usual
 * pattern: newView inflates a row and caches its views, and bindView fills it from the cursor's
 * TITLE and TEASER_PARSED columns. The image loader and folder come from MyCursorAdapter.
 */
package ru.cynetro.ltcompany.projects;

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
 * Applications that have reference projects: title and teaser image of each APPLICATION row.
 */
public class AdapterApplicationsWithProjects extends MyCursorAdapter {

    private LayoutInflater inflater;

    public AdapterApplicationsWithProjects(Context context) {
        // Starts with no cursor; the loader's cursor comes through swapCursor.
        super(context, null, 0);
        // The inflater is taken once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_application, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) rowView.findViewById(R.id.textViewApplicationTitle);
        viewHolder.image = (ImageView) rowView.findViewById(R.id.imageViewApplicationImage);
        // The holder kept in the tag lets bindView skip findViewById on recycled rows.
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // TITLE must be present in the cursor, because getColumnIndex returns -1 for a missing
        // column and getString then fails.
        viewHolder.text.setText(cursor.getString(cursor.getColumnIndex("TITLE")));
        // Every bind replaces the image, so a reused row never keeps the previous teaser.
        Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("TEASER_PARSED")), viewHolder.image);
    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}

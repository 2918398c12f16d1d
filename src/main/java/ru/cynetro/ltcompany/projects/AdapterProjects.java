/*
 * Binds project rows from a cursor into list items showing a title, an HTML description and a
 * photo. newView inflates the item layout and caches its three child views in a ViewHolder stored
 * as the view's tag. bindView then fills those cached views for each row, so recycled views skip
 * findViewById. The cursor must provide TITLE, EXTENDEDTITLE_PARSED and PHOTO_PARSED columns.
 */
package ru.cynetro.ltcompany.projects;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterProjects extends MyCursorAdapter {

    protected LayoutInflater inflater;

    public AdapterProjects(Context context, Cursor c) {
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The view is inflated with a null parent, so the list does not apply the layout
        // parameters declared on the item's root.
        View view = inflater.inflate(R.layout.item_project, null);

        ViewHolder holder = new ViewHolder();
        holder.textTitle = (TextView) view.findViewById(R.id.textViewSmallFamiliTitle);
        holder.textDescription = (TextView) view.findViewById(R.id.textViewSmallFamilyDescription);
        holder.imagePhoto = (ImageView) view.findViewById(R.id.imageViewSmallFamiliPhoto);
        holder.imagePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setTag(holder);
        return view;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Get the holder
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("TITLE")));

        // Every literal "////" is removed before HTML parsing, so a////b becomes ab; the column
        // must not be null, because replaceAll is called on it directly.
        String subtitle = cursor.getString(cursor.getColumnIndex("EXTENDEDTITLE_PARSED")).replaceAll("////", "");
        holder.textDescription.setText(Html.fromHtml(subtitle));


        // imageLoader and imageFolder are inherited from MyCursorAdapter.
        Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("PHOTO_PARSED")), holder.imagePhoto);
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imagePhoto;
    }
}

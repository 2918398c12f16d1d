/*
 * Binds Virtual3DModel cursor rows to grid cells showing the title, extended title and photo, plus
 * a badge when the model's files are already on disk. The adapter starts with no cursor, and one
 * is supplied later through swapCursor. A model counts as downloaded when its folder under the
 * app's files path holds exactly frames × rows entries. The photo is loaded through a shared Utils
 * helper using the imageFolder inherited from MyCursorAdapter.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.baseAdapters.MyCursorAdapter;

public class AdapterVirtLums extends MyCursorAdapter {

    protected LayoutInflater inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public AdapterVirtLums(Context context) {
        // Starts with a null cursor and flags 0, so no automatic requery observers are registered;
        // data arrives through swapCursor.
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_virt_lums, null);
        // Lookups are done once per inflated row and cached in its tag for bindView.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textTitle = (TextView) rowView.findViewById(R.id.textViewSmallFamiliTitle);
        viewHolder.textDescription = (TextView) rowView.findViewById(R.id.textViewSmallFamilyDescription);
        viewHolder.imagePhoto = (ImageView) rowView.findViewById(R.id.imageViewSmallFamiliPhoto);
        viewHolder.imageDownloadedIcon = (ImageView) rowView.findViewById(R.id.imageViewVirtualDownloaded);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.textTitle.setText(cursor.getString(cursor.getColumnIndex("TITLE")));
        holder.textDescription.setText(cursor.getString(cursor.getColumnIndex("EXTENDEDTITLE")));

        // Checks the disk each time a row is bound, so the badge reflects files downloaded after
        // the list was loaded.
        if (isAllFilesDownloaded(context, cursor.getString(cursor.getColumnIndex("KEY")), cursor.getInt(cursor.getColumnIndex("FRAMES")), cursor.getInt(cursor.getColumnIndex("ROWS")))) {
            holder.imageDownloadedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imageDownloadedIcon.setVisibility(View.GONE);
        }

        Utils.displayImage(imageLoader, imageFolder, cursor.getString(cursor.getColumnIndex("PHOTO")), holder.imagePhoto);
    }

    /**
     * Looks in <files path>/virtual/alphed/<KEY>. For example, frames 12 and rows 3 need exactly
     * 36 entries; 35 or 37 entries give false. A null files path or a missing folder also gives
     * false.
     */
    private boolean isAllFilesDownloaded(Context context, String itemKey, int frames, int rows) {
        boolean allDownloaded = false;
        String filesPath = Utils.getPathWithFiles(context);
        if (filesPath != null) {
            filesPath += "/virtual";
            File outPutFolder = new File(filesPath + "/alphed/" + itemKey);
            if (outPutFolder.exists()) {
                // Counts every entry in the folder, so any extra file makes the badge disappear.
                allDownloaded = outPutFolder.listFiles().length == frames * rows;
            }
        }
        return allDownloaded;
    }

    static class ViewHolder {
        public TextView textTitle;
        public TextView textDescription;
        public ImageView imagePhoto;
        public ImageView imageDownloadedIcon;
    }

}

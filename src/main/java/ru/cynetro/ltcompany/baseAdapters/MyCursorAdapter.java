/*
 * Abstract CursorAdapter base that hands the context, cursor and flags to CursorAdapter, then
 * stores the ImageLoader singleton and the current language's image folder for subclasses building
 * image paths.
 */
package ru.cynetro.ltcompany.baseAdapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.cynetro.ltcompany.base.Utils;

public abstract class MyCursorAdapter extends CursorAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected String imageFolder;

    public MyCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.imageFolder = Utils.getImageFolder(context);
    }
}

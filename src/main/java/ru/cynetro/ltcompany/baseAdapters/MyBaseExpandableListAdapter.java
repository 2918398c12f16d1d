/*
 * Abstract expandable-list adapter base holding the ImageLoader singleton and an image folder
 * resolved once at construction, so a later language change does not affect an adapter that
 * already exists.
 */
package ru.cynetro.ltcompany.baseAdapters;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.cynetro.ltcompany.base.Utils;

public abstract class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected String imageFolder;

    protected MyBaseExpandableListAdapter(Context context) {
        super();
        this.imageFolder = Utils.getImageFolder(context);
    }
}

/*
 * Abstract BaseAdapter base that gives subclasses the ImageLoader singleton and the
 * language-specific image folder, computed once in the constructor, matching the inputs of
 * Utils.displayImage(ImageLoader, String, String, ImageView).
 */
package ru.cynetro.ltcompany.baseAdapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.cynetro.ltcompany.base.Utils;

public abstract class MyBaseAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected String imageFolder;

    public MyBaseAdapter(Context context) {
        super();
        this.imageFolder = Utils.getImageFolder(context);
    }

}

/*
 * Abstract sticky-grid array adapter over BaseElement items that stores the ImageLoader singleton
 * and the image folder resolved at construction time from the current language. One constructor
 * starts from a new empty list and the other uses the caller's list. Both pass the platform's
 * simple_list_item_1 layout for both layout arguments of the superclass constructor.
 */
package ru.cynetro.ltcompany.baseAdapters;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.BaseElement;

public abstract class MyStickyGridHeadersSimpleArrayAdapter extends StickyGridHeadersSimpleArrayAdapter<BaseElement> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected String imageFolder;

    public MyStickyGridHeadersSimpleArrayAdapter(final Context context) {
        super(context, new ArrayList<BaseElement>(), android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1);
        this.imageFolder = Utils.getImageFolder(context);
    }

    public MyStickyGridHeadersSimpleArrayAdapter(final Context context, final List<BaseElement> items) {
        super(context, items, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1);
        this.imageFolder = Utils.getImageFolder(context);
    }

}

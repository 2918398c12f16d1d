/*
 * Sectioned version of the new-products grid that reuses the parent's cells and cursor and adds
 * only the sticky-header callbacks. The grid library asks getHeaderId for each position and starts
 * a new section when the id changes, then asks getHeaderView for that section's header.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import ru.cynetro.ltcompany.R;

/**
 * The A–Z grid of all small families: the cells of AdapterNewProducts under one sticky header per
 * first character of TITLE. The cursor must be ordered by TITLE, so each character forms one
 * section, in the order of the loader's alphabet.
 */
public class AdapterAllProducts extends AdapterNewProducts implements StickyGridHeadersSimpleAdapter {

    public AdapterAllProducts(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public long getHeaderId(int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        // The first char is widened to long, so "Lamp" gives 'L' = 76. The comparison is
        // case-sensitive, so "lamp" starts a different section. TITLE must be non-null and
        // non-empty, or this call throws.
        return c.getString(c.getColumnIndex("TITLE")).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the layout is the TextView; the letter strip reads its first character.
            convertView = inflater.inflate(R.layout.item_section_product_type, parent, false);
        }
        Cursor c = getCursor();
        c.moveToPosition(position);
        ((TextView) convertView).setText(String.valueOf(c.getString(c.getColumnIndex("TITLE")).charAt(0)));
        return convertView;
    }
}

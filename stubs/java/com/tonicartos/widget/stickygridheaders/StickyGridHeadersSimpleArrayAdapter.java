/* Stand-in for StickyGridHeaders' StickyGridHeadersSimpleArrayAdapter (library not served): only the members this app calls. */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List-backed sticky-header adapter. By default every item is in one section and header and item
 * show the item's text in the given TextView layouts; subclasses override these.
 */
public class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final List<T> items;
    private final LayoutInflater inflater;
    private final int headerResId;
    private final int itemResId;

    public StickyGridHeadersSimpleArrayAdapter(Context context, List<T> items, int headerResId, int itemResId) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.headerResId = headerResId;
        this.itemResId = itemResId;
    }

    /**
     * The live list: changes show after notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return textView(headerResId, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return textView(itemResId, position, convertView, parent);
    }

    private View textView(int resId, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(resId, parent, false));
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}

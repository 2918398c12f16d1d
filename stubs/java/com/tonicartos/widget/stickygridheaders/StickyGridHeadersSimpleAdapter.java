/* Stand-in for StickyGridHeaders' StickyGridHeadersSimpleAdapter (library not served): only the members this app calls. */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose consecutive items with the same header id form one section under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}

/* Stand-in for the HListView library's HListView (library not served): only the members this app calls. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Horizontally scrolling row of the adapter's views, each as tall as the list. On every data
 * change the views are fetched again, the view shown at a position (if of the same type) being
 * handed back as convertView. With an empty adapter the empty view is shown instead of the list.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout row;
    private final ArrayList<Integer> viewTypes = new ArrayList<Integer>();
    private ListAdapter adapter;
    private View emptyView;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyStatus();
    }

    /**
     * Every adapter position gets a view here, and all of them stay attached to the row. The real
     * HListView is an AdapterView that creates views only for the positions on screen and recycles
     * views that scroll away.
     */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View old = i < row.getChildCount() && viewTypes.get(i) == type ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (i < row.getChildCount()) {
                    row.removeViewAt(i);
                    viewTypes.remove(i);
                }
                row.addView(view, i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewTypes.add(i, type);
            }
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
            viewTypes.remove(count);
        }
        updateEmptyStatus();
    }

    private void updateEmptyStatus() {
        boolean empty = adapter == null || adapter.isEmpty();
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}

/*
 * Shows fixed header views as whole rows above a grid of adapter items. addHeaderView wraps each
 * view in a FullWidthLayout and records it in headers. setAdapter puts HeaderAdapter in front of
 * the caller's adapter, and HeaderAdapter uses the column count to map each grid position to a
 * header cell or an adapter position. onMeasure refreshes that mapping when the column count
 * changes. FullWidthLayout and FillerView together make a header span its row and set the row's
 * height.
 */
package ru.cynetro.ltcompany.cutomviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the adapter's items, like the headers of a ListView.
 * Each header takes one whole row, that is getNumColumns() positions: the header itself, then
 * invisible cells that fill the rest of its row. So with one header and 3 columns, grid position
 * 5 is adapter position 2.
 */
public class HeaderGridView extends GridView {

    /**
     * List order is row order: header i fills grid positions i*columns up to i*columns+columns-1.
     */
    private ArrayList<HeaderInfo> headers = new ArrayList<HeaderInfo>();
    /**
     * Null until setAdapter; headers added before then still appear, because the wrapper reads the
     * headers list directly when it is created.
     */
    private HeaderAdapter headerAdapter;
    /**
     * Column count at the last measure that refreshed the adapter; -1 before any such measure.
     */
    private int lastNumColumns = -1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A selectable header, as in ListView: a tap on it is reported as an item click at its first
     * position.
     */
    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    /**
     * @param data         returned by getItem for the header's position
     * @param isSelectable false: taps on the header raise no item click
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        HeaderInfo info = new HeaderInfo();
        // fillers is shared by reference, so filler cells that getView creates later are seen when
        // this layout measures.
        FrameLayout frame = new FullWidthLayout(getContext(), info.fillers);
        frame.addView(v);
        info.frame = frame;
        info.data = data;
        info.isSelectable = isSelectable;
        headers.add(info);
        // With no adapter yet there is nothing to refresh; the header appears once setAdapter
        // creates the wrapper.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new wrapper is made for every adapter, including null, while the headers list is kept,
        // so headers survive an adapter change.
        headerAdapter = new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring. When it changes, every position after
        // the headers moves, so the grid must rebind its cells.
        int numColumns = getNumColumns();
        // Example: with one header, going from 2 to 3 columns moves adapter item 0 from grid
        // position 2 to position 3.
        if (headerAdapter != null && numColumns != lastNumColumns) {
            lastNumColumns = numColumns;
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before the first measure GridView reports AUTO_FIT (-1); one column is assumed then.
     */
    private int getColumnsForHeaders() {
        int numColumns = getNumColumns();
        // Before the first measure each header takes one position; positions shift once the real
        // count is known, and the notify in onMeasure rebinds them.
        return numColumns > 0 ? numColumns : 1;
    }

    private static class HeaderInfo {
        FrameLayout frame;
        // The invisible cells of the header's row, made once like the header itself.
        ArrayList<View> fillers = new ArrayList<View>();
        Object data;
        boolean isSelectable;
    }

    /**
     * Holds a header. The grid gives it the width of one column; it measures itself to the full
     * inner width of the grid, and the invisible cells beside it leave that space free.
     */
    private class FullWidthLayout extends FrameLayout {

        private ArrayList<View> fillers;

        public FullWidthLayout(Context context, ArrayList<View> fillers) {
            super(context);
            this.fillers = fillers;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width inside the grid's padding. Example: a 1080 px grid with 16 px of padding
            // on each side gives a 1048 px header.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // The grid has no width yet during its own first measure; the given spec is kept then.
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The grid re-measures a cell it keeps only when the cell asks for a layout, so cells
            // whose height no longer matches the header are marked here. GridView lays out a row
            // from left to right, so they are measured after the header.
            for (View filler : fillers) {
                // Only fillers whose height differs are marked, so a header of stable height
                // causes no extra layouts.
                if (filler.getMeasuredHeight() != getMeasuredHeight()) {
                    filler.forceLayout();
                }
            }
        }
    }

    /**
     * Invisible cell after a header in its row. It takes the header's height, so the row is as
     * tall as the header (GridView takes the row height from the row's last cell).
     */
    private static class FillerView extends View {

        private View headerFrame;

        public FillerView(Context context, View headerFrame) {
            super(context);
            this.headerFrame = headerFrame;
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is whatever the grid gives a column; the height copies the header frame,
            // which was measured earlier in the same row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerFrame.getMeasuredHeight());
        }
    }

    /**
     * Puts the header rows in front of the caller's adapter. Observers are passed on to the
     * wrapped adapter, so its changes reach the grid directly.
     */
    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {

        private ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Example: 2 headers in 3 columns take 6 positions, though each row holds only one real
         * view.
         */
        private int getHeaderCellsCount() {
            return headers.size() * getColumnsForHeaders();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The grid's observer is put on both the wrapper and the wrapped adapter, so it hears
            // addHeaderView's notify as well as the caller's own notifies.
            super.registerDataSetObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            // Example: 1 header, 3 columns and 7 items give 3 + 7 = 10 positions.
            return getHeaderCellsCount() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public boolean isEmpty() {
            // As with ListView headers, the grid counts as empty when the adapter has no items.
            return adapter == null || adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // The filler cells are never enabled.
            return headers.isEmpty() && (adapter == null || adapter.areAllItemsEnabled());
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                int numColumns = getColumnsForHeaders();
                // Only column 0 of a header row is the header. With 3 columns, position 3 is
                // header 1 and position 4 is a filler, which is never enabled.
                return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
            }
            return adapter != null && adapter.isEnabled(position - headerCells);
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                int numColumns = getColumnsForHeaders();
                // Filler cells carry no data and return null.
                return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
            }
            return adapter == null ? null : adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellsCount();
            // Header and filler cells have no id and report -1.
            if (position < headerCells || adapter == null) {
                return -1;
            }
            return adapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_IGNORE and need no type of their own, so the wrapped
            // adapter's type count is enough.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                // Header cells are never recycled: each header is one fixed view.
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter == null ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellsCount();
            if (position < headerCells) {
                int numColumns = getColumnsForHeaders();
                HeaderInfo info = headers.get(position / numColumns);
                int column = position % numColumns;
                // The same frame is returned every time, so a header view keeps its state across
                // rebinds.
                if (column == 0) {
                    return info.frame;
                }
                // Fillers are made lazily up to the requested column and then reused. With 4
                // columns, column 3 grows the list to three fillers and returns the one at index
                // 2.
                while (info.fillers.size() < column) {
                    info.fillers.add(new FillerView(parent.getContext(), info.frame));
                }
                return info.fillers.get(column - 1);
            }
            // Header cells are excluded from recycling, so any convertView here is a view the
            // wrapped adapter made.
            return adapter.getView(position - headerCells, convertView, parent);
        }
    }
}

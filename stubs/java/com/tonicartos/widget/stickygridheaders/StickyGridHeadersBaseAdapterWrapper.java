/* Stand-in for StickyGridHeaders' StickyGridHeadersBaseAdapterWrapper (library not served): only the members this app calls. */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Lays a sticky-header adapter out for a grid: each section starts a new row with a full-width
 * header (its first cell holds the header view, the rest of the row is filler), then its items;
 * the last row of a section is padded with fillers. Grid positions therefore differ from the
 * adapter's positions.
 */
public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

    static final int HEADER = 0;
    static final int HEADER_FILLER = 1;
    static final int ITEM = 2;
    static final int ITEM_FILLER = 3;

    private final Context context;
    private final StickyGridHeadersGridView gridView;
    private final StickyGridHeadersSimpleAdapter delegate;
    private int numColumns;
    /** Per grid position: its kind, and the adapter position it stands for (a header: its section's first item). */
    private int[] kinds = new int[0];
    private int[] dataPositions = new int[0];
    /** Grid position of each section's header row. */
    private int[] sectionStarts = new int[0];
    /** The view given out for the first cell of the row being laid out; fillers take its height. */
    private View rowStart;

    StickyGridHeadersBaseAdapterWrapper(Context context, StickyGridHeadersGridView gridView,
                                        StickyGridHeadersSimpleAdapter delegate) {
        this.context = context;
        this.gridView = gridView;
        this.delegate = delegate;
        this.numColumns = Math.max(1, gridView.getNumColumns());
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        });
        rebuild();
    }

    /**
     * Grid position of the header row of the given section; the index is clamped to the
     * existing sections (0 when there are none).
     */
    public int getOffsetToSetLetterInQuickScroll(int sectionIndex) {
        if (sectionStarts.length == 0) {
            return 0;
        }
        return sectionStarts[Math.max(0, Math.min(sectionIndex, sectionStarts.length - 1))];
    }

    /**
     * Returns true when the column count changed (and the layout was rebuilt).
     */
    boolean setNumColumns(int columns) {
        if (columns < 1 || columns == numColumns) {
            return false;
        }
        numColumns = columns;
        rebuild();
        notifyDataSetChanged();
        return true;
    }

    private void rebuild() {
        int count = delegate.getCount();
        ArrayList<Integer> sections = new ArrayList<Integer>();
        long previous = 0;
        for (int i = 0; i < count; i++) {
            long id = delegate.getHeaderId(i);
            if (i == 0 || id != previous) {
                sections.add(i);
            }
            previous = id;
        }
        int size = 0;
        for (int s = 0; s < sections.size(); s++) {
            int items = (s + 1 < sections.size() ? sections.get(s + 1) : count) - sections.get(s);
            size += numColumns + (items + numColumns - 1) / numColumns * numColumns;
        }
        kinds = new int[size];
        dataPositions = new int[size];
        sectionStarts = new int[sections.size()];
        int p = 0;
        for (int s = 0; s < sections.size(); s++) {
            int first = sections.get(s);
            int end = s + 1 < sections.size() ? sections.get(s + 1) : count;
            sectionStarts[s] = p;
            for (int c = 0; c < numColumns; c++) {
                kinds[p] = c == 0 ? HEADER : HEADER_FILLER;
                dataPositions[p++] = first;
            }
            for (int i = first; i < end; i++) {
                kinds[p] = ITEM;
                dataPositions[p++] = i;
            }
            while (p % numColumns != 0) {
                kinds[p] = ITEM_FILLER;
                dataPositions[p++] = end - 1;
            }
        }
        gridView.onSectionsChanged();
    }

    int getKind(int position) {
        return kinds[position];
    }

    int getDataPosition(int position) {
        return dataPositions[position];
    }

    int getNumColumns() {
        return numColumns;
    }

    /**
     * Index of the section the grid position belongs to.
     */
    int getSection(int position) {
        int section = 0;
        while (section + 1 < sectionStarts.length && sectionStarts[section + 1] <= position) {
            section++;
        }
        return section;
    }

    int getSectionCount() {
        return sectionStarts.length;
    }

    int getSectionStart(int section) {
        return sectionStarts[section];
    }

    StickyGridHeadersSimpleAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return kinds.length;
    }

    @Override
    public Object getItem(int position) {
        return kinds[position] == ITEM ? delegate.getItem(dataPositions[position]) : null;
    }

    @Override
    public long getItemId(int position) {
        return kinds[position] == ITEM ? delegate.getItemId(dataPositions[position]) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows are clickable only when the grid has a header click listener; fillers never.
     */
    @Override
    public boolean isEnabled(int position) {
        switch (kinds[position]) {
            case ITEM:
                return delegate.isEnabled(dataPositions[position]);
            case ITEM_FILLER:
                return false;
            default:
                return gridView.hasOnHeaderClickListener();
        }
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (kinds[position]) {
            case ITEM:
                return delegate.getItemViewType(dataPositions[position]);
            case HEADER:
                return delegate.getViewTypeCount();
            default:
                return delegate.getViewTypeCount() + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (kinds[position] == ITEM) {
            view = delegate.getView(dataPositions[position], convertView, parent);
        } else if (kinds[position] == HEADER) {
            HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(context);
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View header = delegate.getHeaderView(dataPositions[position], old, cell);
            if (header != old) {
                cell.removeAllViews();
                cell.addView(header);
            }
            cell.forceLayout();
            view = cell;
        } else {
            FillerView filler = convertView instanceof FillerView ? (FillerView) convertView : new FillerView(context);
            filler.reference = rowStart;
            filler.forceLayout();
            view = filler;
        }
        if (position % numColumns == 0) {
            rowStart = view;
        }
        return view;
    }

    /**
     * First cell of a header row: as tall as its header view, which it lays out across the
     * whole grid width (the grid does not clip its children).
     */
    class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = getChildAt(0);
            header.measure(MeasureSpec.makeMeasureSpec(gridView.getContentWidth(), MeasureSpec.EXACTLY),
                    StickyGridHeadersGridView.heightSpec(header));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getChildAt(0);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * Empty cell as tall as the first cell of its row.
     */
    static class FillerView extends View {
        View reference;

        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    reference != null ? reference.getMeasuredHeight() : 0);
        }
    }
}

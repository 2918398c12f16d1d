/* Stand-in for StickyGridHeaders' StickyGridHeadersGridView (library not served): only the members this app calls. */
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows a {@link StickyGridHeadersSimpleAdapter} in sections, each under a
 * full-width header row (see {@link StickyGridHeadersBaseAdapterWrapper}). When headers are
 * sticky, the header of the section at the top stays pinned there until the next one pushes it
 * away. Item clicks report the adapter's positions; header rows report to the header click
 * listener instead.
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    private StickyGridHeadersBaseAdapterWrapper wrapper;
    private OnHeaderClickListener onHeaderClickListener;
    private boolean areHeadersSticky = true;
    private View stickiedHeader;
    private int stickiedSection = -1;
    private OnScrollListener onScrollListener;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header views reach over the filler cells of their row.
        setClipChildren(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * The listener hears the grid's scrolls and layouts from then on; unlike GridView's own
     * setter, it is not called at once (callers set it before their other views are bound).
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        invalidate();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    boolean hasOnHeaderClickListener() {
        return onHeaderClickListener != null;
    }

    /**
     * The header of the section at the top of the grid, or null when headers are not sticky or
     * nothing is shown.
     */
    public View getStickiedHeader() {
        updateStickiedHeader();
        return stickiedHeader;
    }

    /**
     * A sticky-header adapter is shown through a wrapper, which getAdapter() then returns.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        stickiedHeader = null;
        stickiedSection = -1;
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            wrapper = new StickyGridHeadersBaseAdapterWrapper(getContext(), this, (StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
    }

    void onSectionsChanged() {
        stickiedSection = -1;
    }

    int getContentWidth() {
        return Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * The header's own height if it has a fixed one, else its natural height.
     */
    static int heightSpec(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp != null && lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only now; the section rows are laid out for it.
        if (wrapper != null && wrapper.setNumColumns(getNumColumns())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (wrapper == null) {
            return super.performItemClick(view, position, id);
        }
        int kind = wrapper.getKind(position);
        if (kind == StickyGridHeadersBaseAdapterWrapper.ITEM) {
            return super.performItemClick(view, wrapper.getDataPosition(position), id);
        }
        if (kind == StickyGridHeadersBaseAdapterWrapper.ITEM_FILLER || onHeaderClickListener == null) {
            return false;
        }
        int rowStart = position - position % wrapper.getNumColumns();
        View cell = getChildAt(rowStart - getFirstVisiblePosition());
        if (cell == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onHeaderClickListener.onHeaderClick(this, ((ViewGroup) cell).getChildAt(0),
                wrapper.getDelegate().getHeaderId(wrapper.getDataPosition(position)));
        return true;
    }

    private void updateStickiedHeader() {
        if (!areHeadersSticky || wrapper == null || wrapper.getCount() == 0 || getChildCount() == 0) {
            stickiedHeader = null;
            stickiedSection = -1;
            return;
        }
        int section = wrapper.getSection(getFirstVisiblePosition());
        if (section != stickiedSection || stickiedHeader == null) {
            stickiedHeader = wrapper.getDelegate().getHeaderView(
                    wrapper.getDataPosition(wrapper.getSectionStart(section)), stickiedHeader, this);
            // It has no parent to give it layout params, which a reused TextView needs.
            if (stickiedHeader.getLayoutParams() == null) {
                stickiedHeader.setLayoutParams(generateDefaultLayoutParams());
            }
            stickiedSection = section;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateStickiedHeader();
        if (stickiedHeader == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        int top = getClipToPadding() ? getPaddingTop() : 0;
        // The section's own header row, whole at the top, needs no pinned copy.
        if (first == wrapper.getSectionStart(stickiedSection) && getChildAt(0).getTop() >= top) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickiedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec(stickiedHeader));
        int height = stickiedHeader.getMeasuredHeight();
        stickiedHeader.layout(0, 0, width, height);
        // The next section's header row pushes the pinned header up.
        int offset = top;
        if (stickiedSection + 1 < wrapper.getSectionCount()) {
            View next = getChildAt(wrapper.getSectionStart(stickiedSection + 1) - first);
            if (next != null && next.getTop() < top + height) {
                offset = next.getTop() - height;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        canvas.clipRect(0, 0, width, height);
        stickiedHeader.draw(canvas);
        canvas.restore();
    }
}

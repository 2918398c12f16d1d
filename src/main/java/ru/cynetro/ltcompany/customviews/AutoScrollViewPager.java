/*
 * Turns the pager's pages on a timer. scrollTask runs on the main looper, moves one page and posts
 * itself again, so it repeats until stopAutoScroll removes it. startAutoScroll, stopAutoScroll and
 * the touch handler all remove the pending task before posting, so at most one run is ever queued.
 * isAutoScroll decides whether touches pause the timer.
 */
package ru.cynetro.ltcompany.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page by itself every interval ms between startAutoScroll and
 * stopAutoScroll. While a finger is on the pager it waits, and counts the interval again from
 * the moment the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Border mode in which auto-scroll stays on the last page. In every other mode it goes back
     * to the first page after the last one.
     */
    private static final int SLIDE_BORDER_MODE_NONE = 0;

    /**
     * True between startAutoScroll and stopAutoScroll, so owners can skip repeated calls.
     */
    public boolean isAutoScroll = false;

    private long interval = 4000;
    private boolean isBorderAnimation = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    /**
     * A main-looper handler, so page changes run on the UI thread whatever thread calls
     * startAutoScroll.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Posted after the page change, so the interval counts from the end of each turn; a
            // new setInterval value takes effect from this post on.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time between page changes, in ms. It applies from the next wait on.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whether the return from the last page to the first one is animated.
     */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    /**
     * What auto-scroll does after the last page: 0 stays there, any other mode returns to the
     * first page.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // A repeated start only restarts the wait.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // Nothing to turn with fewer than two pages.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // Example with 3 pages: from page 1, next is 2 and the pager moves there; from page 2,
        // next is 3, which equals the count, so the border mode decides.
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (slideBorderMode != SLIDE_BORDER_MODE_NONE) {
            setCurrentItem(0, isBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With auto-scroll off, touches leave the handler alone, so lifting a finger never starts
        // the timer.
        if (isAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                // The next turn comes a full interval after the lift, not at the time left over
                // from before the touch.
                handler.postDelayed(scrollTask, interval);
            }
        }
        // The event still reaches the pager, so manual swiping works while the timer is paused.
        return super.dispatchTouchEvent(ev);
    }
}

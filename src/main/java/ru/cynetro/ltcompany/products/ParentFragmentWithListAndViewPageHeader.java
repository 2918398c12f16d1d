/*
 * Base class for product grids whose header is an auto-scrolling pager of highlights. A subclass
 * calls initViewPagerHeader with its header view and pager adapter. The grid's scroll listener
 * then stops auto-scroll once the header leaves the top and restarts it when the header returns.
 * The subclass stores the first visible position, so onResume restarts scrolling only at the top.
 * A single tap on the pager is reported to the subclass along with the current page.
 */
package ru.cynetro.ltcompany.products;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.viewpagerindicator.CirclePageIndicator;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.customviews.AutoScrollViewPager;
import ru.cynetro.ltcompany.cutomviews.HeaderGridView;

public abstract class ParentFragmentWithListAndViewPageHeader extends
		ParentProductFragment {
	protected AutoScrollViewPager viewPagerHighligts;

	protected void initViewPagerHeader(View headerView,
			FragmentStatePagerAdapter adapterHighligts) {
		viewPagerHighligts = (AutoScrollViewPager) headerView
				.findViewById(R.id.viewPagerHighligts);
		viewPagerHighligts.setAdapter(adapterHighligts);
		((HeaderGridView) gridView).addHeaderView(headerView);
		CirclePageIndicator indicator = (CirclePageIndicator) headerView
				.findViewById(R.id.indicatorHighligts);
		indicator.setViewPager(viewPagerHighligts);
		viewPagerHighligts.setInterval(4000);
		viewPagerHighligts.setBorderAnimation(true);
		viewPagerHighligts.setSlideBorderMode(3);
		viewPagerHighligts.startAutoScroll();

		final GestureDetectorCompat tapGestureDetector = new GestureDetectorCompat(
				getActivity(), new TapGestureListener());

		viewPagerHighligts.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				// Returning false leaves the event to the pager, so swipes keep working while taps
				// are still detected.
				return false;
			}
		});

		// This replaces any scroll listener set on the grid earlier.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				setFirstVisibleItem(firstVisibleItem);
				if (firstVisibleItem != 0 && viewPagerHighligts.isAutoScroll) {
					viewPagerHighligts.stopAutoScroll();
				} else if (firstVisibleItem == 0
						&& !viewPagerHighligts.isAutoScroll) {
					viewPagerHighligts.startAutoScroll();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops while paused; the null check covers subclasses that never called
		// initViewPagerHeader.
		if (viewPagerHighligts != null)
			viewPagerHighligts.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewPagerHighligts != null && getFirstVisibleItem() == 0) {
			viewPagerHighligts.startAutoScroll();
		}
	}

	protected abstract void openSomethingByHighlightsClick(int position);

	protected abstract void setFirstVisibleItem(int firstVisibleItem);

	public abstract int getFirstVisibleItem();

	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			openSomethingByHighlightsClick(viewPagerHighligts.getCurrentItem());
			return true;
		}
	}
}

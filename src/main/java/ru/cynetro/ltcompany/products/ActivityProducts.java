/*
 * Shows the products section as action-bar tabs over a ViewPager. init runs once the views are
 * bound: it creates the pager adapter, adds one tab per page and links tabs and pages both ways.
 * Swiping to a page selects its tab through the page listener, and tapping a tab moves the pager
 * through onTabSelected. Each page change also sends a screen name through Utils.sendGAScreenName
 * and rebuilds the options menu, whose search item opens ActivitySearch.
 */
package ru.cynetro.ltcompany.products;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;

@EActivity(R.layout.activity_products)
@OptionsMenu(R.menu.menu_products)
public class ActivityProducts extends ParentRootMenuActivity implements ActionBar.TabListener {

	/**
	 * Each constant is both a pager position and a tab position. getItem, getPageTitle and the
	 * page listener all switch on them, so reordering the tabs means changing all three.
	 */
	private static final int TAB_HIGHLIGHTS = 0, TAB_APPLICATIONS = 1,
	TAB_PRODYCT_TYPE = 2, TAB_ALL_PRODUCTS = 3;
	private static final int NUMBER_OF_TABS_PHONE = 3, NUMBER_OF_TABS_TABLET = 4;
	private int numberOfTabs;
	
	@ViewById(R.id.pager)
	ViewPager mViewPager;

	ProductsPagerAdapter mSectionsPagerAdapter;

	@AfterViews
	void init() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_activity_activity_products);
		// Set before setAdapter, since getCount returns this value; with the tablet count of 4,
		// all four pages are shown.
		numberOfTabs = NUMBER_OF_TABS_TABLET;

		mSectionsPagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls onTabSelected, whose check stops it from setting the
				// same page again.
				actionBar.setSelectedNavigationItem(position);
				switch (position) {
				case TAB_HIGHLIGHTS:
					Utils.sendGAScreenName("Highlights", ActivityProducts.this);
					break;
				case TAB_APPLICATIONS:
					Utils.sendGAScreenName("LT Brands", ActivityProducts.this);
					break;
				case TAB_PRODYCT_TYPE:
					Utils.sendGAScreenName("Product Type", ActivityProducts.this);
					break;
				case TAB_ALL_PRODUCTS:
					Utils.sendGAScreenName("All Products", ActivityProducts.this);
					break;
				}
				// Makes the options menu be rebuilt for the newly selected page.
				invalidateOptionsMenu();
			}
		});

		// Tabs are added in adapter order, so tab i matches page i, which both listeners rely on.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		if (mViewPager.getCurrentItem() != tab.getPosition()) {
			mViewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@OptionsItem(R.id.menuSearchItem)
	void menuSearchItemClick() {
		ActivitySearch_.intent(this).start();
	}

	public class ProductsPagerAdapter extends FragmentPagerAdapter {

		public ProductsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position){
			case TAB_HIGHLIGHTS:
				fragment = FragmentHighlights.newInstance();
				break;
			case TAB_APPLICATIONS:
				fragment = FragmentApplications.newInstance();
				break;
			case TAB_PRODYCT_TYPE:
				fragment = FragmentSelectionTypes.newInstance();
				break;
			case TAB_ALL_PRODUCTS:
				fragment = FragmentAllProducts.newInstance();
				break;
			default:
				fragment = FragmentHighlights.newInstance();
			}
			return fragment;
		}


		@Override
		public int getCount() {
			return numberOfTabs;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased in the default locale; a position outside the four constants
			// gets null.
			Locale l = Locale.getDefault();
			switch (position) {
			case TAB_HIGHLIGHTS:
				return getString(R.string.products_tab_highlights)
						.toUpperCase(l);
			case TAB_APPLICATIONS:
				return getString(R.string.products_tab_applications)
						.toUpperCase(l);
			case TAB_PRODYCT_TYPE:
				return getString(R.string.products_tab_product_selection)
						.toUpperCase(l);
			case TAB_ALL_PRODUCTS:
				return getString(R.string.products_tab_all_products)
						.toUpperCase(l);
			}
			return null;
		}
	}
}

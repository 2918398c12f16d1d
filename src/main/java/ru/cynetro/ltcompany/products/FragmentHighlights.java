/*
 * Builds the highlights screen. It has a header pager of upcoming small families, a link to
 * download a catalogue and a grid of new products filled by a cursor loader. init runs once the
 * views are bound. It inflates the header, gives it a pager adapter built from a synchronous query
 * and wires the download click, then attaches a grid adapter with no cursor and starts loader 0.
 * The loader callbacks switch between the progress view and the data view and swap the cursor into
 * the grid adapter.
 */
package ru.cynetro.ltcompany.products;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Catalogue;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.downloads.ActivityDownloads;

@EFragment
public class FragmentHighlights extends ParentFragmentWithListAndViewPageHeader implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Backs the new-products grid and has no cursor until onLoadFinished delivers one.
	 */
	private AdapterNewProducts adapterNewProducts;
	/**
	 * Saved and restored with the instance state, and read and written by the parent class through
	 * the getter and setter below.
	 */
	@InstanceState
	int firstVisibleItem = 0;
	/**
	 * Kept so that a pager click can be mapped back to the SmallFamily list the adapter was built
	 * from.
	 */
	HighligtsPageAdapter adapterHighligts;

	public static FragmentHighlights newInstance() {
		// Returns the generated subclass, which carries the view binding and instance-state
		// handling that the annotations ask for.
		return new FragmentHighlights_();
	}

	/**
	 * Left empty because the grid is set up in init, after the header pager is attached.
	 */
	@Override
	public void initList(GridView gridView) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_highlights;
	}

	@AfterViews
	void init() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_highlights, null);
		adapterHighligts = new HighligtsPageAdapter(getFragmentManager(), getHighligtsList());
		initViewPagerHeader(headerView, adapterHighligts);

		View viewDownloadCatalogue = headerView.findViewById(R.id.viewHighligtsDownloadCatalogue);
		TextView textViewHighlightsCatalougeTitle = (TextView) headerView.findViewById(R.id.textViewHighlightsCatalougeTitle);
		// Only the first highlighted catalogue in the current language is used.
		List<Catalogue> catalogues = Catalogue.find(Catalogue.class, "HIGHLIGHT = 1 AND LANG = ?", String.valueOf(MyApplication.LANG));
		// Fallback link and default title, used when no catalogue row matches.
		String url = "http://testweb3.vendor.example/file/143790239-commercial_2015pdf";
		String title = getString(R.string.highlightsCatalogueTitle);
		// When nothing matches, the title view keeps its layout text and the click uses the
		// fallback link and the string-resource title.
		if (catalogues != null && catalogues.size() > 0) {
			title = catalogues.get(0).getTitle();
			textViewHighlightsCatalougeTitle.setText(title);
			url = "http://mobapp.vendor.example/storage" + catalogues.get(0).getDownload();
		}
		// The anonymous listener can only capture final locals, so the chosen values are copied
		// here.
		final String finalUrl = url;
		final String finalTitle = title;
		viewDownloadCatalogue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDownloads.startDownloadSomeFile(getActivity(), finalUrl, finalTitle);
			}
		});


		// Created with a null cursor, and the loader fills it later.
		adapterNewProducts = new AdapterNewProducts(getActivity(), null);
		gridView.setAdapter(adapterNewProducts);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes the first grid row, so one row of cells is subtracted. With 2
				// columns, a click at position 5 reads cursor row 3.
				int currentPosition = position - gridView.getNumColumns();
				Cursor cursor = adapterNewProducts.getCursor();
				cursor.moveToPosition(currentPosition);
				openProductInfo(cursor.getString(cursor.getColumnIndex("KEY")), cursor.getString(cursor.getColumnIndex("TITLE")), getActivity());
			}
		});

		// Loader id 0 with this fragment as callbacks. onCreateLoader runs only when no loader
		// with this id exists yet.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Current-language families flagged ISFUTURE that have a photo, ordered by title, at most five
	 * rows.
	 */
	private List<SmallFamily> getHighligtsList() {
		return SmallFamily.find(SmallFamily.class, "LANG = " + MyApplication.LANG + " AND ISFUTURE = 1 AND " +
										 "PHOTO_PARSED != '' ORDER BY TITLE LIMIT 5", null);
	}

	/**
	 * New Products
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Shows the progress view until onLoadFinished or onLoaderReset switches back to the data
		// view.
		setProgressView();
		return new NewProductsCursor(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setDataView();
		adapterNewProducts.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setDataView();
		// The loader's cursor is going away, so the adapter is given null and stops referencing
		// it.
		adapterNewProducts.swapCursor(null);
	}

	/**
	 * Static, so it holds no reference to the fragment. It selects current-language families
	 * flagged ISNEW that have a photo, ordered by title.
	 */
	public static final class NewProductsCursor extends SimpleCursorLoader {

		public NewProductsCursor(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			return SmallFamily.getRawData("SELECT * FROM " + SmallFamily.getTableName(SmallFamily.class) + " where LANG = " + MyApplication.LANG
					+ " AND ISNEW = 1 AND PHOTO_PARSED != '' ORDER BY TITLE", null);
		}
	}

	@Override
	protected void openSomethingByHighlightsClick(int currentViewPagerPosition) {
		// The pager position indexes the same list the adapter was built from, so page n opens the
		// n-th family.
		openProductInfo(adapterHighligts.getSmallFamilies().get(currentViewPagerPosition).getKey(), adapterHighligts.getSmallFamilies().get(currentViewPagerPosition).getTitle(), getActivity());
	}

	@Override
	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	@Override
	protected void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * Creates one page fragment per SmallFamily, and the page count equals the list size.
	 */
	private class HighligtsPageAdapter extends FragmentStatePagerAdapter {

		private List<SmallFamily> smallFamilies;

		public HighligtsPageAdapter(FragmentManager fm, List<SmallFamily> smallFamilies) {
			super(fm);
			this.smallFamilies = smallFamilies;
		}

		@Override
		public Fragment getItem(int position) {
			SmallFamily sf = smallFamilies.get(position);
			// Each page receives the family's title, description, photo and extended title as
			// arguments.
			return HighligtsPageFragment_.builder().title(sf.getTitle()).description(sf.getDescriptionParsed()).image(sf.getPhotoParsed()).extendedTitle(sf.getExtendedtitleParsed()).build();
		}

		@Override
		public int getCount() {
			return smallFamilies.size();
		}

		public List<SmallFamily> getSmallFamilies() {
			return smallFamilies;
		}
	}
}

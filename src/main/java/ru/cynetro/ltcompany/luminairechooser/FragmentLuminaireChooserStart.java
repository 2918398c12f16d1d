/*
 * Shows the applications that have luminaires to choose from, plus a header link to the watchlist,
 * as the first step in picking a luminaire for a calculator. A loader queries applications joined
 * with small families and luminaires, optionally limited to luminaires priced in the given
 * currency, and fills a header grid. Tapping a row opens the small-family list for that
 * application, while the header link opens the watchlist in calculator mode. Both are placed in
 * the same container and carry the calculator mode and currency forward.
 */
package ru.cynetro.ltcompany.luminairechooser;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.cutomviews.HeaderGridView;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.AdapterCursorApplications;
import ru.cynetro.ltcompany.watchlist.FragmentWatchlistFromMenu;
import ru.cynetro.ltcompany.watchlist.FragmentWatchlistFromMenu_;

@EFragment
public class FragmentLuminaireChooserStart extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = "FragmentLuminaireChooserStart";

	@FragmentArg
	boolean isEnergCalc = false;

	@FragmentArg
	String currentCurrency;

	private AdapterCursorApplications adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_luminaire_chooser_start;
	}

	@Override
	public void initList(GridView gridView) {
	}

	@AfterViews
	void init() {
		setHasOptionsMenu(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.lalcIllumChooseProduct);
		// The header is inflated without a parent because the header grid adds it itself as a
		// header row.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_luminaire_chooser, null);
		final TextView textVoewOpenWatchlist = (TextView) header.findViewById(R.id.textViewLumChooserWatchlist);

		textVoewOpenWatchlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentWatchlistFromMenu fragmentWatchList = FragmentWatchlistFromMenu_.builder().isEnergCalc(isEnergCalc).isIllumCalcMode(true).currency(currentCurrency).build();
				openFragment(fragmentWatchList, R.id.container, FragmentWatchlistFromMenu.TAG);
			}
		});
		((HeaderGridView) gridView).addHeaderView(header);

		adapter = new AdapterCursorApplications(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header fills the first numColumns positions, so rows are shifted by that
				// amount. For example, with 2 columns, position 5 is cursor row 3. A negative result
				// is a header cell.
				int currentPosition = position - gridView.getNumColumns();
				if (currentPosition >= 0) {
					Cursor c = adapter.getCursor();
					c.moveToPosition(currentPosition);
					// The KEY and TITLE of the tapped application become the next fragment's
					// filter key and action bar title.
					Fragment f = FragmentSmallfamiliesInApplication_.builder().isEnergCalc(isEnergCalc).currency(currentCurrency).applicationKey(c.getString(c.getColumnIndex("KEY"))).title(c.getString(c.getColumnIndex("TITLE"))).build();
					openFragment(f, R.id.container, "FragmentSmallfamiliesInApplication");
				}
			}
		});
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		setProgressView();
		// The currency decides the price filter in the query, so it is fixed when the loader is
		// created.
		return new ApplicationsCursor(getActivity(), currentCurrency);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setDataView();
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setDataView();
		// A null cursor empties the grid when the loader is reset.
		adapter.swapCursor(null);
	}

	public static final class ApplicationsCursor extends SimpleCursorLoader {
		private String currency;

		public ApplicationsCursor(Context context, String currency) {
			super(context);
			this.currency = currency;
		}

		@Override
		public Cursor loadInBackground() {
			String currencyClause;
			// No currency means no price filter. The rouble label keeps rouble-priced luminaires,
			// and any other value keeps euro-priced ones.
			if (TextUtils.isEmpty(currency)) {
				currencyClause = "";
			} else if (currency.equals(getContext().getString(R.string.energCalcRub))) {
				currencyClause = " AND LUMINAIREPRICERUB != 0 ";
			} else {
				currencyClause = " AND LUMINAIREPRICEEUR != 0 ";
			}
			// The joins repeat an application once per matching luminaire, so GROUP BY
			// APPLICATION.KEY leaves one row for each. Applications without a teaser and families
			// of the sensor type are left out, and results are sorted by title.
			return SmallFamily.getRawData("SELECT APPLICATION.*" +
					"  FROM APPLICATION" +
					" INNER JOIN SMALL_FAMILY ON SMALL_FAMILY.APPLICATIONID = APPLICATION.KEY" +
					" INNER JOIN LUMINAIRE ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID" +
					" WHERE APPLICATION.LANG = " + MyApplication.LANG +
					" AND APPLICATION.TEASER_PARSED != ''" +
					" AND SMALL_FAMILY.SITEREPRESENTTYPE != 'sensor' " + currencyClause +
					" GROUP BY APPLICATION.KEY" +
					" ORDER BY APPLICATION.TITLE", null);
		}
	}

	@OptionsItem(android.R.id.home)
	public void homeSelected() {
		// Home closes the whole chooser activity, unlike the deeper fragments, which pop the back
		// stack.
		getActivity().finish();
	}
}

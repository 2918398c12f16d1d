/*
 * Lists the luminaires of one small family, filtered by search text, and returns the chosen
 * luminaire's key to the activity that started this screen. A loader builds the query from the
 * family key, the search text held by the parent search fragment, the calculator mode and the
 * currency. In energy-efficiency mode it keeps luminaires priced in that currency; otherwise it
 * keeps those with a usage coefficient. A tap checks the row again for the data its calculator
 * needs and, if that data is present, sets an OK result with the key and finishes the activity.
 */
package ru.cynetro.ltcompany.luminairechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.watchlist.AdapterWatchlist;

@EFragment
public class FragmentLumsInSmallFamily extends ParentSearchFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static String TAG = "FragmentLumsInSmallFamily";
	private AdapterWatchlist adapter;

	@FragmentArg
	String smallFamilyKey;

	@FragmentArg
	String title;

	@FragmentArg
	boolean isEnergCalc = false;

	@ViewById(android.R.id.empty)
	View emptyView;

	@FragmentArg
	String currency;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_watchlist;
	}

	@Override
	public void initList(GridView gridView) {

	}

	@AfterViews
	void init() {
		setHasOptionsMenu(true);
		ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
		ab.setTitle(title);

		// The empty view shows when the query returns no rows, for example when no title matches
		// the search.
		gridView.setEmptyView(emptyView);
		adapter = new AdapterWatchlist(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = adapter.getCursor();
				c.moveToPosition(position);
				// Returning early leaves the activity open after the dialog, so the user can pick
				// another luminaire.
				if (!isEnergCalc) {
					String usageCoefficient = c.getString(c.getColumnIndex("USAGECOEFFICIENT_PARSED"));
					float lumFlux = c.getFloat(c.getColumnIndex("LUMINOUSFLUX"));
					if (TextUtils.isEmpty(usageCoefficient) || lumFlux == 0) {
						Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
						return;
					}
				} else {
					float priceRu = c.getFloat(c.getColumnIndex("LUMINAIREPRICERUB"));
					float priceEur = c.getFloat(c.getColumnIndex("LUMINAIREPRICEEUR"));
					if (priceRu == 0 && priceEur == 0) {
						Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
						return;
					}
				}
				// The key travels back under the extra name id, and finishing delivers the result
				// to the activity that started this one for a result.
				Intent intent = new Intent();
				intent.putExtra("id", c.getString(c.getColumnIndex("KEY")));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		// Using restartLoader rather than initLoader drops any earlier loader, so the query is
		// rebuilt from the current search text and arguments.
		getLoaderManager().restartLoader(0, null, this);
	}

	@OptionsItem(android.R.id.home)
	void onHomeClick() {
		getFragmentManager().popBackStack();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		setProgressView();
		return new WatchListLoader(getActivity(), curSearch, smallFamilyKey, isEnergCalc, currency);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setDataView();
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setDataView();
		adapter.swapCursor(null);
	}

	@Override
	protected int getSerachHintId() {
		return R.string.lumChooserSearchHint;
	}

	@Override
	protected void restartLoader() {
		// Rebuilds the loader so that onCreateLoader reads curSearch again.
		getLoaderManager().restartLoader(0, null, this);
	}

	static class WatchListLoader extends CursorLoader {

		private String smallFamilyKey;
		private boolean isEnergEffCalc;
		private String currency;
		private String searchString;
		private String searchArg;

		public WatchListLoader(Context context, String searchString, String sfKey, boolean isEnergCalc, String currency) {
			super(context);
			this.smallFamilyKey = sfKey;
			this.isEnergEffCalc = isEnergCalc;
			this.currency = currency;
			// Without search text, no LIKE condition or argument is added, and searchArg stays
			// null.
			if (searchString == null) {
				this.searchString = "";
			} else {
				// the user's search text is bound as a LIKE pattern
				this.searchString = " AND TITLE LIKE ? ";
				this.searchArg = "%" + searchString + "%";
			}
		}

		@Override
		public Cursor loadInBackground() {
			Cursor rawData;
			// Arguments follow the placeholder order: the family key first, then the LIKE pattern.
			// For the search text led, that gives the family key and %led%.
			String[] args = searchArg == null
					? new String[]{String.valueOf(smallFamilyKey)}
					: new String[]{String.valueOf(smallFamilyKey), searchArg};
			if (isEnergEffCalc) {
				String currencyClause;
				// currencyClause has no leading AND because the query text supplies it just before
				// the clause.
				if (currency.equals(getContext().getString(R.string.energCalcRub))) {
					currencyClause = " LUMINAIREPRICERUB != 0 ";
				} else {
					currencyClause = " LUMINAIREPRICEEUR != 0 ";
				}
				rawData = Luminaire.getRawData("SELECT * FROM LUMINAIRE WHERE SMALLFAMILYID = ? AND LANG = " + MyApplication.LANG + " AND " + currencyClause + searchString + " ORDER BY TITLE ", args);
			} else {
				// Outside energy mode, only luminaires with a non-empty usage coefficient are
				// listed, which is the same field the click handler checks.
				rawData = Luminaire.getRawData("SELECT * FROM LUMINAIRE WHERE SMALLFAMILYID = ? AND LANG = " + MyApplication.LANG + " AND USAGECOEFFICIENT_PARSED != '' " + searchString + " ORDER BY TITLE ", args);
			}
			return rawData;
		}
	}
}

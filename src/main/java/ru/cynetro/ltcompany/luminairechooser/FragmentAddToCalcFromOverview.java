/*
 * Lists the luminaires of one small family and, on a tap, opens a calculator for the chosen one. A
 * cursor loader queries the LUMINAIRE table for the family key in the current language, and the
 * loader callbacks toggle the progress view and swap the cursor into the grid adapter. The click
 * handler reads the tapped row and checks that it has the data the chosen calculator needs: usage
 * coefficient and luminous flux for illumination, or a price for energy efficiency. If that data
 * is missing it shows a not-enough-data dialog instead.
 */
package ru.cynetro.ltcompany.luminairechooser;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.enegryeffcalculator.ActivityEnergyEffCalculator_;
import ru.cynetro.ltcompany.illuminationcalculator.AcivityIlluminationCalculator_;
import ru.cynetro.ltcompany.watchlist.AdapterWatchlist;

@EFragment
public class FragmentAddToCalcFromOverview extends ParentProductFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static String TAG = "FragmentAddToCalcFromOverview";
	@FragmentArg
	@InstanceState
	String keyFamily;

	@FragmentArg
	boolean isEnergCalc = false;

	AdapterWatchlist adapter;

	@AfterViews
	void init() {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.watchlistSelectLuminaireTitle));
		setHasOptionsMenu(true);
		adapter = new AdapterWatchlist(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = adapter.getCursor();
				// Grid positions map one to one to cursor rows here, because this grid has no
				// header.
				c.moveToPosition(position);
				String item_id = c.getString(c.getColumnIndex("KEY"));
				if (!isEnergCalc) {
					String usageCoefficient = c.getString(c.getColumnIndex("USAGECOEFFICIENT_PARSED"));
					float lumFlux = c.getFloat(c.getColumnIndex("LUMINOUSFLUX"));
					if (TextUtils.isEmpty(usageCoefficient) || lumFlux == 0) {
						Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
					} else {
						AcivityIlluminationCalculator_.intent(getActivity()).luminaireKey(item_id).start();
					}
				} else { //check if they have a price and open
					float priceRu = c.getFloat(c.getColumnIndex("LUMINAIREPRICERUB"));
					float priceEur = c.getFloat(c.getColumnIndex("LUMINAIREPRICEEUR"));
					// Both prices being zero leaves no cost to calculate with. Otherwise the
					// rouble label wins whenever a rouble price is set; for example, priceRu 0 and
					// priceEur 120 give the euro label.
					if (priceRu == 0 && priceEur == 0) {
						Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
					} else {
						String currency;
						if (priceRu != 0) {
							currency = getString(R.string.energCalcRub);
						} else {
							currency = getString(R.string.energCalcEur);
						}
						ActivityEnergyEffCalculator_.intent(getActivity()).lumKey(item_id).currencyFromProductDetail(currency).start();
					}
				}
			}
		});
		// initLoader reuses an existing loader with id 0 after recreation instead of querying
		// again, so onCreateLoader runs only when no such loader exists.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_watchlist;
	}

	@Override
	public void initList(GridView gridView) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		setProgressView();
		return new LuminairesListLoader(getActivity(), keyFamily);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		this.setDataView();
		// The adapter now shows the loaded rows; the loader keeps ownership of the cursor it
		// delivered.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		this.setDataView();
		// Swapping in null empties the grid so it no longer reads from the cursor being reset.
		adapter.swapCursor(null);
	}


	static class LuminairesListLoader extends CursorLoader {
		private String keyFamily;

		public LuminairesListLoader(Context context, String keySf) {
			super(context);
			this.keyFamily = keySf;
		}

		@Override
		public Cursor loadInBackground() {
			// Runs on a background thread. Every column is selected because the click handler
			// reads KEY, USAGECOEFFICIENT_PARSED, LUMINOUSFLUX and both price columns.
			return SmallFamily.getRawData("SELECT * FROM LUMINAIRE WHERE LANG = " + MyApplication.LANG + " AND SMALLFAMILYID = ? ", new String[]{String.valueOf(keyFamily)});
		}
	}

	@OptionsItem(android.R.id.home)
	void onHomeClick() {
		getFragmentManager().popBackStack();
	}
}

/*
 * Shows the watchlisted luminaires for the current language, loaded in the background as a cursor
 * joined from the luminaire and watchlist tables. Tapping a row opens the product details, or in
 * calculator mode checks that the row has the data the calculator needs and returns its key to the
 * calling activity. Outside calculator mode rows can be multi-selected for deletion, after which
 * the loader is restarted. The menu exports the current cursor as a PDF or spreadsheet and hands
 * the file to an email intent.
 */
package ru.cynetro.ltcompany.watchlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.database.parser.WatchList;
import ru.cynetro.ltcompany.documentsgenerator.DocumentsGenerator;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;

@EFragment
@OptionsMenu(R.menu.fragment_wathlist)
public class FragmentWatchlistFromMenu extends ParentFragmentWatchlist implements MultiChoiceImpl.OnMultiChoiceListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    public static String TAG = "fragmentWatchlistFromMenu";
    private AdapterWatchlist adapterWatch;
    /**
     * Set by onLoadFinished; the click and deletion handlers index into it by list position, so it
     * must match the adapter's cursor.
     */
    private Cursor cursorData;
    @FragmentArg
    String currency;
    @FragmentArg
    @InstanceState
    boolean isIllumCalcMode = false;
    @FragmentArg
    boolean isEnergCalc = false;
    @Bean
    DocumentsGenerator generator;

    @AfterViews
    void init() {
        setDataView();
        setHasOptionsMenu(true);
        getLoaderManager().initLoader(0, null, this);
        adapterWatch = new AdapterWatchlist(getActivity());


        // Multi-select deletion is offered only outside calculator mode, where a tap returns a
        // result instead.
        if (!isIllumCalcMode) {
            gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            gridView.setMultiChoiceModeListener(new MultiChoiceImpl(gridView, this));
        }
        TextView tvEmpty = (TextView) emptyView.findViewById(android.R.id.empty);
        tvEmpty.setText(getActivity().getString(R.string.watchlistEmpty));
        gridView.setEmptyView(emptyView);
        gridView.setAdapter(adapterWatch);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position equals the cursor row, so moving there gives the tapped
                // luminaire's columns.
                cursorData.moveToPosition(position);
                String item_id = cursorData.getString(cursorData.getColumnIndex("KEY"));
                String title = cursorData.getString(cursorData.getColumnIndex("TITLE"));
                String familiId = cursorData.getString(cursorData.getColumnIndex("SMALLFAMILYID"));

                if (isIllumCalcMode) {

                    // The illumination calculator needs a non-empty usage coefficient; the energy
                    // calculator instead needs a price in the chosen currency.
                    if (!isEnergCalc) {
                        String usageCoefficient = cursorData.getString(cursorData.getColumnIndex("USAGECOEFFICIENT_PARSED"));
                        if (TextUtils.isEmpty(usageCoefficient)) {
                            Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
                            return;
                        }
                    } else {
                        float priceRu = cursorData.getFloat(cursorData.getColumnIndex("LUMINAIREPRICERUB"));
                        float priceEu = cursorData.getFloat(cursorData.getColumnIndex("LUMINAIREPRICEEUR"));
                        float price;
                        // The currency argument is compared with the rouble label string: a match
                        // picks the rouble price, anything else the euro price. A row with rouble
                        // price 0 in rouble mode shows the not-enough-data dialog and returns no
                        // result.
                        if (currency.equals(getString(R.string.energCalcRub))) {
                            price = priceRu;
                        } else {
                            price = priceEu;
                        }
                        if (price == 0) {
                            Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
                            return;
                        }
                    }
                    // The result carries only the luminaire key under "id"; finishing the activity
                    // delivers it to the caller.
                    final Intent intent = new Intent();
                    intent.putExtra("id", item_id);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    ActivityProductDetails_.intent(getActivity()).smallFamilyKey(familiId).smallFamilyTitle(title).luminaireKey(item_id).start();
                }
            }
        });
    }


    @OptionsItem(R.id.action_share_pdf)
    void onMenuPdfClick() {
        // A missing adapter, a missing cursor or an empty cursor shows the empty-watchlist toast
        // instead of starting a document.
        if (adapterWatch == null || adapterWatch.getCursor() == null || adapterWatch.getCursor().getCount() == 0) {
            Utils.showToast(getActivity(), R.string.watchlistEmpty);
        } else {
            generator.genarateWatchlistPdf(getActivity(), adapterWatch.getCursor(), getFragmentManager(), new DocumentsGenerator.OnGeneratingListener() {
                @UiThread
                @Override
                public void onGeneratingComplete(String pathToFile) {
                    // The completion can arrive after the fragment has been detached, when
                    // getActivity returns null and no email is started.
                    if (getActivity() != null) {
                        DocumentsGenerator.sendEmailWithFile(getActivity(), pathToFile, getString(R.string.pdfWathlisyEmailSubject));
                    }
                }
            });
        }
    }

    @OptionsItem(R.id.action_share_exl)
    void onMenuXlsClick() {
        if (adapterWatch == null || adapterWatch.getCursor() == null || adapterWatch.getCursor().getCount() == 0) {
            Utils.showToast(getActivity(), R.string.watchlistEmpty);
        } else {
            generator.generateWatchlistExclel(getActivity(), adapterWatch.getCursor(), getFragmentManager(), new DocumentsGenerator.OnGeneratingListener() {
                @UiThread
                @Override
                public void onGeneratingComplete(String pathToFile) {
                    if (getActivity() != null) {
                        DocumentsGenerator.sendEmailWithFile(getActivity(), pathToFile, getString(R.string.pdfWathlisyEmailSubject));
                    }
                }
            });
        }
    }

    @Override
    public void onItemClickMultiChoice(SparseBooleanArray deleteArray) {
        String item_id;
        // Checked positions are looked up in the cursor in order. Each key's rows are removed by
        // LUMKEY alone, so matching rows in every LANG are deleted, and restarting the loader then
        // reloads the list without them.
        for (int i = 0; i < cursorData.getCount(); i++) {
            if (deleteArray.get(i)) {
                cursorData.moveToPosition(i);
                item_id = cursorData.getString(cursorData.getColumnIndex("KEY"));
                WatchList.deleteAll(WatchList.class, "LUMKEY = ?", item_id);
            }
        }
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress view stays up until onLoadFinished switches back to the data view.
        setProgressView();
        return new WatchListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursorData = data;
        setDataView();
        adapterWatch.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // The loader is about to release its cursor, so the adapter drops its reference.
        adapterWatch.swapCursor(null);
    }

    @OptionsItem(android.R.id.home)
    void onHomeClick() {
        // In calculator mode home pops the fragment back stack; otherwise it closes the whole
        // activity.
        if (isIllumCalcMode) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }

    }

    // Loads the watchlisted luminaires in the current language
    static class WatchListLoader extends CursorLoader {

        public WatchListLoader(Context context) {
            super(context);

        }

        @Override
        public Cursor loadInBackground() {
            // Joins luminaires to watchlist rows on key and language, limited to
            // MyApplication.LANG. It selects _id along with the columns the click handler reads,
            // including both prices and the usage coefficient.
            return SmallFamily.getRawData("SELECT l._id, l.SMALLFAMILYID, l.TITLE, l.KEY, l.WATTAGE, l.TEASER_PARSED, l.LUMINAIREPRICERUB, l.LUMINAIREPRICEEUR, l.USAGECOEFFICIENT_PARSED  FROM "
                    + Luminaire.getTableName(Luminaire.class) + " as l," + WatchList.getTableName(WatchList.class) + " as w " + "where l.KEY = w.LUMKEY AND l.LANG = w.LANG AND l.LANG = " + MyApplication.LANG, null);
        }
    }


}

/*
 * Builds a checklist of the luminaires in one small family and pre-ticks those already in the
 * watchlist for the current language. On the add menu item it writes the difference back: listed
 * entries that are now unticked are deleted, and ticked entries that were not listed are saved.
 * Both lists survive recreation through instance state, so the database is queried only on first
 * creation and unsaved ticks are kept.
 */
package ru.cynetro.ltcompany.watchlist;

import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.WatchList;

@EFragment
public class FragmentAddToWatchlistFromOwerview extends ParentFragmentWatchlist {
    public static String TAG = "fragmentWatchlistOwervew";
    @InstanceState
    ArrayList<WatchList> watchLists;
    @InstanceState
    ArrayList<CheckWatchlist> luminaryCheck = new ArrayList<>();

    @AfterViews
    void init() {
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.watchlistSelectLuminaireTitle));
        setDataView();
        setHasOptionsMenu(true);

        // A null watchLists means nothing was restored, so both lists are built from the database;
        // after a restore the saved ticks are shown as they were.
        if (watchLists == null) {
            List<Luminaire> luminaireList = Luminaire.find(Luminaire.class, "SMALLFAMILYID = ?" + " AND LANG = " + MyApplication.LANG, keyFamily);
            watchLists = (ArrayList) WatchList.find(WatchList.class, "LANG = " + MyApplication.LANG);
            CheckWatchlist checkWatchlist;

            // Mark luminaires of the family that are already in the watchlist
            for (Luminaire luminaire : luminaireList) {
                checkWatchlist = new CheckWatchlist();
                checkWatchlist.idLiminary = luminaire.getKey();
                checkWatchlist.title = luminaire.getTitle();
                for (WatchList watchList : watchLists) {
                    // A luminaire counts as listed when any watchlist row has its key; for
                    // instance, keys A and B with only B in the watchlist give A unticked and B
                    // ticked.
                    if (watchList.getLum_key().equals(luminaire.getKey())) {
                        checkWatchlist.isChecked = true;
                        break;
                    }
                }
                luminaryCheck.add(checkWatchlist);
            }
        }
        AdapterAddWathlist adapterAdd = new AdapterAddWathlist(luminaryCheck, getActivity());
        gridView.setAdapter(adapterAdd);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.add_watchlist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.add_watchlist:
                // Changes are written to the database before the screen is left through
                // onBackPressed.
                saveLuminaryFromOverview();
                getActivity().onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void saveLuminaryFromOverview() {
        boolean haveInWathlist = false;
        long idWatchItem = 0;

        // Each entry is compared with the watchLists snapshot taken at load, not with the current
        // table, to choose between delete, insert and no change.
        for (CheckWatchlist aLuminaryCheck : luminaryCheck) {
            for (WatchList watchList : watchLists) {
                if (aLuminaryCheck.idLiminary.equals(watchList.getLum_key())) {
                    haveInWathlist = true;
                    idWatchItem = watchList.getId();
                    break;
                }
            }
            if (haveInWathlist) {
                if (!aLuminaryCheck.isChecked) {
                    WatchList watchItem = WatchList.findById(WatchList.class, idWatchItem);
                    watchItem.delete();
                }
            } else {
                if (aLuminaryCheck.isChecked) {
                    WatchList watch = new WatchList(aLuminaryCheck.idLiminary);
                    watch.save();
                }
            }
            // Both values are reset for each entry so a match found for one luminaire does not
            // carry over to the next.
            haveInWathlist = false;
            idWatchItem = 0;
        }
    }
}

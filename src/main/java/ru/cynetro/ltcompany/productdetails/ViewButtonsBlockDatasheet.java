/*
 * Shows the button row of a luminaire datasheet and wires each button to its action once setData
 * supplies the luminaire. The watchlist button counts database rows for the luminaire's key. It
 * then either opens the watchlist screen or asks for confirmation in a dialog whose listener saves
 * a WatchList row and switches the icon. Each calculator button opens its calculator only when the
 * values it needs are present, and both are hidden for the sensor type. The view fields are bound
 * by ViewButtonsBlockDatasheet_ during inflation, so setData must run after that.
 */
package ru.cynetro.ltcompany.productdetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.WatchList;
import ru.cynetro.ltcompany.enegryeffcalculator.ActivityEnergyEffCalculator_;
import ru.cynetro.ltcompany.illuminationcalculator.AcivityIlluminationCalculator_;
import ru.cynetro.ltcompany.watchlist.ActivityWatchlist_;

@EViewGroup(R.layout.view_product_datasheet_buttons_block)
public class ViewButtonsBlockDatasheet extends LinearLayout {

    public ViewButtonsBlockDatasheet(Context context) {
        super(context);
    }

    public ViewButtonsBlockDatasheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @ViewById
    View buttonProductOverviewCalcIlum;
    @ViewById
    View buttonProductOverviewAddToWatchlist;
    @ViewById
    View buttonProductOverviewCalcEnergUse;
    @ViewById
    ImageView imageProductOverviewAddToWatchlist;
    @ViewById
    TextView tvProductOverviewAddToWatchlist;

    private String luminKey;
    private Dialog dialogAddToWatchlist;
    private ProductDatasheet.LuminaireDatasheet item;
    private boolean isTablet;

    /**
     * Shared by both dialog buttons. It reads luminKey, item and dialogAddToWatchlist, so it works
     * only after setData has assigned them.
     */
    DialogInterface.OnClickListener addToWatchlistDialogListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case Dialog.BUTTON_NEGATIVE:
                            dialogAddToWatchlist.dismiss();
                            break;
                        case Dialog.BUTTON_POSITIVE:
                            // The row is saved before the flag and the icon change, so the
                            // database already holds the entry by the time the icon shows it as
                            // added.
                            WatchList watch = new WatchList(luminKey);
                            watch.save();
                            dialogAddToWatchlist.dismiss();

                            item.setInWatchlist(true);
                            showWatchlistIcon();
                            break;
                    }
                }
            };

    /**
     * Tablets show a labelled button with the icon drawn to the left of the text; other devices
     * only swap the image. This method switches only to the added state and never back.
     */
    private void showWatchlistIcon() {
        if (isTablet) {
            tvProductOverviewAddToWatchlist.setText(getContext().getString(R.string.ViewButtonsDatasheetAlreadyAdded));
            tvProductOverviewAddToWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.product_datasheet_watchlist_add),
                    null,
                    null,
                    null);
        } else {
            imageProductOverviewAddToWatchlist.setImageDrawable(getResources().getDrawable(R.drawable.product_datasheet_watchlist_add));
        }
    }

    /**
     * Must be called after inflation, because it uses the bound views, and siteRepresentType must
     * not be null, because equalsIgnoreCase is called on it. Each call builds a new confirmation
     * dialog and replaces all three click listeners, so every button acts on the item from the
     * last call.
     */
    public void setData(boolean isTablet, final ProductDatasheet.LuminaireDatasheet item, final FragmentManager fm,String siteRepresentType) {
        this.luminKey = item.getKey();
        this.isTablet = isTablet;
        this.item = item;

        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setMessage(getContext().getString(R.string.owerviewAdd_to_watchlist));
        adb.setPositiveButton(getContext().getString(R.string.yes), addToWatchlistDialogListener);
        adb.setNegativeButton(getContext().getString(R.string.no), addToWatchlistDialogListener);
        dialogAddToWatchlist = adb.create();

        // Gives the same display as showWatchlistIcon, applied at once when the item already
        // arrives flagged.
        if (item.isInWatchlist()){
            if (isTablet) {
                tvProductOverviewAddToWatchlist.setText(getContext().getString(R.string.ViewButtonsDatasheetAlreadyAdded));
                tvProductOverviewAddToWatchlist.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.product_datasheet_watchlist_add),
                        null,
                        null,
                        null);
            } else {
                imageProductOverviewAddToWatchlist.setImageDrawable(getResources().getDrawable(R.drawable.product_datasheet_watchlist_add));
            }
        }

        buttonProductOverviewAddToWatchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is bound as an argument rather than concatenated into the query
                long countInWatchlist = WatchList.count(WatchList.class, "LUMKEY = ?", new String[]{String.valueOf(item.getKey())});
                // The flag is recomputed from the database on every click, so a removal made on
                // another screen is noticed here.
                item.setInWatchlist(countInWatchlist != 0);

                if (item.isInWatchlist()) {
                    ActivityWatchlist_.intent(getContext()).isMainMenu(true).start();
                    // The icon is refreshed too, since the item may have been added on another
                    // screen after setData ran.
                    showWatchlistIcon();
                } else {
                    dialogAddToWatchlist.show();
                }
            }
        });

        buttonProductOverviewCalcEnergUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price of 0 counts as missing. For example, priceRu 0 and priceEur 0 lead to
                // the not-enough-data dialog, while priceRu 0 and priceEur 120 open the calculator
                // in euros.
                if (item.getPriceRu() == 0 && item.getPriceEur() == 0){
                    Utils.showNotEnoughtDataDialog(getContext(),fm);
                    return;
                }

                String currency;
                // Roubles are chosen whenever priceRu is nonzero, even when priceEur is set as
                // well.
                if (item.getPriceRu() != 0){
                    currency = getContext().getString(R.string.energCalcRub);
                } else {
                    currency = getContext().getString(R.string.energCalcEur);
                }

                ActivityEnergyEffCalculator_.intent(getContext())
                        .lumKey(item.getKey())
                        .currencyFromProductDetail(currency)
                        .start();
            }
        });

        buttonProductOverviewCalcIlum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a usage coefficient and a nonzero light flux are needed. A null or empty
                // coefficient fails TextUtils.isEmpty in the same way a zero flux does.
                if (TextUtils.isEmpty(item.getUsageCoefficient()) || item.getLightflux() == 0){
                    Utils.showNotEnoughtDataDialog(getContext(),fm);
                } else {
                    AcivityIlluminationCalculator_.intent(getContext())
                            .luminaireKey(item.getKey())
                            .start();
                }
            }
        });
        // The comparison ignores case, so "Sensor" or "SENSOR" also hides both calculator buttons;
        // the watchlist button stays visible.
        if(siteRepresentType.equalsIgnoreCase("sensor")){
            buttonProductOverviewCalcIlum.setVisibility(View.GONE);
            buttonProductOverviewCalcEnergUse.setVisibility(View.GONE);
        }
    }
}

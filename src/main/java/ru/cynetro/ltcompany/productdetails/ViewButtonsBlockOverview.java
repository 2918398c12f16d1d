/*
 * Shows a block of product-overview buttons and wires each button it keeps visible to start
 * another screen for the same small family. The ViewButtonsBlockOverview_ subclass inflates the
 * layout and fills the button fields, so setData must run only after that. setData then hides
 * buttons by project count and representation type, and attaches click handlers that capture the
 * key and title passed in.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.luminairechooser.ActivityAddLumsToCalc_;
import ru.cynetro.ltcompany.projects.ActivityProjectsInSmallFamily_;
import ru.cynetro.ltcompany.utils.Log;
import ru.cynetro.ltcompany.watchlist.ActivityWatchlist_;
import ru.cynetro.ltcompany.wheretobuy.ActivityWhereToBuy_;

@EViewGroup(R.layout.view_product_overview_buttons_block)
public class ViewButtonsBlockOverview extends LinearLayout {

    /**
     * Filled from the layout by the subclass's onViewChanged and null until then, so any call to
     * setData before inflation fails on the first field it touches.
     */
    @ViewById
    View
            buttonProductOverviewDistributors,
            buttonProductOverviewCalcEnergUse,
            buttonProductOverviewReferenceProjects,
            buttonProductOverviewAurmentReality,
            buttonProductOverviewAddToWatchlist,
            buttonProductOverviewCalcIlum;

    public ViewButtonsBlockOverview(Context context) {
        super(context);
    }

    public ViewButtonsBlockOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after inflation. siteRepresentType must not be null, and "Sensor" counts the same as
     * "sensor". isTablet is not read. Buttons are only ever hidden here, never made visible again,
     * so rebinding another product keeps earlier GONE states.
     */
    public void setData(boolean isTablet, final String smallFamilyKey, final String smallFamilyTitle,
                        long countOfProjects,
                        String siteRepresentType) {

        // The augmented reality button is hidden on every call, and nothing here attaches a
        // listener to it.
        buttonProductOverviewAurmentReality.setVisibility(GONE);

        buttonProductOverviewAddToWatchlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityWatchlist_.intent(getContext()).isMainMenu(false).key(smallFamilyKey).start();
            }
        });
        buttonProductOverviewCalcEnergUse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calculator buttons open the same luminaire chooser for this family; only
                // this one sets isEnergCalc(true), while the illumination button below leaves that
                // extra unset.
                ActivityAddLumsToCalc_.intent(getContext()).smallFamilyKey(smallFamilyKey).isEnergCalc(true).start();
            }
        });
        buttonProductOverviewCalcIlum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddLumsToCalc_.intent(getContext()).smallFamilyKey(smallFamilyKey).start();
            }
        });
        buttonProductOverviewDistributors.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the where-to-buy screen with no extras, so the family key is not passed on
                // to it.
                ActivityWhereToBuy_.intent(getContext()).start();
            }
        });
        Log.d("count = " + countOfProjects);
        // A count of 0 or less hides the button and attaches no listener. For example, a count of
        // 3 keeps the button, and a tap opens the project list with the key and title; a count of
        // 0 leaves it GONE.
        if (countOfProjects > 0) {
            buttonProductOverviewReferenceProjects.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityProjectsInSmallFamily_.intent(getContext()).key(smallFamilyKey).title(smallFamilyTitle).start();
                }
            });
        } else {
            buttonProductOverviewReferenceProjects.setVisibility(GONE);
        }

        // Calculators are not offered for sensor products
        if (siteRepresentType.equalsIgnoreCase("sensor")) {
            // The listeners set above stay attached to these buttons; only their visibility
            // changes.
            buttonProductOverviewCalcEnergUse.setVisibility(GONE);
            buttonProductOverviewCalcIlum.setVisibility(GONE);
        }
    }

}

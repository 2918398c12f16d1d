/*
 * Checks the calculator screen while no luminaire is added. It covers the title, the empty view,
 * the default shared inputs, EUR as currency, the toast shown when calculate is pressed, and the
 * chooser request started from the empty view. The second test types into the shared fields and
 * reads the DefaultValuesEnergEffCalc the activity holds. text and type find a FloatLabelEditText
 * by id, reading its text or setting it.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Intent;
import android.view.View;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The energy calculator's jobs that need no catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCalculatorScreenTest {

    private static String text(ActivityEnergyEffCalculator activity, int id) {
        // The field's text is returned as a String, so defaults compare as strings such as
        // "248.0".
        return ((FloatLabelEditText) activity.findViewById(id)).getText();
    }

    private static void type(ActivityEnergyEffCalculator activity, int id, String value) {
        ((FloatLabelEditText) activity.findViewById(id)).getEditText().setText(value);
    }

    @Test
    public void opensEmptyWithDefaultsAndAsksForLuminaires() {
        ActivityEnergyEffCalculator activity = Robolectric.buildActivity(ActivityEnergyEffCalculator_.class).setup().get();
        assertEquals(activity.getString(R.string.mainMenuEnEffCacl), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.mRecyclerView.getVisibility());
        // Defaults are shown as float strings: 248 days, 10 hours and 4.02 per kWh.
        assertEquals("248.0", text(activity, R.id.ediTextEffWorkingDays));
        assertEquals("10.0", text(activity, R.id.ediTextEffWorkingHours));
        assertEquals("4.02", text(activity, R.id.ediTextEffPricekwh));
        assertEquals("EUR", activity.viewEnegryCostElectricity.spinnerEnergCalcCurrency.getSelectedItem());

        activity.viewCalculateBlock.performClick();
        // Pressing calculate with an empty list only shows this toast.
        assertEquals(activity.getString(R.string.energCalcAddLuminaires), ShadowToast.getTextOfLatestToast());

        activity.emptyView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLuminaireChooser_.class.getName(), chooser.getComponent().getClassName());
        // The chooser request tells the chooser it is in calculator mode and which currency is
        // current.
        assertTrue(chooser.getBooleanExtra("isEnergCalc", false));
        assertEquals("EUR", chooser.getStringExtra("currentCurrency"));
    }

    @Test
    public void sharedConsumptionAndCostInputsAreStoredAsTyped() {
        ActivityEnergyEffCalculator activity = Robolectric.buildActivity(ActivityEnergyEffCalculator_.class).setup().get();
        type(activity, R.id.ediTextEffWorkingDays, "300");
        type(activity, R.id.ediTextEffWorkingHours, "12");
        type(activity, R.id.ediTextEffPricekwh, "5.5");
        type(activity, R.id.ediTextEffGrowthOfTarrifs, "0.2");
        type(activity, R.id.ediTextEffCostConnection, "");   // cleared while typing: the value stays
        type(activity, R.id.ediTextEffCostConnection, "7");
        // Clearing the price field leaves 5.5 stored, as the check below shows.
        type(activity, R.id.ediTextEffPricekwh, "");

        // devaultValues is the activity's field holding the shared inputs, read directly.
        DefaultValuesEnergEffCalc values = activity.devaultValues;
        assertEquals(300f, values.getYearDays(), 0);
        assertEquals(12f, values.getDayHours(), 0);
        assertEquals(5.5f, values.getKwH(), 0);
        assertEquals(0.2f, values.getElectrGrowth(), 0);
        assertEquals(7f, values.getConnectionTarif(), 0);
    }
}

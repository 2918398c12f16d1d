/*
 * Shows the electricity tariff inputs (price per kWh, connection cost, yearly tariff growth) and a
 * currency choice, and keeps a DefaultValuesEnergEffCalc in step with what the user types.
 * bindData attaches text watchers that parse each field into the values object, fills the currency
 * spinner from the two currency strings, selects the caller's currency and writes the stored
 * values into the fields. The view fields and currency strings are assigned by
 * ViewEnegryCostElectricity_, so bindData may be called only after inflation. Currency choices go
 * to a listener, and changeCurrencyHints updates the field hints.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import java.util.ArrayList;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import ru.cynetro.ltcompany.R;

@EViewGroup(R.layout.view_enegry_cost_electicity)
public class ViewEnegryCostElectricity extends LinearLayout {

    @ViewById
    FloatLabelEditText ediTextEffPricekwh;
    @ViewById
    FloatLabelEditText ediTextEffCostConnection;
    @ViewById
    Spinner spinnerEnergCalcCurrency;
    @ViewById
    FloatLabelEditText ediTextEffGrowthOfTarrifs;

    /**
     * Currency label appended to both price hints; spinner selection and changeCurrencyHints
     * update it.
     */
    String currentCurrency;

    @StringRes(R.string.energCalcRub)
    String currencyRub;
    @StringRes(R.string.energCalcEur)
    String currencyEur;


    public ViewEnegryCostElectricity(Context context) {
        super(context);
    }

    public ViewEnegryCostElectricity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(final DefaultValuesEnergEffCalc values,
                         String curremtCurrency, final OnCurrencySelectListener currencyListener) {
        this.currentCurrency = curremtCurrency;
        // Each keystroke re-parses the whole field and writes it into values, so values always
        // hold the last text that parsed.
        ediTextEffPricekwh.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                values.setKwH(getFloatVale(ediTextEffPricekwh, values.getKwH()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ediTextEffGrowthOfTarrifs.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                values.setElectrGrowth(getFloatVale(ediTextEffGrowthOfTarrifs, values.getElectrGrowth()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ediTextEffCostConnection.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                values.setConnectionTarif(getFloatVale(ediTextEffCostConnection, values.getConnectionTarif()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // List order fixes the spinner positions: currencyRub at 0 and currencyEur at 1.
        final ArrayList<String> currencies = new ArrayList<>();
        currencies.add(currencyRub);
        currencies.add(currencyEur);
        final ArrayAdapter<String> adapterCurrency = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, currencies);
        adapterCurrency.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerEnergCalcCurrency.setAdapter(adapterCurrency);
        spinnerEnergCalcCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the new label before currentCurrency changes; this handler
                // leaves the hints as they are.
                currencyListener.onCurrencySelected(adapterCurrency.getItem(position));
                currentCurrency = adapterCurrency.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selects the caller's currency without animation; a label that is not in the list lands
        // on position 0.
        spinnerEnergCalcCurrency.setSelection(getPositionOfCurrency(currencies, curremtCurrency), false);

        ediTextEffPricekwh.setHintWithoutReinitializing(getContext().getString(R.string.energCalcPriceKwH) + ", " + currentCurrency);
        ediTextEffCostConnection.setHintWithoutReinitializing(getContext().getString(R.string.energCalcCostOfConnection) + ", " + currentCurrency);
        // The watchers are attached before these calls, so each setText triggers its watcher,
        // which parses the text back into values; a float's String.valueOf text parses back to the
        // same number, so values stay unchanged.
        ediTextEffPricekwh.setText(String.valueOf(values.getKwH()));
        ediTextEffGrowthOfTarrifs.setText(String.valueOf(values.getElectrGrowth()));
        ediTextEffCostConnection.setText(String.valueOf(values.getConnectionTarif()));

    }

    /**
     * Only the hints change; field contents and stored values are not converted.
     */
    public void changeCurrencyHints(String currency) {
        currentCurrency = currency;
        ediTextEffCostConnection.setHintWithoutReinitializing(getContext().getString(R.string.energCalcCostOfConnection) + ", " + currentCurrency);
        ediTextEffPricekwh.setHintWithoutReinitializing(getContext().getString(R.string.energCalcPriceKwH) + ", " + currentCurrency);
    }

    // falls back to the first entry when the currency is not in the list
    private int getPositionOfCurrency(ArrayList<String> list, String currency) {
        int i = 0;
        for (String curr : list) {
            if (curr.equals(currency)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    // an empty or incomplete number while typing keeps the previous value
    private float getFloatVale(FloatLabelEditText floatLabelEditText, float previous) {
        try {
            // E.g. "1." parses to 1.0, while "-" or "." alone throw and keep the old value.
            return Float.valueOf(floatLabelEditText.getText());
        } catch (NumberFormatException e) {
            return previous;
        }
    }

    /**
     * Disables only the spinner; the text fields keep updating values.
     */
    public void setCurrencyEnabled(boolean isEnabled) {
        spinnerEnergCalcCurrency.setEnabled(isEnabled);
    }

    /**
     * Receives the label of the currency picked in the spinner.
     */
    public interface OnCurrencySelectListener {
        void onCurrencySelected(String selectedCurrency);
    }

}

/*
 * Editable lighting block of the illumination calculator: two spinners for the reflection and
 * reserve coefficients and a text field for the illumination level. bindData fills the spinners
 * from the default lists, selects the entries matching values already held in ValuesToCalculate
 * and puts the level into the field. Changes are not written back here; each one is forwarded to
 * the listener, which gets the reflection string, the reserve float or the raw level text.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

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

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.DefaultValuesIllumCalc;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.ReflectionCoefficient;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.ReserveCoefficient;

/**
 * Вьюшка освещение в калькуляторе освещения, редактируемые поля
 */
@EViewGroup(R.layout.view_ilum_calc_lighting)
public class ViewIllumCalcLighting extends LinearLayout {

    @ViewById(R.id.spinnerCalcIllumReflectionCoeff)
    Spinner spinnerReflectionCoeff;
    @ViewById(R.id.spinnerCalcIllumReservCoeff)
    Spinner spinnerReserveCoeff;
    @ViewById
    FloatLabelEditText ediTextIlimCalcIlluminationLevel;

    public ViewIllumCalcLighting(Context context) {
        super(context);
    }

    public ViewIllumCalcLighting(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Must be called after inflation. Each selection listener is attached before that spinner's
     * saved entry is selected, so any callback the spinner makes for that selection reaches the
     * listener too.
     */
    public void bindData(OnLightingBlockCnangeListener lightingBlockCnangeListener, DefaultValuesIllumCalc defaultValues, ValuesToCalculate valuesToCalculate) {
        // Copied into a final local so the anonymous listeners can capture it.
        final OnLightingBlockCnangeListener listener = lightingBlockCnangeListener;
        // ArrayAdapter shows each ReflectionCoefficient through its toString in the spinner rows.
        final ArrayAdapter<ReflectionCoefficient> adapterRefl = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultValues.getReflectionCoefficient());
        adapterRefl.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerReflectionCoeff.setAdapter(adapterRefl);
        spinnerReflectionCoeff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passes the string form that ValuesToCalculate.calculate splits into three parts
                // and matches against the table.
                listener.onReflectionCoefficientChanged(adapterRefl.getItem(position).getReflection());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The position is looked up from the current reflection string, so rebinding keeps the
        // earlier choice rather than the default; false asks for no animation.
        spinnerReflectionCoeff.setSelection(defaultValues.getSelectedPositionOfReflectionCoefficient(valuesToCalculate.getReflectionCoefficient()), false);
        final ArrayAdapter<ReserveCoefficient> adapterRes = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, defaultValues.getReserveCoefficient());
        adapterRes.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerReserveCoeff.setAdapter(adapterRes);
        spinnerReserveCoeff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onReserveCoefficientChanged(adapterRes.getItem(position).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerReserveCoeff.setSelection(defaultValues.getSelectedPositionOfReserveCoefficient(valuesToCalculate.getReserveCoefficient()), false);
        // The watcher is added before the initial text is set, and it reports every change,
        // including edits that leave the field empty.
        ediTextIlimCalcIlluminationLevel.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text as a String rather than the changed range; turning
                // it into a number is left to the listener.
                listener.onIllluminationLevelChanged(ediTextIlimCalcIlluminationLevel.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ediTextIlimCalcIlluminationLevel.setText(Utils.formatFloatForCalc(valuesToCalculate.getIlluminationLevel()));
    }

    public interface OnLightingBlockCnangeListener {
        void onIllluminationLevelChanged(String level);

        void onReflectionCoefficientChanged(String reflectionCoefficient);

        void onReserveCoefficientChanged(float reserveCoefficient);
    }
}

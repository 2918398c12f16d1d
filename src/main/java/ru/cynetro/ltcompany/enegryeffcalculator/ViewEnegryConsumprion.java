/*
 * Layout-backed block with two float-label fields, working days per year and working hours per
 * day. bind links the fields to a DefaultValuesEnergEffCalc, so every edit is written into that
 * object. The @ViewById fields are filled in after construction, so bind works only once the views
 * are injected.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;

/**
 * Блок потребления: рабочих дней в году и рабочих часов в день.
 */
@EViewGroup(R.layout.view_enegry_consumption)
public class ViewEnegryConsumprion extends LinearLayout {

    @ViewById
    FloatLabelEditText ediTextEffWorkingDays;
    @ViewById
    FloatLabelEditText ediTextEffWorkingHours;

    public ViewEnegryConsumprion(Context context) {
        super(context);
    }

    public ViewEnegryConsumprion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the days and hours of values and writes every edit back into it. The watchers are
     * attached before setText, so the shown values pass through them too.
     */
    public void bind(final DefaultValuesEnergEffCalc values) {
        ediTextEffWorkingDays.getEditText().addTextChangedListener(new ViewItemEnergyEff.MyTextWatcher(new ViewItemEnergyEff.MyTextWatcher.OnFieldChanged() {
            @Override
            public void onFieldChanged() {
                // Each change parses the whole field text as a float and stores it; typing 250
                // stores 2.0, then 25.0, then 250.0.
                values.setYearDays(Float.valueOf(ediTextEffWorkingDays.getText()));
            }
        }));

        ediTextEffWorkingHours.getEditText().addTextChangedListener(new ViewItemEnergyEff.MyTextWatcher(new ViewItemEnergyEff.MyTextWatcher.OnFieldChanged() {
            @Override
            public void onFieldChanged() {
                values.setDayHours(Float.valueOf(ediTextEffWorkingHours.getText()));
            }
        }));

        // setText fires the watcher just attached, so this line also writes the value back to
        // values, in its float form.
        ediTextEffWorkingDays.setText(String.valueOf(values.getYearDays()));
        ediTextEffWorkingHours.setText(String.valueOf(values.getDayHours()));
    }
}

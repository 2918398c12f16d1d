/*
 * Gives ViewEnegryCostElectricity its wiring: the constructors load the two currency labels from
 * resources and register for view changes, and the first onFinishInflate inflates the tariff
 * layout and assigns the four input views. Because the labels are loaded during construction, they
 * exist before bindData builds the currency list; the views exist only after inflation, which the
 * build methods trigger immediately.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewEnegryCostElectricity_
    extends ViewEnegryCostElectricity
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so repeated onFinishInflate calls only pass through to the
     * parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewEnegryCostElectricity_(Context context) {
        super(context);
        init_();
    }

    public ViewEnegryCostElectricity_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewEnegryCostElectricity build(Context context, AttributeSet attrs) {
        ViewEnegryCostElectricity_ instance = new ViewEnegryCostElectricity_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_enegry_cost_electicity, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These labels must equal the ones ItemForEnergyCalc loads from the same resources, since
        // currency is matched by string equality.
        Resources resources_ = this.getContext().getResources();
        this.currencyRub = resources_.getString(R.string.energCalcRub);
        this.currencyEur = resources_.getString(R.string.energCalcEur);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Creates and inflates in one step, for views made in code rather than from a layout file.
     */
    public static ViewEnegryCostElectricity build(Context context) {
        ViewEnegryCostElectricity_ instance = new ViewEnegryCostElectricity_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ediTextEffGrowthOfTarrifs = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffGrowthOfTarrifs));
        spinnerEnergCalcCurrency = ((Spinner) hasViews.findViewById(R.id.spinnerEnergCalcCurrency));
        ediTextEffCostConnection = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffCostConnection));
        ediTextEffPricekwh = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffPricekwh));
    }

}

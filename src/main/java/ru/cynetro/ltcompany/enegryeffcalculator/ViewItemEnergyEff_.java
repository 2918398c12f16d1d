/*
 * Subclass that fills the view fields of ViewItemEnergyEff: it inflates the item layout into
 * itself once, then looks up each child by id. Each constructor registers the instance as a
 * listener on its own notifier. onFinishInflate inflates the layout and notifies that notifier,
 * which runs onViewChanged to assign the fields. The build factories call onFinishInflate
 * themselves, so bind can be called right after build.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewItemEnergyEff_
    extends ViewItemEnergyEff
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated only once, even if both build and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewItemEnergyEff_(Context context) {
        super(context);
        init_();
    }

    public ViewItemEnergyEff_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewItemEnergyEff build(Context context) {
        ViewItemEnergyEff_ instance = new ViewItemEnergyEff_(context);
        instance.onFinishInflate();
        return instance;
    }

	@Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_energu_calc, this);
            // Runs after inflate so the children exist when onViewChanged looks them up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is swapped
        // in for the call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewItemEnergyEff build(Context context, AttributeSet attrs) {
        ViewItemEnergyEff_ instance = new ViewItemEnergyEff_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

	@Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null until this runs, so bind must come after it.
        viewEnergCalcEmpty = hasViews.findViewById(R.id.viewEnergCalcEmpty);
        ediTextLampChangeCost = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextLampChangeCost));
        imageViewEnergTrash = hasViews.findViewById(R.id.imageViewEnergTrash);
        textViewEnergTitle = ((TextView) hasViews.findViewById(R.id.textViewEnergTitle));
        ediTextLampCost = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextLampCost));
        viewEnergCalcNOTLedBlock = hasViews.findViewById(R.id.viewEnergCalcNOTLedBlock);
        ediTextLamplife = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextLamplife));
        ediTextMountingQuantity = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextMountingQuantity));
        ediTextEffDiscount = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffDiscount));
        viewEnergCalcData = hasViews.findViewById(R.id.viewEnergCalcData);
        ediTextLampNumber = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextLampNumber));
        ediTextMountingPrice = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextMountingPrice));
        ediTextLampUtilCost = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextLampUtilCost));
        ediTextEffCostOdDevice = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffCostOdDevice));
        ediTextEffPower = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffPower));
        imageViewEnergImage = ((ImageView) hasViews.findViewById(R.id.imageViewEnergImage));
    }

}

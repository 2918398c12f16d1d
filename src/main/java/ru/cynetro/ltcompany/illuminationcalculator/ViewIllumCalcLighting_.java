/*
 * Subclass of ViewIllumCalcLighting that inflates the lighting layout into itself and binds the
 * two spinners and the float-label field by id. Construction registers the instance on its own
 * notifier; onFinishInflate, run by build or by the framework for XML, inflates once and triggers
 * onViewChanged. bindData can only work after that.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewIllumCalcLighting_ extends ViewIllumCalcLighting
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIllumCalcLighting_(Context context) {
        super(context);
        init_();
    }

    public ViewIllumCalcLighting_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewIllumCalcLighting build(Context context) {
        ViewIllumCalcLighting_ instance = new ViewIllumCalcLighting_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ilum_calc_lighting, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored right after registering, leaving this view's listener
        // only on its own notifier.
        OnViewChangedNotifier previousNotifier_ =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static ViewIllumCalcLighting build(Context context, AttributeSet attrs) {
        ViewIllumCalcLighting_ instance = new ViewIllumCalcLighting_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up the spinners by the ids named in the @ViewById annotations, which differ from
        // the field names.
        spinnerReflectionCoeff = (Spinner) hasViews.findViewById(R.id.spinnerCalcIllumReflectionCoeff);
        spinnerReserveCoeff = (Spinner) hasViews.findViewById(R.id.spinnerCalcIllumReservCoeff);
        ediTextIlimCalcIlluminationLevel = (FloatLabelEditText) hasViews.findViewById(R.id.ediTextIlimCalcIlluminationLevel);
    }

}

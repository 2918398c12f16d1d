/*
 * Subclass of ViewCalcResultBlock that inflates its layout into itself and fills the two TextView
 * fields by id lookup. Code creates it through build, which runs onFinishInflate at once; from XML
 * the framework calls onFinishInflate after construction. Either way the fields are set only after
 * that call, through the notifier this instance registered on in its constructor.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewCalcResultBlock_ extends ViewCalcResultBlock implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewCalcResultBlock_(Context context) {
        super(context);
        init_();
    }

    public ViewCalcResultBlock_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewCalcResultBlock build(Context context) {
        ViewCalcResultBlock_ instance = new ViewCalcResultBlock_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_illum_calc_result_block, this);
            // Calls onViewChanged on the registered listener, this instance, which assigns the
            // TextView fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one, so the registration lands on this view's own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static ViewCalcResultBlock build(Context context, AttributeSet attrs) {
        ViewCalcResultBlock_ instance = new ViewCalcResultBlock_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewIllumCalcResultText = ((TextView) hasViews.findViewById(R.id.textViewIllumCalcResultText));
        textViewIllumCalcResult = ((TextView) hasViews.findViewById(R.id.textViewIllumCalcResult));
    }

}

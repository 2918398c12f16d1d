/*
 * Subclass of ViewChooseProduct that inflates its layout into itself and assigns the three
 * @ViewById fields by id. The build methods construct an instance and run onFinishInflate
 * themselves; instances made from XML get that call from the framework. bindData relies on the
 * fields set here, so it must run only after onFinishInflate.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewChooseProduct_ extends ViewChooseProduct
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so a repeated onFinishInflate does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewChooseProduct_(Context context) {
        super(context);
        init_();
    }

    public ViewChooseProduct_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewChooseProduct build(Context context) {
        ViewChooseProduct_ instance = new ViewChooseProduct_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_illum_calc_choose_product, this);
            // Delivers the inflated hierarchy to onViewChanged, the only place the fields are
            // assigned.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register as its listener, then puts
        // the previous one back.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static ViewChooseProduct build(Context context, AttributeSet attrs) {
        ViewChooseProduct_ instance = new ViewChooseProduct_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewIllumCalcAddLamp = (TextView) hasViews.findViewById(R.id.textViewIllumCalcAddLamp);
        // The field is a plain View, so no cast is needed.
        viewChooseProductCalc = hasViews.findViewById(R.id.viewChooseProductCalc);
        imageViewChooseLumPhoto = (ImageView) hasViews.findViewById(R.id.imageViewChooseLumPhoto);
    }

}

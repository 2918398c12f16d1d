/*
 * Inflates R.layout.view_product_details_usage into a ViewUsage and copies its child views into
 * the inherited fields. The constructor registers this instance on its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which runs onViewChanged.
 * build does the same for a view made in code by calling onFinishInflate itself.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewUsage_
    extends ViewUsage
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if onFinishInflate is called again, for
     * example after build has already called it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewUsage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewUsage build(Context context, AttributeSet attrs) {
        ViewUsage_ instance = new ViewUsage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener registers on whichever notifier is current, so this
        // instance's notifier is swapped in, this view is registered, and the previous notifier is
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_details_usage, this);
            // The fields are bound here, before super.onFinishInflate runs, so ViewUsage already
            // sees them set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and a view of another type throws
        // ClassCastException.
        textViewProductDetailsUsageList = ((TextView) hasViews.findViewById(R.id.textViewProductDetailsUsageList));
        viewTabletFields = hasViews.findViewById(R.id.viewTabletFields);
        textViewProductDetailSustainabilityTitle = ((TextView) hasViews.findViewById(R.id.textViewProductDetailSustainabilityTitle));
        viewProductDetailsTemperatureContainer = ((ViewGroup) hasViews.findViewById(R.id.viewProductDetailsTemperatureContainer));
        viewProductDetailsProtectionContainer = ((ViewGroup) hasViews.findViewById(R.id.viewProductDetailsProtectionContainer));
        imageViewProductDetailSustainabilitytValue = ((ImageView) hasViews.findViewById(R.id.imageViewProductDetailSustainabilitytValue));
        viewProductDetailsVoltageContainer = ((ViewGroup) hasViews.findViewById(R.id.viewProductDetailsVoltageContainer));
    }

}

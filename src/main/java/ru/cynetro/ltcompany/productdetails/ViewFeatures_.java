/*
 * Adds inflation and view lookup to ViewFeatures. The constructor registers this instance on its
 * own notifier. onFinishInflate inflates the features layout once and fires the notifier, and
 * onViewChanged then fills all nine text fields by id. Only the attribute-taking constructor and
 * build exist here.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewFeatures_
    extends ViewFeatures
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the features layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewFeatures_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation from code: calls onFinishInflate directly, since no layout inflater will, so
     * setData can be used on the result.
     */
    public static ViewFeatures build(Context context, AttributeSet attrs) {
        ViewFeatures_ instance = new ViewFeatures_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_details_features, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, after the fields have been filled on the first one.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in for the static register call only, then restores the
        // one that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills every field setData reads, including the five whose id is named in the annotation.
        // Each cast throws ClassCastException if the id belongs to a view that is not a TextView.
        textViewProductDetailsDesign = (TextView) hasViews.findViewById(R.id.textViewProductDetailsDesign);
        textViewProductDetailsExtMarkTitle = (TextView) hasViews.findViewById(R.id.textViewProductDetailsExtMarkTitle);
        textViewProductDetailsInstalaltions = (TextView) hasViews.findViewById(R.id.textViewProductDetailsInstalaltions);
        textViewProductDetailsExtendedInformationValue = (TextView) hasViews.findViewById(R.id.textViewProductDetailsExtendedInformationValue);
        textViewProductDetailsLampTypeValue = (TextView) hasViews.findViewById(R.id.textViewProductDetailsLampTypeValue);
        textViewProductDetailsLampTypeTitle = (TextView) hasViews.findViewById(R.id.textViewProductDetailsLampTypeTitle);
        textViewProductDetailsExMarkValue = (TextView) hasViews.findViewById(R.id.textViewProductDetailsExMarkValue);
        textViewProductDetailsExtendedInformationTitle = (TextView) hasViews.findViewById(R.id.textViewProductDetailsExtendedInformationTitle);
        textViewProductDetailsOpticalPart = (TextView) hasViews.findViewById(R.id.textViewProductDetailsOpticalPart);
    }

}

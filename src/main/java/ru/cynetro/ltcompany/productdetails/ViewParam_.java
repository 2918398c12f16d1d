/*
 * Extends ViewParam so that view_datasheet_param is inflated into the view once, and then the
 * title and value TextViews are assigned by id. Each constructor registers the view with its own
 * notifier, and onFinishInflate inflates the layout and fires that notifier. The three build
 * overloads match the three constructors and call onFinishInflate themselves, for views created in
 * code. A view inflated from XML gets onFinishInflate from the framework instead.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewParam_ extends ViewParam
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation, and a second set of children, when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewParam_(Context context) {
        super(context);
        init_();
    }

    public ViewParam_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewParam_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ViewParam build(Context context) {
        ViewParam_ instance = new ViewParam_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children go under this view. ViewParam's constructor has already set HORIZONTAL
            // orientation, so the title and value sit side by side.
            inflate(getContext(), R.layout.view_datasheet_param, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same swap, register and restore sequence, so the listener lands on this view's notifier
        // and the previous notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Like build(Context), these overloads call onFinishInflate right away because no inflater
     * will call it.
     */
    public static ViewParam build(Context context, AttributeSet attrs) {
        ViewParam_ instance = new ViewParam_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewParam build(Context context, AttributeSet attrs, int defStyle) {
        ViewParam_ instance = new ViewParam_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Until this runs, both TextViews are null, and bind or bindDimension would throw
        // NullPointerException.
        textViewDatasheetParamTitle = ((TextView) hasViews.findViewById(R.id.textViewDatasheetParamTitle));
        textViewDatasheetParamValue = ((TextView) hasViews.findViewById(R.id.textViewDatasheetParamValue));
    }

}

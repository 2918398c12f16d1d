/*
 * Extends ViewTitle so that view_datasheet_title is inflated into the view once, and then the
 * heading TextView is assigned by id. Constructors register the view with its own notifier,
 * onFinishInflate inflates the layout and fires that notifier, and build overloads call
 * onFinishInflate for views created in code.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewTitle_ extends ViewTitle
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewTitle_(Context context) {
        super(context);
        init_();
    }

    public ViewTitle_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ViewTitle_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The build overloads mirror the three constructors. Each returns a view that is already
     * inflated and bound.
     */
    public static ViewTitle build(Context context) {
        ViewTitle_ instance = new ViewTitle_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_datasheet_title, this);
            // Fired after inflate, so findViewById in onViewChanged can reach the new TextView.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers the view on its own notifier by swapping that notifier in, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewTitle build(Context context, AttributeSet attrs) {
        ViewTitle_ instance = new ViewTitle_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ViewTitle build(Context context, AttributeSet attrs, int defStyle) {
        ViewTitle_ instance = new ViewTitle_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only after this assignment can bind set text without a NullPointerException.
        textViewDatasheetTitle = ((TextView) hasViews.findViewById(R.id.textViewDatasheetTitle));
    }

}

/*
 * Gives ViewEnegryConsumprion its view wiring: it inflates the consumption layout into itself once
 * and then assigns the working-days and working-hours input fields from it. Construction registers
 * the view with its own change notifier, and inflation fires that notifier, which calls back
 * onViewChanged. The two fields stay null until onFinishInflate has run, so views made in code go
 * through build, which triggers it at once.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.util.AttributeSet;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewEnegryConsumprion_
    extends ViewEnegryConsumprion
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewEnegryConsumprion_(Context context) {
        super(context);
        init_();
    }

    public ViewEnegryConsumprion_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewEnegryConsumprion build(Context context, AttributeSet attrs) {
        ViewEnegryConsumprion_ instance = new ViewEnegryConsumprion_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are attached to this view itself, so the findViewById calls in
            // onViewChanged find them.
            inflate(getContext(), R.layout.view_enegry_consumption, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration and then restores the previous
        // one, so views registering around it are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewEnegryConsumprion build(Context context) {
        ViewEnegryConsumprion_ instance = new ViewEnegryConsumprion_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ediTextEffWorkingDays = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffWorkingDays));
        ediTextEffWorkingHours = ((FloatLabelEditText) hasViews.findViewById(R.id.ediTextEffWorkingHours));
    }

}

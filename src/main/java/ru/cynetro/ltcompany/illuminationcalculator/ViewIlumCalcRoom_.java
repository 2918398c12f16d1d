/*
 * Concrete room view that inflates its layout, binds the field references and then runs init. Each
 * constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged to look up the views and call
 * init. The build factories create the view in code and call onFinishInflate themselves, because
 * the framework makes that call only for views inflated from XML.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewIlumCalcRoom_
        extends ViewIlumCalcRoom
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIlumCalcRoom_(Context context) {
        super(context);
        init_();
    }

    public ViewIlumCalcRoom_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewIlumCalcRoom build(Context context, AttributeSet attrs) {
        ViewIlumCalcRoom_ instance = new ViewIlumCalcRoom_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ilum_calc_room, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier the current one just long enough to register this view, then
     * restores the previous one so later registrations go to their own notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewIlumCalcRoom build(Context context) {
        ViewIlumCalcRoom_ instance = new ViewIlumCalcRoom_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewIllumCalcSquare = (TextView) hasViews.findViewById(R.id.textViewIllumCalcSquare);
        ediTextIlimCalcLength = (FloatLabelEditText) hasViews.findViewById(R.id.ediTextIlimCalcLength);
        ediTextIlimCalcWidth = (FloatLabelEditText) hasViews.findViewById(R.id.ediTextIlimCalcWidth);
        ediTextIlimCalcWorkingPlane = (FloatLabelEditText) hasViews.findViewById(R.id.ediTextIlimCalcWorkingPlane);
        ediTextIlimCalcCeilingHeight = (FloatLabelEditText) hasViews.findViewById(R.id.ediTextIlimCalcCeilingHeight);
        // init runs only after every field is assigned, because it reads textViewIllumCalcSquare.
        init();
    }

}

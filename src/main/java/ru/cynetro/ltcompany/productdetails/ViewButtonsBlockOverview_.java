/*
 * Adds layout inflation and view lookup to ViewButtonsBlockOverview. Each constructor registers
 * the instance on its own notifier. onFinishInflate inflates the layout into this group once, then
 * fires the notifier, which calls onViewChanged to fill the six button fields. Code that creates
 * the view in Java should use build(), which runs onFinishInflate so that the fields are set
 * before setData.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewButtonsBlockOverview_
    extends ViewButtonsBlockOverview
    implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when onFinishInflate runs more than once, for example first from
     * build() and later from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewButtonsBlockOverview_(Context context) {
        super(context);
        init_();
    }

    public ViewButtonsBlockOverview_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater does so for a view created in
     * code.
     */
    public static ViewButtonsBlockOverview build(Context context) {
        ViewButtonsBlockOverview_ instance = new ViewButtonsBlockOverview_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_overview_buttons_block, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent step runs on every call, including calls where the guard skipped inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so this instance's notifier is swapped
        // in only for the register call. The previous notifier is then restored so that other
        // views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewButtonsBlockOverview build(Context context, AttributeSet attrs) {
        ViewButtonsBlockOverview_ instance = new ViewButtonsBlockOverview_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id among the inflated children; an id missing from the layout
        // leaves that field null.
        buttonProductOverviewDistributors = hasViews.findViewById(R.id.buttonProductOverviewDistributors);
        buttonProductOverviewCalcEnergUse = hasViews.findViewById(R.id.buttonProductOverviewCalcEnergUse);
        buttonProductOverviewReferenceProjects = hasViews.findViewById(R.id.buttonProductOverviewReferenceProjects);
        buttonProductOverviewAurmentReality = hasViews.findViewById(R.id.buttonProductOverviewAurmentReality);
        buttonProductOverviewAddToWatchlist = hasViews.findViewById(R.id.buttonProductOverviewAddToWatchlist);
        buttonProductOverviewCalcIlum = hasViews.findViewById(R.id.buttonProductOverviewCalcIlum);
    }

}

/*
 * Subclass of ViewButtonsBlockDatasheet that inflates its layout and fills the @ViewById fields.
 * Each constructor registers this view as a listener on its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout into this view and notifies that notifier, which calls
 * onViewChanged to look up each view by id. The build factories call onFinishInflate themselves,
 * so a view created in code has its buttons bound before setData is used.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewButtonsBlockDatasheet_
    extends ViewButtonsBlockDatasheet
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures that a second onFinishInflate call neither inflates the layout again nor rebinds the
     * fields.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance alone, so the notification after inflation reaches only this view's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewButtonsBlockDatasheet_(Context context) {
        super(context);
        init_();
    }

    public ViewButtonsBlockDatasheet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because a view created in code never gets that call from an
     * XML inflater and its fields would otherwise stay null.
     */
    public static ViewButtonsBlockDatasheet build(Context context) {
        ViewButtonsBlockDatasheet_ instance = new ViewButtonsBlockDatasheet_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout only once, then notifies the view listeners.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_datasheet_buttons_block, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static registration lands on it, then restores the
        // previous notifier so registrations of other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewButtonsBlockDatasheet build(Context context, AttributeSet attrs) {
        ViewButtonsBlockDatasheet_ instance = new ViewButtonsBlockDatasheet_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs during inflation and assigns every bound field. The two typed fields need casts,
        // while the three buttons are kept as plain View fields.
        buttonProductOverviewCalcIlum = hasViews.findViewById(R.id.buttonProductOverviewCalcIlum);
        buttonProductOverviewAddToWatchlist = hasViews.findViewById(R.id.buttonProductOverviewAddToWatchlist);
        buttonProductOverviewCalcEnergUse = hasViews.findViewById(R.id.buttonProductOverviewCalcEnergUse);
        imageProductOverviewAddToWatchlist = ((ImageView) hasViews.findViewById(R.id.imageProductOverviewAddToWatchlist));
        tvProductOverviewAddToWatchlist = ((TextView) hasViews.findViewById(R.id.tvProductOverviewAddToWatchlist));
    }

}

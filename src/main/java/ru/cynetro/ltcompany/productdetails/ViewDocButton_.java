/*
 * Inflates the single-document layout into ViewDocButton and fills its three view fields. The
 * constructors register the instance with its own notifier. onFinishInflate inflates once and
 * notifies, and onViewChanged then looks the views up by id. Use build() to create the row from
 * code so that bind finds its views set.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

public final class ViewDocButton_
    extends ViewDocButton
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a repeated call does not add a second copy of the row's
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewDocButton_(Context context) {
        super(context);
        init_();
    }

    public ViewDocButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs onFinishInflate itself, since no inflater calls it for a view made in code.
     */
    public static ViewDocButton build(Context context) {
        ViewDocButton_ instance = new ViewDocButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_single_doc, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The register call works on the static current notifier, so this one is swapped in only
        // for that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewDocButton build(Context context, AttributeSet attrs) {
        ViewDocButton_ instance = new ViewDocButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts throw ClassCastException if the layout gives these ids to views that are not
        // TextViews.
        textViewDocTitle = (TextView) hasViews.findViewById(R.id.textViewDocTitle);
        textViewDocDescription = (TextView) hasViews.findViewById(R.id.textViewDocDescription);
        viewDocRoot = hasViews.findViewById(R.id.viewDocRoot);
    }

}

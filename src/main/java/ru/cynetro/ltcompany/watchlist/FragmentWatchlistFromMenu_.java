/*
 * Concrete FragmentWatchlistFromMenu that wires its annotations: it reads the fragment arguments,
 * obtains the document generator, restores the saved calculator flag, inflates the menu and routes
 * menu ids to the annotated handlers. On creation it registers itself with a view-change notifier;
 * once the view exists, onViewCreated fires that notifier, which finds the empty view and runs
 * init. Instances are made through FragmentBuilder_, which stores each argument under the same key
 * that injectFragmentArguments_ reads.
 */
package ru.cynetro.ltcompany.watchlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.documentsgenerator.DocumentsGenerator_;

public final class FragmentWatchlistFromMenu_
    extends FragmentWatchlistFromMenu
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentWatchlistFromMenu_ .FragmentBuilder_ builder() {
        return new FragmentWatchlistFromMenu_ .FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is installed only while init_ registers listeners, and then the
        // previous one is put back, so registrations land on this fragment alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments, generator and restored state are set
        // before any parent creation code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        generator = DocumentsGenerator_.getInstance_(getActivity());
        setHasOptionsMenu(true);
        // Restoring after injecting arguments means a saved isIllumCalcMode overrides the value
        // given as an argument.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent's onViewCreated is what triggers onViewChanged, so init
        // always sees a created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // emptyView must be set before init, which reads it to fill in the empty text.
        emptyView = hasViews.findViewById(android.R.id.empty);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is overwritten only when its key is present, so missing arguments leave the
        // field defaults, such as false for both flags.
        if (args_!= null) {
            if (args_.containsKey("keyFamily")) {
                keyFamily = args_.getString("keyFamily");
            }
            if (args_.containsKey("isEnergCalc")) {
                isEnergCalc = args_.getBoolean("isEnergCalc");
            }
            if (args_.containsKey("currency")) {
                currency = args_.getString("currency");
            }
            if (args_.containsKey("isIllumCalcMode")) {
                isIllumCalcMode = args_.getBoolean("isIllumCalcMode");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_wathlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three known ids are reported as handled; any other id goes to the parent.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share_pdf:
                onMenuPdfClick();
                break;
            case android.R.id.home:
                onHomeClick();
                break;
            case R.id.action_share_exl:
                onMenuXlsClick();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the calculator flag is saved; the other fields come back from the fragment
        // arguments.
        bundle_.putBoolean("isIllumCalcMode", isIllumCalcMode);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isIllumCalcMode = savedInstanceState.getBoolean("isIllumCalcMode");
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentWatchlistFromMenu>
    {


        @Override
        public FragmentWatchlistFromMenu build() {
            FragmentWatchlistFromMenu_ fragment_ = new FragmentWatchlistFromMenu_();
            // Everything passed through the setters is carried in the arguments bundle, which lets
            // the values come back when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentWatchlistFromMenu_ .FragmentBuilder_ keyFamily(String keyFamily) {
            args.putString("keyFamily", keyFamily);
            return this;
        }

        public FragmentWatchlistFromMenu_ .FragmentBuilder_ isEnergCalc(boolean isEnergCalc) {
            args.putBoolean("isEnergCalc", isEnergCalc);
            return this;
        }

        public FragmentWatchlistFromMenu_ .FragmentBuilder_ currency(String currency) {
            args.putString("currency", currency);
            return this;
        }

        public FragmentWatchlistFromMenu_ .FragmentBuilder_ isIllumCalcMode(boolean isIllumCalcMode) {
            args.putBoolean("isIllumCalcMode", isIllumCalcMode);
            return this;
        }

    }

    public final static String KEY_FAMILY_ARG = "keyFamily";

    public final static String IS_ENERG_CALC_ARG = "isEnergCalc";

    public final static String CURRENCY_ARG = "currency";

    public final static String IS_ILLUM_CALC_MODE_ARG = "isIllumCalcMode";

}

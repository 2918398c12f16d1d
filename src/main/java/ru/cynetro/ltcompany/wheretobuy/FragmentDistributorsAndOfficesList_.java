/*
 * Subclass that carries out the annotations of FragmentDistributorsAndOfficesList: it copies
 * fragment arguments into the annotated fields, saves and restores the search text, inflates the
 * options menu and routes its items, and calls init once the view exists. In onCreate it registers
 * itself for view-change notices and reads its arguments before the parent's onCreate runs.
 * onViewCreated then fires the notifier, whose callback finds the empty view and calls init, which
 * starts the loader. FragmentBuilder_ writes arguments under the same key constants that
 * injectFragmentArguments_ reads, so the two must stay in step.
 */
package ru.cynetro.ltcompany.wheretobuy;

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

public final class FragmentDistributorsAndOfficesList_
        extends FragmentDistributorsAndOfficesList
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by the builder and the argument reader; a key used by only one of them
     * would leave its field at the Java default.
     */
    public static final String IS_DISTRIBUTORS_ACTIVE_ARG = "isDistributorsActive";
    public static final String IS_LT_OFFICES_ACTIVE_ARG = "isLtOfficesActive";
    public static final String IS_SEARCH_BY_CITY_ARG = "isSearchByCity";
    public static final String LOCATION_NAME_ARG = "locationName";

    private View contentView_;

    /**
     * Notifier owned by this fragment; onViewCreated fires it so onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own while init_ registers the
        // listener and then put back, so the registration lands on onViewChangedNotifier_ and not
        // on another component's notifier.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and the saved search text are already in
        // the fields when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only inside this fragment's own view, and returns null before onCreateView or
        // after onDestroyView.
        return (contentView_ == null)
                ? null
                : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The parent builds the view; it is kept so findViewById and onViewChanged can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears the view down, so lookups from then on return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated has run, so init sees the view as the parent
        // left it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The empty view is found under android.R.id.empty before init runs.
        emptyView = hasViews.findViewById(android.R.id.empty);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys that are present overwrite a field; a builder given only locationName, for
        // example, leaves isSearchByCity false, so the query matches on country.
        if (args_!= null) {
            if (args_.containsKey(IS_SEARCH_BY_CITY_ARG)) {
                isSearchByCity = args_.getBoolean(IS_SEARCH_BY_CITY_ARG);
            }
            if (args_.containsKey(LOCATION_NAME_ARG)) {
                locationName = args_.getString(LOCATION_NAME_ARG);
            }
            if (args_.containsKey(IS_DISTRIBUTORS_ACTIVE_ARG)) {
                isDistributorsActive = args_.getBoolean(IS_DISTRIBUTORS_ACTIVE_ARG);
            }
            if (args_.containsKey(IS_LT_OFFICES_ACTIVE_ARG)) {
                isLtOfficesActive = args_.getBoolean(IS_LT_OFFICES_ACTIVE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_projects_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items and otherwise passes on the parent's result.
        boolean result_ = true;
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            onMenuHomeClicked();
        } else if (itemId_ == R.id.showProjectsOnMap) {
            onShowOnMapClick();
        } else {
            result_ = super.onOptionsItemSelected(item);
        }
        return result_;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saves the search text so a recreated fragment's first query uses it again.
        bundle_.putString("curSearch", curSearch);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first start has no saved state and leaves curSearch unchanged.
        if (savedInstanceState!= null) {
            curSearch = savedInstanceState.getString("curSearch");
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentDistributorsAndOfficesList> {

        @Override
        public FragmentDistributorsAndOfficesList build() {
            // Builds this subclass rather than the parent, so the argument reading and the menu
            // wiring above take effect.
            FragmentDistributorsAndOfficesList_ fragment_ = new FragmentDistributorsAndOfficesList_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes into the builder's args bundle and returns the builder for chaining.
         */
        public FragmentBuilder_ isSearchByCity(boolean isSearchByCity) {
            args.putBoolean(IS_SEARCH_BY_CITY_ARG, isSearchByCity);
            return this;
        }

        public FragmentBuilder_ locationName(String locationName) {
            args.putString(LOCATION_NAME_ARG, locationName);
            return this;
        }

        public FragmentBuilder_ isDistributorsActive(boolean isDistributorsActive) {
            args.putBoolean(IS_DISTRIBUTORS_ACTIVE_ARG, isDistributorsActive);
            return this;
        }

        public FragmentBuilder_ isLtOfficesActive(boolean isLtOfficesActive) {
            args.putBoolean(IS_LT_OFFICES_ACTIVE_ARG, isLtOfficesActive);
            return this;
        }
    }

}

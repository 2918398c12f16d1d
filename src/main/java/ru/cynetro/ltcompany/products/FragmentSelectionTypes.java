/*
 * Shows a sticky-header grid of product rows read from the local database, lets a child filter
 * panel narrow them, and loads further pages as the user scrolls. onCreateView builds the adapter
 * over the list held in dataST; init then wires the click and scroll listeners and attaches the
 * hidden filter fragment. init either starts the first load or, when restored state already holds
 * rows, just shows them. Every filter callback edits filterContitions, clears the adapter, drops
 * any pending next-page loader, resets the offset and restarts the first-page loader.
 * AllProductsTypeLoader builds a row query and a count query from the conditions, and
 * onLoadFinished appends rows only while isLoad is set.
 */
package ru.cynetro.ltcompany.products;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;
import ru.cynetro.ltcompany.products.filter.AdapterFilter;
import ru.cynetro.ltcompany.products.filter.FilterCondition;
import ru.cynetro.ltcompany.products.filter.FilterGroupItem;
import ru.cynetro.ltcompany.products.filter.FragmentFilter;
import ru.cynetro.ltcompany.products.filter.FragmentFilter_;

@OptionsMenu(R.menu.menu_all_products)
@EFragment()
public class FragmentSelectionTypes extends Fragment implements LoaderManager.LoaderCallbacks<DataSelectionType>,
        FragmentFilter.OnHideFilterPanel, AdapterFilter.OnFilterFildsListener {

    /**
     * Child indices in the ViewFlipper: 0 is the progress view and 1 is the grid. setProgressView
     * and setDataView switch between them.
     */
    private static final int VIEW_PROGRESS = 0;
    private static final int VIEW_DATA = 1;
    /**
     * Loader ids: FIRST_LOAD fetches the first page behind the progress view, and NEW_LOAD fetches
     * the next page under the visible grid. Because the ids are distinct, a filter change can
     * destroy a pending next-page load on its own.
     */
    private static final int FIRST_LOAD = 0;
    private static final int NEW_LOAD = 1;

    private AdapterSelectionTypes adapter;
    private GridView gridView;
    private ViewFlipper viewFlipper;

    /**
     * Set in onCreateLoader and cleared in onLoadFinished. While true, the scroll listener
     * requests no further page. While false, onLoadFinished ignores a delivery, such as the cached
     * result a loader hands back on restart, so rows are not appended twice.
     */
    private boolean isLoad;
    private FragmentFilter fragmentFilter;
    /**
     * Last value of firstVisibleItem + visibleItemCount that triggered a page request, so the same
     * value never triggers twice.
     */
    private int preLast;

    /**
     * Kept across recreation along with the loaded rows and the total count; a non-empty list
     * makes init show the grid instead of loading again.
     */
    @InstanceState
    public DataSelectionType dataST = new DataSelectionType();

    @OptionsMenuItem(R.id.filter)
    MenuItem menuFilter;
    /**
     * Records whether the filter panel is open, so initFilterFragment can re-hide a restored
     * filter fragment that was closed.
     */
    @InstanceState
    boolean isFilterShown = false;
    /**
     * Filter selections plus paging offset. Every loader holds this same reference, so changes
     * made here shape the next query it builds.
     */
    @InstanceState
    FilterCondition filterContitions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView_ = inflater.inflate(R.layout.fragment_selection_types_new, container, false);
        viewFlipper = (ViewFlipper) contentView_.findViewById(R.id.viewFlipperSelectionTypes);
        gridView = (GridView) contentView_.findViewById(R.id.gridViewSelectionTypes);
        // The adapter must exist before init runs, because init's listeners and onLoadFinished use
        // it.
        initList(gridView);
        return contentView_;
    }

    public void initList(GridView gridView) {
        // A fresh instance, or restored state, may lack the list or the conditions; both are
        // created here so later code can assume they are non-null.
        if (dataST.getDataSelectionTypesList() == null)
            dataST.setDataSelectionTypesList(new ArrayList<DataSelectionTypes>());
        if (filterContitions == null) {
            filterContitions = new FilterCondition();
        }
        ((StickyGridHeadersGridView) gridView).setAreHeadersSticky(false);
        adapter = new AdapterSelectionTypes(getActivity(), dataST.getDataSelectionTypesList());

        gridView.setAdapter(adapter);
    }

    @AfterViews
    void init() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into dataST's list, so the adapter's
                // positions must line up with that list.
                DataSelectionTypes dst = dataST.getDataSelectionTypesList().get(position);
                // A row without a luminaire key opens the family-level details and logs an
                // analytics event. Otherwise the luminaire key is passed along too, and no event
                // is sent.
                if (TextUtils.isEmpty(dst.getlKey()))
                    FragmentSelectionTypes.this.openProductInfo(dst.getSfKey(), dst.getSfTitle(), FragmentSelectionTypes.this.getActivity());
                else
                    FragmentSelectionTypes.this.openProductInfo(dst.getSfKey(), dst.getSfTitle(), dst.getlKey());
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 40 items, first visible 30 and 6 visible, lastItem is 36, which is
                // at least 35, so the next page is requested once the user is within five items of
                // the end. The equality test is already covered by >=.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount - 5 || lastItem >= totalItemCount - 5) {
                    if (preLast != lastItem) { // to avoid multiple calls for last item
                        preLast = lastItem;
                        // restartLoader replaces any earlier NEW_LOAD loader with a new paginated
                        // one created through onCreateLoader.
                        if (!isLoad)
                            FragmentSelectionTypes.this.getLoaderManager().restartLoader(NEW_LOAD, null, FragmentSelectionTypes.this);
                    }
                }
            }
        });

        ((StickyGridHeadersGridView) gridView).setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(AdapterView<?> parent, View view, long id) {
                // The header view carries the family key and title as tags stored under these view
                // ids; a header missing either one opens nothing.
                String key = (String) view.getTag(R.id.textViewSmallFamilyDescription);
                String title = (String) view.getTag(R.id.textViewSmallFamiliTitle);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title)) {
                    FragmentSelectionTypes.this.openProductInfo(key, title, FragmentSelectionTypes.this.getActivity());
                }
            }
        });
        // The filter fragment must be set before any load finishes, because onLoadFinished writes
        // the count into it.
        initFilterFragment();
        // An empty list means nothing was restored, so the first load starts and the filter panel
        // opens. Otherwise the restored rows are already in the adapter.
        if (dataST.getDataSelectionTypesList().size() == 0) {
            getLoaderManager().initLoader(FIRST_LOAD, null, this);
            showFilterPanel();
        } else
            setDataView();
    }

    @Override
    public Loader<DataSelectionType> onCreateLoader(int id, Bundle args) {
        // Marks a load as in progress for both ids, before the loader runs.
        isLoad = true;
        switch (id) {
            case NEW_LOAD:
                // The paginated loader runs without switching to the progress view, so the current
                // rows stay visible while the next page loads.
                return new AllProductsTypeLoader(getActivity(), filterContitions, true);
            default:
                // Any other id, which in the shown calls is FIRST_LOAD, hides the grid behind the
                // progress view until onLoadFinished switches back.
                setProgressView();
                return new AllProductsTypeLoader(getActivity(), filterContitions, false);
        }
    }

    @Override
    public void onLoadFinished(Loader<DataSelectionType> loader, DataSelectionType data) {
        if (isLoad) {
            // The stored total and the header counter are replaced, while the rows are added to
            // those already shown. A next page therefore extends the grid, and a first page fills
            // the list that the filter callbacks cleared.
            dataST.setCount(data.getCount());
            adapter.addAll(data.getDataSelectionTypesList());
            fragmentFilter.setCounterInHeader(data.getCount());
            setDataView();
            isLoad = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<DataSelectionType> loader) {
        // This only switches the view back; the adapter keeps its rows.
        setDataView();
    }

    @OptionsItem(R.id.filter)
    void showOrHideFilterFragment() {
        // The options-menu toggle decides by the filter fragment's actual visibility, not by
        // isFilterShown.
        if (fragmentFilter.isVisible())
            hideFilterPanel();
        else
            showFilterPanel();
    }

    void initFilterFragment() {
        // After recreation, the child manager may already hold the filter under this tag; reusing
        // it avoids adding a second panel.
        FragmentFilter filter = (FragmentFilter) getChildFragmentManager().findFragmentByTag("fragmentFilter");
        if (filter == null)
            filter = new FragmentFilter_();
        fragmentFilter = filter;
        if (!fragmentFilter.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            // The panel is added hidden, so a fresh one appears only when showFilterPanel is
            // called.
            fm.beginTransaction().add(R.id.containter_selection_types, fragmentFilter, "fragmentFilter").hide(fragmentFilter)
                    .commit();
            isFilterShown = false;
        } else {
            // A restored panel is hidden again when the saved flag says it was closed.
            if (!isFilterShown) {
                hideFilterPanel();
            }
        }
    }

    private void hideFilterPanel() {
        FragmentManager fm = getChildFragmentManager();
        // Showing and hiding use the same enter and exit animations. isFilterShown follows each
        // change so the state survives recreation.
        fm.beginTransaction().setCustomAnimations(R.anim.filter_enter, R.anim.filter_exit).hide(fragmentFilter).commit();
        isFilterShown = false;
    }

    private void showFilterPanel() {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().setCustomAnimations(R.anim.filter_enter, R.anim.filter_exit).show(fragmentFilter).commit();
        isFilterShown = true;
    }

    @Override
    public void onHideFilterPanel() {
        hideFilterPanel();
    }

    @Override
    public void onFilterFieldAdd(String key, int fieldType) {
        // Each field type adds the key to its own condition set. An unknown type changes nothing,
        // but the reload below still runs.
        switch (fieldType) {
            case FilterGroupItem.FIELD_APPLICATION:
                filterContitions.addApplicationdId(key);
                break;
            case FilterGroupItem.FIELD_TYPE_OF_PRODUCT:
                filterContitions.addTYpeOfProductId(key);
                break;
            case FilterGroupItem.FIELD_TYPE_OF_INSTALLATION:
                filterContitions.addTypeOfInstallationdId(key);
                break;
            case FilterGroupItem.FIELD_USAGE:
                filterContitions.addUsageId(key);
                break;
            case FilterGroupItem.FIELD_LAMPTYPE:
                filterContitions.addLamptypeId(key);
                break;
            case FilterGroupItem.FIELD_CLIMATIC_ZONE:
                filterContitions.addClimatocZoneId(key);
                break;
            case FilterGroupItem.FIELD_TEMEPERATURE_RANGE:
                filterContitions.addTemperatureRange(key);
                break;
            case FilterGroupItem.FIELD_BALLAST_TYPE:
                filterContitions.addBallastType(key);
                break;
            case FilterGroupItem.FIELD_EXPLOSION_PROOF:
                filterContitions.addExplosionProof(key);
                break;
            case FilterGroupItem.FIELD_COLOR:
                filterContitions.addColor(key);
                break;
            case FilterGroupItem.FIELD_EMERGENCY_POWER_SUPPLY:
                filterContitions.addEPS(key);
                break;
            case FilterGroupItem.FIELD_SUSTAINABILITY:
                filterContitions.addSustainability(key);
                break;
            case FilterGroupItem.FIELD_IP:
                filterContitions.addIpClass(key);
                break;
            case FilterGroupItem.FIELD_FIRE_PROTECTION:
                filterContitions.addFireProtection(key);
                break;
            case FilterGroupItem.FIELD_MECHANICAL_SHOCK_PROTECTION:
                filterContitions.addMechanicalSchockPtotection(key);
                break;
            case FilterGroupItem.FIELD_VOLTAGE:
                filterContitions.addVoltage(key);
                break;
            case FilterGroupItem.FIELD_PROTECTION_CLASS:
                filterContitions.addProtectionClass(key);
                break;
            default:
                break;
        }
        // Clear the shown rows, drop a next-page load of the old filter and reset the offset before
        // restarting, so results start again from the first page instead of being appended to stale
        // ones.
        adapter.clear();
        getLoaderManager().destroyLoader(NEW_LOAD);
        filterContitions.clearOffset();
        getLoaderManager().restartLoader(FIRST_LOAD, null, this);
    }

    @Override
    public void onFilterFieldDelete(String key, int fieldType) {
        // Mirrors onFilterFieldAdd: removes the key from the matching condition set, then reloads
        // from the first page in the same order.
        switch (fieldType) {
            case FilterGroupItem.FIELD_APPLICATION:
                filterContitions.removeApplicationId(key);
                break;
            case FilterGroupItem.FIELD_TYPE_OF_PRODUCT:
                filterContitions.removeTypeOfProductId(key);
                break;
            case FilterGroupItem.FIELD_TYPE_OF_INSTALLATION:
                filterContitions.removeTypeOfInstallationId(key);
                break;
            case FilterGroupItem.FIELD_USAGE:
                filterContitions.removeUsageId(key);
                break;
            case FilterGroupItem.FIELD_LAMPTYPE:
                filterContitions.removeLamptypeId(key);
                break;
            case FilterGroupItem.FIELD_CLIMATIC_ZONE:
                filterContitions.removeClomaticZoneId(key);
                break;
            case FilterGroupItem.FIELD_TEMEPERATURE_RANGE:
                filterContitions.removeTemperatureRange(key);
                break;
            case FilterGroupItem.FIELD_BALLAST_TYPE:
                filterContitions.removeBallastType(key);
                break;
            case FilterGroupItem.FIELD_EXPLOSION_PROOF:
                filterContitions.removeExplosionProof(key);
                break;
            case FilterGroupItem.FIELD_COLOR:
                filterContitions.removeColor(key);
                break;
            case FilterGroupItem.FIELD_EMERGENCY_POWER_SUPPLY:
                filterContitions.removeEPS(key);
                break;
            case FilterGroupItem.FIELD_SUSTAINABILITY:
                filterContitions.removeSustainability(key);
                break;
            case FilterGroupItem.FIELD_IP:
                filterContitions.removeIpClass(key);
                break;
            case FilterGroupItem.FIELD_FIRE_PROTECTION:
                filterContitions.removeFireProtection(key);
                break;
            case FilterGroupItem.FIELD_MECHANICAL_SHOCK_PROTECTION:
                filterContitions.removeMechanicalSchockPtotection(key);
                break;
            case FilterGroupItem.FIELD_VOLTAGE:
                filterContitions.removeVoltage(key);
                break;
            case FilterGroupItem.FIELD_PROTECTION_CLASS:
                filterContitions.removeProtectionClass(key);
                break;
            default:
                break;
        }
        adapter.clear();
        getLoaderManager().destroyLoader(NEW_LOAD);
        filterContitions.clearOffset();
        getLoaderManager().restartLoader(FIRST_LOAD, null, this);
    }

    @Override
    public void onFilterClearGroup(int groupType) {
        // Drops every key of one group, then reloads from the first page the same way as the field
        // callbacks.
        filterContitions.clearFilterGroup(groupType);
        adapter.clear();
        getLoaderManager().destroyLoader(NEW_LOAD);
        filterContitions.clearOffset();
        getLoaderManager().restartLoader(FIRST_LOAD, null, this);
    }

    @Override
    public void onFilterClearAllFilds() {
        // The filter fragment's own adapter is cleared too, so its checked fields match the
        // emptied conditions.
        fragmentFilter.clearFlterFieldsInAdapter();
        filterContitions.clearAllFilters();
        adapter.clear();
        getLoaderManager().destroyLoader(NEW_LOAD);
        filterContitions.clearOffset();
        getLoaderManager().restartLoader(FIRST_LOAD, null, this);
    }

    private void setDataView() {
        viewFlipper.setDisplayedChild(VIEW_DATA);
    }

    private void setProgressView() {
        viewFlipper.setDisplayedChild(VIEW_PROGRESS);
    }

    protected void openProductInfo(String key, String title, Activity activity) {
        // The activity argument is used only for the analytics event; the details screen is
        // started from getActivity().
        Utils.sendGAScreenNameWithParam("Overview", activity, "Open screen", "Open Overview", title);
        ActivityProductDetails_.intent(getActivity()).smallFamilyKey(key).smallFamilyTitle(title).start();
    }

    protected void openProductInfo(String key, String title, String lumKey) {
        // Opens the details for one luminaire within the family; this path sends no analytics
        // event.
        ActivityProductDetails_.intent(getActivity()).smallFamilyKey(key).smallFamilyTitle(title).luminaireKey(lumKey).start();
    }

    public static FragmentSelectionTypes newInstance() {
        // Returns the generated subclass so the annotation-driven setup runs.
        return new FragmentSelectionTypes_();
    }

    /**
     * Runs one row query and one count query per load, and caches the result so a restarted loader
     * can hand it back without querying again.
     */
    public static final class AllProductsTypeLoader extends AsyncTaskLoader<DataSelectionType> {

        private FilterCondition filterConditions;
        private DataSelectionType mData;
        /**
         * True for NEW_LOAD; passed to createSqlSelectString for both the row query and the count
         * query.
         */
        private boolean isPaginat;

        public AllProductsTypeLoader(Context context, FilterCondition filterConditions, boolean isPaginat) {
            super(context);
            this.filterConditions = filterConditions;
            this.isPaginat = isPaginat;
        }

        @Override
        public DataSelectionType loadInBackground() {
            DataSelectionType dataSelectionType = new DataSelectionType();
            List<DataSelectionTypes> dataList = new ArrayList<>();
            // A null cursor leaves the list empty, but the count is still read from its own query.
            Cursor c = SmallFamily.getRawData(filterConditions.createSqlSelectString(false, isPaginat, false), null);
            if (c != null) {
                // Each row becomes one DataSelectionTypes filled by column name, so the query must
                // return all eight columns.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    DataSelectionTypes dst = new DataSelectionTypes();
                    dst.setSfKey(c.getString(c.getColumnIndex("sf_key")));
                    dst.setSfTitle(c.getString(c.getColumnIndex("sf_title")));
                    dst.setSfPhoto(c.getString(c.getColumnIndex("sf_photo")));
                    dst.setSfDescr(c.getString(c.getColumnIndex("sf_descr")));
                    dst.setSfDescrFull(c.getString(c.getColumnIndex("sf_descr_full")));
                    dst.setlKey(c.getString(c.getColumnIndex("l_key")));
                    dst.setlTitle(c.getString(c.getColumnIndex("l_title")));
                    dst.setlSfKey(c.getString(c.getColumnIndex("l_sf_key")));

                    dataList.add(dst);

                    c.moveToNext();
                }
                c.close();
            }
            // The same query in count mode gives the total number of matches
            Cursor cCount = SmallFamily.getRawData(filterConditions.createSqlSelectString(false, isPaginat, true), null);
            cCount.moveToFirst();
            dataSelectionType.setCount(cCount.getInt(0));
            cCount.close();
            dataSelectionType.setDataSelectionTypesList(dataList);
            return dataSelectionType;
        }

        @Override
        public void deliverResult(DataSelectionType data) {
            // A result that arrives after reset is released instead of delivered.
            if (isReset()) {
                releaseResources(data);
                return;
            }
            DataSelectionType oldData = mData;
            mData = data;

            // Results are cached even while the loader is stopped, and are handed over on the next
            // onStartLoading.
            if (isStarted())
                super.deliverResult(data);

            // The previous result is released only when a different object has replaced it.
            if (oldData != null && oldData != data) {
                releaseResources(oldData);
            }
        }

        @Override
        protected void onStartLoading() {
            // A cached result is delivered at once; a new query runs only if the content changed
            // or nothing is cached.
            if (mData != null)
                deliverResult(mData);

            if (takeContentChanged() || mData == null)
                forceLoad();
        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with the data
            // if needed.
            if (mData != null) {
                releaseResources(mData);
                mData = null;
            }
        }

        @Override
        public void onCanceled(DataSelectionType data) {
            // Results of a cancelled load are released and never delivered.
            super.onCanceled(data);
            releaseResources(data);
        }

        private void releaseResources(DataSelectionType data) {
        }
    }
}

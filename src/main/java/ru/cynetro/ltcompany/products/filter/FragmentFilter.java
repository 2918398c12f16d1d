/*
 * Shows the product filter as an expandable list of groups and keeps the header counter and
 * buttons in step with the current selection. init either reuses the groups restored from instance
 * state or builds them with loadFilterFromDb. It then wraps them in AdapterFilter with the parent
 * fragment as the listener, so filter changes go straight to the parent. The parent is expected to
 * call setCounterInHeader after each change. It may implement OnHideFilterPanel to close the
 * panel, but must implement AdapterFilter.OnFilterFildsListener, because init and the clear-all
 * click cast to it without a check.
 */
package ru.cynetro.ltcompany.products.filter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.BallastType;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.ClimaticZone;
import ru.cynetro.ltcompany.database.parser.Color;
import ru.cynetro.ltcompany.database.parser.Fireprotection;
import ru.cynetro.ltcompany.database.parser.Ip;
import ru.cynetro.ltcompany.database.parser.Lamptype;
import ru.cynetro.ltcompany.database.parser.MechanicalShockProtection;
import ru.cynetro.ltcompany.database.parser.Protectionclass;
import ru.cynetro.ltcompany.database.parser.TypeOfInstallation;
import ru.cynetro.ltcompany.database.parser.TypeOfProduct;
import ru.cynetro.ltcompany.database.parser.Usage;
import ru.cynetro.ltcompany.database.parser.Voltage;
import ru.cynetro.ltcompany.products.FragmentSelectionTypes;

@EFragment(R.layout.fragment_filter)
public class FragmentFilter extends Fragment{

    @ViewById(android.R.id.list) ExpandableListView list;
    @ViewById(R.id.textViewFilterHeaderConter) TextView textViewHeaderCounter;
    @ViewById(R.id.viewFilterRoot) View viewRoot;
    @ViewById(R.id.tvShowFilters) TextView tvShowFilters;
    @ViewById(R.id.textViewFilterHeaderClearAll) TextView textViewFilterHeaderClearAll;


    /**
     * Saved with the fragment's instance state, so after recreation init finds it non-null and
     * keeps the user's selections instead of rebuilding them from the database.
     */
    @InstanceState FilterGroupsForLoader groups;
    /**
     * Recreated in init each time the view is created; setCounterInHeader and
     * clearFlterFieldsInAdapter dereference it, so they may only be called after init has run.
     */
    AdapterFilter adapter;


    /**
     * Implemented by a parent fragment that can collapse the filter panel; both click handlers
     * test for it with instanceof before calling.
     */
    public interface OnHideFilterPanel{
        void onHideFilterPanel();
    }

    /**
     * After hiding the panel it also calls onShowFiltersClick, which asks the parent to hide it
     * again, so the parent's onHideFilterPanel runs twice per tap and must tolerate repeated
     * calls.
     */
    @Click(R.id.viewFilterRoot)
    void onRootClick(){
        if (getParentFragment() instanceof  FragmentFilter.OnHideFilterPanel) {
            ((FragmentFilter.OnHideFilterPanel)getParentFragment()).onHideFilterPanel();
            onShowFiltersClick();
        }
    }

    @Click(R.id.tvShowFilters)
    void onShowFiltersClick(){
        if (getParentFragment() instanceof  FragmentFilter.OnHideFilterPanel)
            ((FragmentFilter.OnHideFilterPanel)getParentFragment()).onHideFilterPanel();
    }

    /**
     * The parent is cast unchecked, so a parent that does not implement OnFilterFildsListener
     * throws ClassCastException on this click.
     */
    @Click(R.id.textViewFilterHeaderClearAll)
    void onClearAllFilterClick(){
        ((AdapterFilter.OnFilterFildsListener)getParentFragment()).onFilterClearAllFilds();
    }

    @AfterViews
    void init() {
        // Records whether the groups were freshly built, because only a fresh build expands every
        // group below; a restored set is not expanded here.
        boolean isGroupsWasNull = false;
        if (groups ==null) {
            isGroupsWasNull = true;
            groups = loadFilterFromDb();
        }
        // The unchecked cast of the parent means a parent without OnFilterFildsListener fails
        // here, at view creation.
        adapter =  new AdapterFilter(getActivity(),
                groups.getFilterGroups(),
                (AdapterFilter.OnFilterFildsListener)getParentFragment());
        list.setAdapter(adapter);

        if (isGroupsWasNull)
            for(int i=0; i<adapter.getGroupCount(); i++)
                list.expandGroup(i);


        // Only a FragmentSelectionTypes parent supplies a count, taken from its dataST; with any
        // other parent the header keeps its layout text until setCounterInHeader is called.
        if (getParentFragment() instanceof FragmentSelectionTypes){
            FragmentSelectionTypes fragmentSelectionTypes = (FragmentSelectionTypes)getParentFragment();
            fragmentSelectionTypes.dataST.getCount();
            setCounterInHeader(fragmentSelectionTypes.dataST.getCount());
        }
    }

    /**
     * Adds fifteen groups one after another, each with a string-resource title and a
     * FilterGroupItem field constant. Thirteen also pass an entity class; the emergency power
     * supply and sustainability groups pass the activity as a Context instead.
     */
    private FilterGroupsForLoader loadFilterFromDb(){
        FilterGroupsForLoader resultGroups = new FilterGroupsForLoader();

        FilterGroupItem<Application> applications = new FilterGroupItem<Application>(getString(R.string.products_tab_subbrands), Application.class, FilterGroupItem.FIELD_APPLICATION);
        resultGroups.addGroup(applications);


        FilterGroupItem<TypeOfProduct> productType = new FilterGroupItem<TypeOfProduct>(getString(R.string.filterTypeOfProduct), TypeOfProduct.class, FilterGroupItem.FIELD_TYPE_OF_PRODUCT);
        resultGroups.addGroup(productType);
        FilterGroupItem<TypeOfInstallation> installationType = new FilterGroupItem<TypeOfInstallation>(getString(R.string.filterTypeOfInstallation), TypeOfInstallation.class, FilterGroupItem.FIELD_TYPE_OF_INSTALLATION);
        resultGroups.addGroup(installationType);
        FilterGroupItem<Usage> usage = new FilterGroupItem<Usage>(getString(R.string.filterUsage), Usage.class, FilterGroupItem.FIELD_USAGE);
        resultGroups.addGroup(usage);



        FilterGroupItem<Lamptype> lampType = new FilterGroupItem<Lamptype>(getString(R.string.filterTypeOfLamp), Lamptype.class, FilterGroupItem.FIELD_LAMPTYPE);
        resultGroups.addGroup(lampType);

        FilterGroupItem<ClimaticZone> zone = new FilterGroupItem<ClimaticZone>(getString(R.string.filterClimaticZone), ClimaticZone.class, FilterGroupItem.FIELD_CLIMATIC_ZONE);
        resultGroups.addGroup(zone);


        FilterGroupItem<BallastType> filterBallastType = new FilterGroupItem<BallastType>(getString(R.string.filterBallastType), BallastType.class, FilterGroupItem.FIELD_BALLAST_TYPE);
        resultGroups.addGroup(filterBallastType);

        FilterGroupItem<Color> color = new FilterGroupItem<Color>(getString(R.string.filterColor), Color.class, FilterGroupItem.FIELD_COLOR);
        resultGroups.addGroup(color);



        // These two use the constructor without an entity class, typed with BaseElement.
        FilterGroupItem<BaseElement> filterEPS = new FilterGroupItem<BaseElement>(getString(R.string.productDetailsEPSTitle), FilterGroupItem.FIELD_EMERGENCY_POWER_SUPPLY, getActivity());
        resultGroups.addGroup(filterEPS);
        FilterGroupItem<BaseElement> filterSusteinability = new FilterGroupItem<BaseElement>(getString(R.string.productDetailsSustainability), FilterGroupItem.FIELD_SUSTAINABILITY, getActivity());
        resultGroups.addGroup(filterSusteinability);

        FilterGroupItem<Ip> ip = new FilterGroupItem<Ip>(getString(R.string.productDetailsIpClassTitle), Ip.class, FilterGroupItem.FIELD_IP);
        resultGroups.addGroup(ip);


        FilterGroupItem<Fireprotection> fireProt = new FilterGroupItem<Fireprotection>(getString(R.string.filterFireProtection), Fireprotection.class, FilterGroupItem.FIELD_FIRE_PROTECTION);
        resultGroups.addGroup(fireProt);


        FilterGroupItem<MechanicalShockProtection> mechanicalShockProtection = new FilterGroupItem<MechanicalShockProtection>(getString(R.string.productDetailsMechanicalSchockPtotectionTitle), MechanicalShockProtection.class, FilterGroupItem.FIELD_MECHANICAL_SHOCK_PROTECTION);
        resultGroups.addGroup(mechanicalShockProtection);

        FilterGroupItem<Voltage> volt = new FilterGroupItem<Voltage>(getString(R.string.productDetailsVoltageTitle), Voltage.class, FilterGroupItem.FIELD_VOLTAGE);
        resultGroups.addGroup(volt);

        FilterGroupItem<Protectionclass> protectionclass = new FilterGroupItem<Protectionclass>(getString(R.string.productDetailsProtectionClassTitle), Protectionclass.class, FilterGroupItem.FIELD_PROTECTION_CLASS);
        resultGroups.addGroup(protectionclass);


        return resultGroups;
    }


    /**
     * On phones, clear-all and the show-products button appear only while some filter field is
     * selected, and the button text ends with the count as a plural phrase; the header shows a
     * fixed "all categories" string. On tablets the show button is hidden and the header shows the
     * count. Example with counter 3: a phone gets the filtersShowProducts text plus the plural
     * form for 3, and a tablet gets the filterCounter text followed by " 3".
     */
    public void setCounterInHeader(int counter){
        String plurals;
        if (!Utils.isItTablet(getActivity())){
            if (!adapter.isAnyFilterFieldSelected()){
                // INVISIBLE keeps the clear-all slot's space in the header, while GONE takes the
                // show button out of the layout.
                textViewFilterHeaderClearAll.setVisibility(View.INVISIBLE);
                tvShowFilters.setVisibility(View.GONE);
            } else{
                textViewFilterHeaderClearAll.setVisibility(View.VISIBLE);
                tvShowFilters.setVisibility(View.VISIBLE);
            }
            // counter is passed twice: once to choose the plural form, once as the format
            // argument.
            plurals= getResources().getQuantityString(R.plurals.filterShowProductsPlurals, counter, counter);
            tvShowFilters.setText(getActivity().getString(R.string.filtersShowProducts)+" "+plurals);
        } else{
            tvShowFilters.setVisibility(View.GONE);
        }

        if (Utils.isItTablet(getActivity())) {
            textViewHeaderCounter.setText(getString(R.string.filterCounter) + " " + counter);
        } else {
            textViewHeaderCounter.setText(getString(R.string.filter_header_all_categories));
        }
    }

    /**
     * Only the adapter's selections are cleared; the header is not refreshed here, so callers
     * update it through setCounterInHeader.
     */
    public void clearFlterFieldsInAdapter(){
        adapter.clearAllFilterFields();
    }

}

package ru.cynetro.ltcompany.wheretobuy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.projects.ActivityMapWithSingleItem_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.cynetro.ltcompany.Screens.*;

/**
 * Where to buy on the stand-in's English catalogue: Russia has the distributor Svetosila (outlets in
 * Moscow and Saint Petersburg, group mc1) and the office LT Moscow; Germany has Lichtwerk and LT Berlin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class WhereToBuyTest {

    @Before
    public void install() {
        // both languages on the device, as Settings allows; every screen shows the English rows only
        Backend.install(Constants.LANG_RUS, false);
        Backend.install(Constants.LANG_ENG, false);
    }

    @Test
    public void countriesLeadToAPlacesDistributorsAndTheirOutlets() {
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 2, 0);
        ActivityWhereToBuy_ activity = Robolectric.buildActivity(ActivityWhereToBuy_.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ParentProductFragment countries = fragment(activity, "FragmentWhereToBuyCountries");
        expect(countries, "Germany", "2", "Russia", "3");
        search(activity, countries, "rus", "Russia", "3");
        // offices only: a country counts its offices alone
        countries.getView().findViewById(R.id.textViewWhereToBuyDistributors).performClick();
        expect(countries, "Russia", "1");
        countries.getView().findViewById(R.id.textViewWhereToBuyDistributors).performClick();
        expect(countries, "Russia", "3");

        // 10 entries or fewer: the country's distributors (one row per distributor) and offices at once
        click(countries, "Russia");
        ParentProductFragment list = fragment(activity, "FragmentDistributorsAndOfficesList");
        assertEquals("Russia", activity.getSupportActionBar().getTitle());
        expect(list, "LT Moscow", "Company office", "Svetosila", "Distributor");
        click(list, "LT Moscow");
        assertOfficeInfo(activity, "off1", true);
        search(activity, list, "svet", "Svetosila", "Distributor");

        click(list, "Svetosila");
        ParentProductFragment outlets = fragment(activity, FragmentOfficiesInDistributor.TAG);
        assertEquals("Svetosila", activity.getSupportActionBar().getTitle());
        expect(outlets, "Svetosila, Tverskaya, 7", "Distributor", "Svetosila, Nevsky Prospekt, 20", "Distributor");
        search(activity, outlets, "Nevsky", "Svetosila, Nevsky Prospekt, 20", "Distributor");
        click(outlets, "Svetosila, Nevsky Prospekt, 20");
        assertOfficeInfo(activity, "dist2", false);
    }

    @Test
    public void citiesOfACountryOpenACitysListAndMap() {
        ActivityWhereToBuy_ activity = Robolectric.buildActivity(ActivityWhereToBuy_.class).setup().get();
        idle();
        // a country with more than 10 entries opens this list (the catalogue has none that big)
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerWhereToBuy, FragmentWhereToBuyCities_.builder()
                .countryName("Russia").isDistributorsActive(true).isLtOfficesActive(true).build(), FragmentWhereToBuyCities.TAG).commit();
        ParentProductFragment cities = fragment(activity, FragmentWhereToBuyCities.TAG);
        assertEquals("Russia", activity.getSupportActionBar().getTitle());
        expect(cities, "Moscow", "Saint Petersburg");
        search(activity, cities, "saint", "Saint Petersburg");
        search(activity, cities, "", "Moscow", "Saint Petersburg");

        shadowOf(activity).clickMenuItem(R.id.showProjectsOnMap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMapWithDistributorsAndOfficies_.class.getName(), map.getComponent().getClassName());
        assertEquals("Russia", map.getStringExtra(ActivityMapWithDistributorsAndOfficies_.LOCATION_NAME_EXTRA));

        click(cities, "Moscow");
        ParentProductFragment list = fragment(activity, "FragmentDistributorsAndOfficesList");
        expect(list, "LT Moscow", "Company office", "Svetosila", "Distributor");
        // the only outlet of its distributor in the city opens its info at once
        click(list, "Svetosila");
        assertOfficeInfo(activity, "dist1", false);
    }

    @Test
    public void distributorsAtoZHaveLetterSectionsAndOpenAGroupsOutlets() {
        ActivityWhereToBuy_ activity = Robolectric.buildActivity(ActivityWhereToBuy_.class).setup().get();
        ParentProductFragment countries = fragment(activity, "FragmentWhereToBuyCountries");
        countries.getView().findViewById(R.id.textViewWhereToBuyAtoZ).performClick();
        ParentProductFragment az = fragment(activity, "FragmentDistributorsAZ");
        expect(az, "L", "Lichtwerk GmbH", "Distributor", "S", "Svetosila LLC", "Distributor");
        assertEquals(Arrays.asList("L", "S"), texts((LinearLayout) az.getView().findViewById(R.id.quickscroll)));
        click(az, "Lichtwerk GmbH");
        assertOfficeInfo(activity, "dist3", false);
        search(activity, az, "svet", "S", "Svetosila LLC", "Distributor");

        click(az, "Svetosila LLC");
        ParentProductFragment outlets = fragment(activity, "FragmentOfficiesInDistributorAZ");
        assertEquals("Svetosila LLC", activity.getSupportActionBar().getTitle());
        expect(outlets, "Svetosila, Tverskaya, 7", "Distributor", "Svetosila, Nevsky Prospekt, 20", "Distributor");
        click(outlets, "Svetosila, Tverskaya, 7");
        assertOfficeInfo(activity, "dist1", false);
        search(activity, outlets, "zzz");

        shadowOf(activity).clickMenuItem(R.id.showProjectsOnMap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMapWithDistributorsAndOfficiesAZ_.class.getName(), map.getComponent().getClassName());
        assertEquals("mc1", map.getStringExtra(ActivityMapWithDistributorsAndOfficiesAZ_.MULTICLIENT_KEY_EXTRA));
        assertEquals("Svetosila LLC", map.getStringExtra(ActivityMapWithDistributorsAndOfficiesAZ_.TITLE_EXTRA));
    }

    @Test
    public void aCountryOfOver100DistributorsKeepsItsMapHiddenWhenTheMenuIsRebuilt() {
        for (int i = 0; i <= FragmentWhereToBuyCities.COUNT_OF_DISTRIBUTORS; i++) {
            Distributor distributor = new Distributor();
            distributor.setCountry("Russia");
            distributor.save();
        }
        ActivityWhereToBuy_ activity = Robolectric.buildActivity(ActivityWhereToBuy_.class).setup().get();
        idle();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerWhereToBuy, FragmentWhereToBuyCities_.builder()
                .countryName("Russia").isDistributorsActive(true).isLtOfficesActive(true).build(), FragmentWhereToBuyCities.TAG).commit();
        idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertFalse(menu.findItem(R.id.showProjectsOnMap).isVisible());
        activity.supportInvalidateOptionsMenu();
        idle();
        assertFalse(menu.findItem(R.id.showProjectsOnMap).isVisible());
    }

    @Test
    public void officeInfoShowsContactsAndDialsWritesAndShowsTheMap() {
        ActivityOfficeInfo_ info = officeInfo("dist1", false);
        assertEquals("Svetosila", info.textViewDistibutorName.getText().toString());
        assertEquals("Tel.: +7 495 000-00-01\nE-mail: moscow@svetosila.example", info.textViewDistributorPhones.getText().toString());
        assertEquals("http://svetosila.example", info.textViewDistributorSite.getText().toString());
        assertEquals("Russia, 125009, Moscow, Tverskaya, 7", info.textViewDistributorAddress.getText().toString());

        info.textViewDistributorPhones.performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 000-00-01", dial.getData().toString());
        info.textViewDistributorAddress.performClick();
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("moscow@svetosila.example", mail.getData().getSchemeSpecificPart());

        shadowOf(info).clickMenuItem(R.id.showProjectsOnMap);
        Intent map = shadowOf(info).getNextStartedActivity();
        assertEquals(R.drawable.map_marker_distributor, map.getIntExtra(ActivityMapWithSingleItem_.MARKER_ID_EXTRA, 0));
        ActivityMapWithSingleItem_ single = Robolectric.buildActivity(ActivityMapWithSingleItem_.class, map).setup().get();
        Marker marker = map(single).getMarkers().get(0);
        assertEquals("Svetosila LLC", marker.getTitle());
        assertEquals(55.7601, marker.getPosition().latitude, 1e-9);
        assertEquals(37.6113, marker.getPosition().longitude, 1e-9);

        // an office: no site, its address keys
        ActivityOfficeInfo_ office = officeInfo("off1", true);
        assertEquals(View.GONE, office.textViewDistributorSite.getVisibility());
        assertEquals("Russia, 123100, Moscow, Presnenskaya Embankment, 12", office.textViewDistributorAddress.getText().toString());
    }

    @Test
    public void mapsShowDistributorsAndOfficesAndOpenTheirInfo() {
        Intent intent = ActivityMapWithDistributorsAndOfficies_.intent(Robolectric.setupActivity(Activity.class))
                .title("Russia").locationName("Russia").isSearchByCity(false)
                .isDistributorsActive(true).isLtOfficesActive(true).get();
        ActivityMapWithDistributorsAndOfficies_ activity = Robolectric.buildActivity(ActivityMapWithDistributorsAndOfficies_.class, intent).setup().get();
        GoogleMap map = map(activity);
        assertEquals(Arrays.asList("Svetosila LLC", "Svetosila LLC", "LT Moscow"), titles(map));
        assertEquals("Moscow, Tverskaya, 7", map.getMarkers().get(0).getSnippet());

        map.getMarkers().get(2).showInfoWindow();
        assertEquals(Arrays.asList("LT Moscow", "Moscow, Presnenskaya Embankment, 12"), texts(map.getInfoWindowView()));
        map.getInfoWindowView().performClick();
        assertOfficeInfo(activity, "off1", true);
        map.getMarkers().get(1).showInfoWindow();
        assertEquals(Arrays.asList("Svetosila LLC", "Saint Petersburg, Nevsky Prospekt, 20"), texts(map.getInfoWindowView()));
        map.getInfoWindowView().performClick();
        assertOfficeInfo(activity, "dist2", false);

        intent = ActivityMapWithDistributorsAndOfficiesAZ_.intent(activity).title("Svetosila LLC").multiclientKey("mc1").get();
        ActivityMapWithDistributorsAndOfficiesAZ_ az = Robolectric.buildActivity(ActivityMapWithDistributorsAndOfficiesAZ_.class, intent).setup().get();
        assertEquals(Arrays.asList("Svetosila LLC", "Svetosila LLC"), titles(map(az)));
        map(az).getMarkers().get(0).showInfoWindow();
        map(az).getInfoWindowView().performClick();
        assertOfficeInfo(az, "dist1", false);
    }

    // --- helpers ---

    private static ActivityOfficeInfo_ officeInfo(String key, boolean isOffice) {
        Intent intent = ActivityOfficeInfo_.intent(Robolectric.setupActivity(Activity.class)).distributorKey(key).isOffice(isOffice).get();
        return Robolectric.buildActivity(ActivityOfficeInfo_.class, intent).setup().get();
    }

    private static void assertOfficeInfo(Activity from, String key, boolean isOffice) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityOfficeInfo_.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(ActivityOfficeInfo_.DISTRIBUTOR_KEY_EXTRA));
        assertEquals(isOffice, intent.getBooleanExtra(ActivityOfficeInfo_.IS_OFFICE_EXTRA, !isOffice));
    }

    private static GoogleMap map(Activity activity) {
        idle();
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> result = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            result.add(marker.getTitle());
        }
        return result;
    }

    private static ParentProductFragment fragment(ActionBarActivity activity, String tag) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (ParentProductFragment) fragment;
    }

    /** Waits (10 s at most) until the fragment's list shows these texts. */
    private static void expect(ParentProductFragment fragment, String... texts) {
        List<String> expected = Arrays.asList(texts);
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(cells(fragment)) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(expected, cells(fragment));
    }

    /** Types the text into the screen's search field (the action bar's), then waits for the list. */
    private static void search(ActionBarActivity activity, ParentProductFragment fragment, String text, String... shown) {
        List<SearchView> views = new ArrayList<>();
        find(activity.getWindow().getDecorView(), views);
        assertEquals(1, views.size());
        views.get(0).setIconified(false);
        views.get(0).setQuery(text, false);
        expect(fragment, shown);
    }

    private static void find(View view, List<SearchView> found) {
        if (view instanceof SearchView && view.isShown()) {
            found.add((SearchView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static List<String> cells(ParentProductFragment fragment) {
        List<String> result = new ArrayList<>();
        if (fragment.viewFlipper.getDisplayedChild() == 1) {
            for (int i = 0; i < fragment.gridView.getChildCount(); i++) {
                result.addAll(texts(fragment.gridView.getChildAt(i)));
            }
        }
        return result;
    }

    /** Taps the row that shows the text, as the grid reports a tap. */
    private static void click(ParentProductFragment fragment, String text) {
        AdapterView<?> grid = fragment.gridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) {
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + cells(fragment));
    }
}

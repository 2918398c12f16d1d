/*
 * Drives the reference-project screens end to end under Robolectric on a tall phone-sized screen.
 * Each test installs the English catalogue through Backend, builds an activity, waits for its grid
 * or map to fill, then taps cells, menu items, search fields and marker info windows and checks
 * titles, cell texts, markers and the intents fired. Navigation is never followed on its own: each
 * started intent is read back from the shadow and, where the flow goes on, built again through
 * start. Every test installs the catalogue, directly or through openProjects, before building its
 * first activity.
 */
package ru.cynetro.ltcompany.projects;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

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
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.cynetro.ltcompany.Screens.*;

/**
 * The reference-project screens on the stand-in's English catalogue (installed through the app's download and
 * parse): prj1 "North Business Centre" (Moscow, app1, sf1, 2 images), prj2 "Engineering plant" (Berlin, app2, sf2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ProjectsScreensTest {

    /**
     * Follows main menu row 1 into the projects screen, checks the header and the application
     * cells, opens one application and searches inside it.
     */
    @Test
    public void mainMenuOpensProjectsWithHighlightAndApplications() {
        Backend.install(Constants.LANG_ENG, false);
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        // start first asserts that the menu's intent targets ActivityProjects_, so a menu row that
        // opens another screen fails here.
        ActivityProjects_ activity = start(ActivityProjects_.class, shadowOf(menu).getNextStartedActivity());
        final FragmentProjects projects = (FragmentProjects) activity.getSupportFragmentManager().findFragmentByTag(FragmentProjects.TAG);
        // The first grid row is the header, as the cellTexts offset below assumes, so with 2
        // columns this waits for a third child, the first application cell.
        until(() -> projects.gridView.getChildCount() > projects.gridView.getNumColumns());

        // the header shows one project picked at random, with its own images in the pager
        List<String> header = texts(projects.gridView.getChildAt(0));
        // The highlighted project changes from run to run, so every check that follows depends on
        // which of the two projects the header shows.
        boolean north = header.contains("North Business Centre");
        assertEquals(north ? Arrays.asList("North Business Centre", "Russia | Moscow", "Offices on 12 floors.")
                : Arrays.asList("Engineering plant", "Germany | Berlin", "A workshop of 8000 m²."), trimmed(header));
        // The pager's page count matches the chosen project's image count: prj1 has 2 images and
        // prj2 has 1.
        assertEquals(north ? 2 : 1, pager(projects).getAdapter().getCount());
        // The info button in the header fires an ActivityProject_ intent, which assertProject
        // reads back and consumes.
        projects.gridView.getChildAt(0).findViewById(R.id.viewProjectInfo).performClick();
        assertProject(activity, north ? "prj1" : "prj2");

        // applications with projects only (app3 has none), by title
        assertEquals(Arrays.asList("Industry", "Offices and administration"), cellTexts(projects.gridView, projects.gridView.getNumColumns()));
        // click is expected to open the application's own project list, whose fragment is looked
        // up below by its tag.
        click(projects.gridView, "Industry");
        // Lets the fragment transaction started by the tap commit, so findFragmentByTag can see
        // the new fragment.
        idle();
        final FragmentProjectsInApplication list = (FragmentProjectsInApplication) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentProjectsInApplication.TAG);
        until(() -> list.gridView.getChildCount() > 0);
        assertEquals("Industry", activity.getSupportActionBar().getTitle());
        // The in-application grid has no header row, so cells are read from index 0.
        assertEquals(Arrays.asList("Engineering plant", "A workshop of 8000 m²."), trimmed(cellTexts(list.gridView, 0)));
        click(list.gridView, "Engineering plant");
        assertProject(activity, "prj2");

        // search in the list: by title, case-insensitive; no match shows the empty view
        search(activity, list, "PLANT");
        // "PLANT" matches "Engineering plant" only because the search ignores case.
        assertEquals(1, list.gridView.getAdapter().getCount());
        // prj1 belongs to app1, not to Industry, so searching for its title here leaves the
        // adapter empty.
        search(activity, list, "north");
        assertEquals(0, list.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    /**
     * Opens one project directly by key and checks its header, its image pages and the product
     * cells that lead to product details.
     */
    @Test
    public void projectShowsItsPlaceImagesAndProductsThatOpenTheirDetails() {
        Backend.install(Constants.LANG_ENG, false);
        // A bare Activity only serves as the context for the generated intent builder.
        Intent intent = ActivityProject_.intent(Robolectric.buildActivity(Activity.class).get())
                .projectKey("prj1").title("North Business Centre").get();
        ActivityProject_ activity = start(ActivityProject_.class, intent);
        final FragmentProject project = (FragmentProject) activity.getSupportFragmentManager().findFragmentByTag(FragmentProject.TAG);
        until(() -> project.gridView.getChildCount() > project.gridView.getNumColumns());

        // The action bar shows the fixed word "Project", not the title passed in the intent.
        assertEquals("Project", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("North Business Centre", "Russia | Moscow", "Offices on 12 floors.", "Products used in the project"),
                trimmed(texts(project.gridView.getChildAt(0))));
        // one page per image, each showing its picture
        assertEquals(2, pager(project).getAdapter().getCount());
        // Image pages are fragments in the activity's own manager and their pictures appear later,
        // so the wait ends once any page has a drawable.
        until(() -> {
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page instanceof FragmentPageProjectImage && ((FragmentPageProjectImage) page).imageViewPhoto.getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });

        // Products start after the header row, as the application cells do on the projects screen.
        assertEquals(Arrays.asList("OPL ECO", "Recessed LED luminaire"), cellTexts(project.gridView, project.gridView.getNumColumns()));
        click(project.gridView, "OPL ECO");
        // Tapping a product starts product details rather than another project, so the raw intent
        // is checked here instead of through assertProject.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetails_.class.getName(), details.getComponent().getClassName());
        assertEquals("sf1", details.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
        assertEquals("OPL ECO", details.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_TITLE_EXTRA));
    }

    /**
     * Goes from a product family's overview to the projects that use it, then to those projects on
     * a map.
     */
    @Test
    public void productOverviewOpensProjectsOfItsFamilyAndTheirMap() {
        Backend.install(Constants.LANG_ENG, false);
        Intent intent = ActivityProductDetails_.intent(Robolectric.buildActivity(Activity.class).get())
                .smallFamilyKey("sf2").smallFamilyTitle("ARCTIC").get();
        ActivityProductDetails_ details = start(ActivityProductDetails_.class, intent);
        // The button exists only after the overview content has loaded, so the test waits for it
        // before clicking.
        until(() -> details.findViewById(R.id.buttonProductOverviewReferenceProjects) != null);
        details.findViewById(R.id.buttonProductOverviewReferenceProjects).performClick();
        ActivityProjectsInSmallFamily_ activity = start(ActivityProjectsInSmallFamily_.class, shadowOf(details).getNextStartedActivity());
        final FragmentProjectsInSmallFamily list = (FragmentProjectsInSmallFamily) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentProjectsInSmallFamily.TAG);
        until(() -> list.gridView.getChildCount() > 0);
        // The family title from the details intent becomes the list's action bar title.
        assertEquals("ARCTIC", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Engineering plant", "A workshop of 8000 m²."), trimmed(cellTexts(list.gridView, 0)));
        click(list.gridView, "Engineering plant");
        assertProject(activity, "prj2");

        // "show on map": the family's projects, each at its own point, the camera on them
        menu(activity, R.id.showProjectsOnMap);
        // start asserts that the menu item targets the family map activity before building it.
        ActivityMapWithProjectsFromSmallfamily_ map = start(ActivityMapWithProjectsFromSmallfamily_.class,
                shadowOf(activity).getNextStartedActivity());
        assertEquals("ARCTIC", map.getSupportActionBar().getTitle());
        // getMap is called on the framework MapFragment, which lives in the platform fragment
        // manager, not the support one.
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // The marker and the camera move are waited on together, since a zoom of 2 or less means
        // the camera has not yet moved onto the project.
        until(() -> googleMap.getMarkers().size() == 1 && googleMap.getCameraPosition().zoom > 2);
        assertMarker(googleMap.getMarkers().get(0), "Engineering plant", 52.52, 13.405);
        // With a single project, the camera's target latitude equals that marker's latitude.
        assertEquals(52.52, googleMap.getCameraPosition().target.latitude, 1e-6);
        openInfoWindow(googleMap, "Engineering plant");
        assertProject(map, "prj2");
    }

    /**
     * From the projects screen, opens the office application's map, checks its single marker and
     * opens that project from the info window.
     */
    @Test
    public void applicationMapShowsItsProjectsAndOpensOne() {
        ActivityProjects_ activity = openProjects();
        final FragmentProjects projects = (FragmentProjects) activity.getSupportFragmentManager().findFragmentByTag(FragmentProjects.TAG);
        // "Offices and administration" is app1, the key the map intent must carry.
        click(projects.gridView, "Offices and administration");
        idle();
        menu(activity, R.id.showProjectsOnMap);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("app1", intent.getStringExtra(ActivityMapWithProjectsFromApplication_.KEY_EXTRA));
        ActivityMapWithProjectsFromApplication_ map = start(ActivityMapWithProjectsFromApplication_.class, intent);
        assertEquals("Offices and administration", map.getSupportActionBar().getTitle());
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        until(() -> googleMap.getMarkers().size() == 1);
        // Only prj1 belongs to app1, so exactly one marker, at Moscow's coordinates, is expected.
        assertMarker(googleMap.getMarkers().get(0), "North Business Centre", 55.7558, 37.6173);
        // The snippet uses the same "country | city" text as the project headers.
        assertEquals("Russia | Moscow", googleMap.getMarkers().get(0).getSnippet());
        openInfoWindow(googleMap, "North Business Centre");
        assertProject(map, "prj1");
    }

    /**
     * Switches the projects screen to the all-projects map, narrows markers through the
     * application filter, clears it and returns to the list.
     */
    @Test
    public void allProjectsMapFilterNarrowsMarkersByApplication() {
        ActivityProjects_ activity = openProjects();
        menu(activity, R.id.showProjectsOnMap);
        final FragmentProjectsOnMap map = (FragmentProjectsOnMap) activity.getSupportFragmentManager().findFragmentByTag(FragmentProjectsOnMap.TAG);
        // Both projects, prj1 and prj2, must end up as markers before the checks.
        until(() -> map != null && map.getMap() != null && map.getMap().getMarkers().size() == 2);
        GoogleMap googleMap = map.getMap();
        // Markers are found by title because their order on the map is not fixed.
        assertMarker(marker(googleMap, "Engineering plant"), "Engineering plant", 52.52, 13.405);
        assertMarker(marker(googleMap, "North Business Centre"), "North Business Centre", 55.7558, 37.6173);
        assertEquals("Germany | Berlin", marker(googleMap, "Engineering plant").getSnippet());

        // the filter panel lists every application; choosing one keeps its projects only
        menu(activity, R.id.action_filter);
        assertEquals(View.VISIBLE, map.viewFilter.getVisibility());
        ListView applications = (ListView) map.viewFilter.findViewById(android.R.id.list);
        // Unlike the grid, the filter lists app3 as well, even though it has no projects.
        assertEquals(Arrays.asList("Offices and administration", "Industry", "Streets and roads"), cellTexts(applications, 0));
        // filterItem returns the row's inner group view, which is the part that takes the tap.
        filterItem(applications, "Industry").performClick();
        until(() -> googleMap.getMarkers().size() == 1);
        assertEquals("Engineering plant", googleMap.getMarkers().get(0).getTitle());
        // The header counter reads "1 projects" for one project; the text is compared as written.
        assertEquals("1 projects", map.textViewFilterHeaderConter.getText().toString());
        assertEquals(View.VISIBLE, map.textViewFilterHeaderClearAll.getVisibility());
        filterItem(applications, "Streets and roads").performClick();
        // Choosing app3 as well still leaves one marker, so choices add up: Industry's project
        // plus app3's none.
        until(() -> googleMap.getMarkers().size() == 1 && map.textViewFilterHeaderConter.getText().toString().startsWith("1"));
        // the header clears the choice
        map.viewFilter.findViewById(R.id.viewFilterHeader).performClick();
        // Clearing brings back both markers.
        until(() -> googleMap.getMarkers().size() == 2);

        // The info window opens a project from the map fragment, so the intent is read from the
        // hosting activity.
        openInfoWindow(googleMap, "North Business Centre");
        assertProject(activity, "prj1");
        // "show as list" goes back to the applications
        menu(activity, R.id.action_showAs);
        idle();
        // The list fragment is shown again in the same activity rather than in a new one.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(FragmentProjects.TAG).isVisible());
    }

    /**
     * A single-item map takes its point and title straight from the intent and shows one marker
     * zoomed in on it.
     */
    @Test
    public void singleItemMapShowsOneMarkerAtItsPoint() {
        Intent intent = ActivityMapWithSingleItem_.intent(Robolectric.buildActivity(Activity.class).get())
                .lat(59.9343).lon(30.3351).title("Svetosila").get();
        ActivityMapWithSingleItem_ activity = start(ActivityMapWithSingleItem_.class, intent);
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals("Svetosila", activity.getSupportActionBar().getTitle());
        assertEquals(1, map.getMarkers().size());
        assertMarker(map.getMarkers().get(0), "Svetosila", 59.9343, 30.3351);
        // The zoom is compared exactly, since a zoom of 15 is expected with no animation in
        // between.
        assertEquals(15, map.getCameraPosition().zoom, 0);
        assertEquals(30.3351, map.getCameraPosition().target.longitude, 1e-6);
    }

    // --- helpers ---

    private static ActivityProjects_ openProjects() {
        // Installs the catalogue and opens the projects screen directly, waiting for application
        // cells just as the main-menu test does.
        Backend.install(Constants.LANG_ENG, false);
        ActivityProjects_ activity = Robolectric.buildActivity(ActivityProjects_.class).setup().get();
        final FragmentProjects projects = (FragmentProjects) activity.getSupportFragmentManager().findFragmentByTag(FragmentProjects.TAG);
        until(() -> projects.gridView.getChildCount() > projects.gridView.getNumColumns());
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails with the intended class name when the intent was aimed at another screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the new activity finish its pending main-thread work before the caller inspects it.
        idle();
        return activity;
    }

    /** Picks the menu item as the action bar does (it must be in the shown menu). */
    private static void menu(FragmentActivity activity, int id) {
        // Idling first lets the toolbar menu be built or refreshed after earlier fragment changes.
        idle();
        // The support action bar here is a Toolbar under appcompat's action_bar id, so its Menu
        // holds the inflated items.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // The message names the resource entry, so a missing item reads as its name rather than a
        // number.
        assertNotNull("no menu item " + activity.getResources().getResourceEntryName(id), menu.findItem(id));
        assertTrue(menu.findItem(id).isVisible());
        // Sends the item through the menu as a tap on the action bar would, reaching the
        // activity's options handling.
        menu.performIdentifierAction(id, 0);
        // Idles again so fragment swaps or activity starts caused by the item are done before the
        // next check.
        idle();
    }

    /**
     * Pops the next started intent, so each call consumes one start and calls must follow the
     * order of taps.
     */
    private static void assertProject(Activity from, String key) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityProject_.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(ActivityProject_.PROJECT_KEY_EXTRA));
    }

    /**
     * Coordinates are compared within 1e-6 degrees, which absorbs floating-point rounding of the
     * stored values.
     */
    private static void assertMarker(Marker marker, String title, double lat, double lng) {
        assertEquals(title, marker.getTitle());
        assertEquals(lat, marker.getPosition().latitude, 1e-6);
        assertEquals(lng, marker.getPosition().longitude, 1e-6);
    }

    /**
     * Returns the first marker with that exact title and fails the test with an AssertionError
     * when there is none.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** Taps the marker, checks its info window shows the title, taps the window. */
    private static void openInfoWindow(GoogleMap map, String title) {
        // The info window must be shown before its view can be read.
        marker(map, title).showInfoWindow();
        View window = map.getInfoWindowView();
        assertEquals(title, ((TextView) window.findViewById(R.id.textViewMapProjectTitle)).getText().toString());
        window.performClick();
    }

    /**
     * Only rows currently laid out as list children are searched, so the item must be on screen.
     */
    private static View filterItem(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i).findViewById(R.id.viewFilterGroup);
            }
        }
        throw new AssertionError("no filter item " + title);
    }

    /**
     * Both the projects header and the single-project header keep their image pager under this id.
     */
    private static ViewPager pager(Fragment fragment) {
        return (ViewPager) fragment.getView().findViewById(R.id.viewPagerHighligts);
    }

    /** Types into the action bar's search field. */
    private static void search(FragmentActivity activity, ParentFragmentProjectsList list, String query) {
        // Reads the same toolbar menu as menu() does, where the search item's action view is a
        // SearchView.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.item_search));
        // Expanding the SearchView first makes it accept the query as typed text.
        searchView.setIconified(false);
        // false sets the text without submitting, so only the text-change filtering runs.
        searchView.setQuery(query, false);
        // Both the match and the no-match case in the first test pass this wait, so child 1 is the
        // one shown once a query has been applied.
        until(() -> list.viewFlipper.getDisplayedChild() == 1);
        idle();
    }

    /**
     * Text views may carry padding spaces or line breaks; trimming each one keeps comparisons to
     * the visible words.
     */
    private static List<String> trimmed(List<String> texts) {
        List<String> result = new ArrayList<>();
        for (String text : texts) {
            result.add(text.trim());
        }
        return result;
    }
}

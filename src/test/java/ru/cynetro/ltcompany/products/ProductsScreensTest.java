/*
 * Robolectric tests for the Products screens: highlights, applications, brands and product types,
 * selection with its filter panel, all products and search. They follow the intents those screens
 * start into the category and details activities. openProducts installs English itself, so tests
 * that also install Russian do it before that call and English ends up current. tab switches the
 * pager and fetches the page fragment by its adapter tag, and the grid helpers read visible cells
 * only, so callers wait or scroll first. loaded uses the support library's loader thread pool to
 * stop a test right after a background load has finished, before its result reaches the main
 * thread.
 */
package ru.cynetro.ltcompany.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.database.parser.LinkTableUsageAndSmallFamily;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;
import ru.cynetro.ltcompany.products.chooseproduct.ChooseProductActivity_;
import ru.cynetro.ltcompany.products.chooseproduct.FragmentProductsInCategory;
import ru.cynetro.ltcompany.products.filter.FragmentFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.cynetro.ltcompany.Screens.*;

/**
 * The Products screens on the stand-in's catalogue (installed through the app's download and parse).
 * English is the current language; tests that install Russian as well check that it stays out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ProductsScreensTest {

    @Test
    public void highlightsShowFutureFamiliesOverNewProducts() {
        ActivityProducts_ activity = openProducts();
        final FragmentHighlights highlights = (FragmentHighlights) tab(activity, 0);
        // More children than one row of columns means the header row and at least one product cell
        // are laid out.
        until(() -> highlights.gridView.getChildCount() > highlights.gridView.getNumColumns());

        // the pager holds the family "for the future", the grid below the new one
        assertEquals(1, highlights.viewPagerHighligts.getAdapter().getCount());
        List<String> header = texts(highlights.gridView.getChildAt(0));
        assertTrue(header.toString(), header.containsAll(Arrays.asList("ARCTIC", "Catalogue 2024")));
        assertEquals(Arrays.asList("OPL ECO", "Recessed LED luminaire"), cellTexts(highlights.gridView, 1));

        click(highlights.gridView, "OPL ECO");
        assertDetails(activity, "sf1", "OPL ECO", null);

        // The pager reacts to a tap gesture rather than an item click, so a full down-up sequence
        // is dispatched.
        tap(highlights.viewPagerHighligts);
        assertDetails(activity, "sf2", "ARCTIC", null);
    }

    @Test
    public void applicationsOfCurrentLanguageOpenTheirProducts() {
        // Russian goes in before openProducts installs English, so only English applications may
        // appear.
        Backend.install(Constants.LANG_RUS, false);
        ActivityProducts_ activity = openProducts();
        final FragmentApplications applications = (FragmentApplications) tab(activity, 1);
        until(() -> applications.gridView.getChildCount() > 0);
        assertEquals(Arrays.asList("Office lighting", "Industrial lighting"), cellTexts(applications.gridView, 0));

        click(applications.gridView, "Industrial lighting");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The category screen receives the column name and the value to filter families by, plus
        // its title.
        assertCategory(intent, "APPLICATION_OLD_KEY_PARSED", "oa2", "Industrial lighting");
        assertEquals(Arrays.asList("ARCTIC", "Surface-mounted IP65 luminaire"), openCategory(intent, "sf2"));
    }

    @Test
    public void brandsAndProductTypesOpenTheirProducts() {
        Backend.install(Constants.LANG_ENG, false);
        // The fragments are hosted in a plain FragmentActivity, and commitNow attaches each one
        // synchronously before its grid is read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        FragmentSubbrands brands = FragmentSubbrands.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, brands).commitNow();
        until(() -> brands.gridView.getChildCount() > 0);
        assertEquals(Arrays.asList("Classic", "Pro"), cellTexts(brands.gridView, 0));
        click(brands.gridView, "Pro");
        Intent brand = shadowOf(host).getNextStartedActivity();
        assertCategory(brand, "SUBBRANDID", "sb2", "Pro");
        assertEquals(Arrays.asList("ARCTIC", "Surface-mounted IP65 luminaire"), openCategory(brand, "sf2"));

        FragmentProductType types = FragmentProductType.newInstance();
        // replace removes the brands fragment, so the grid read next belongs to the product types.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, types).commitNow();
        until(() -> types.gridView.getChildCount() > 0);
        // one sticky section per kind of type
        assertEquals(Arrays.asList("Type of product", "Luminaires", "Floodlights",
                "Type of installation", "Recessed", "Surface-mounted"), cellTexts(types.gridView, 0));
        click(types.gridView, "Recessed");
        Intent type = shadowOf(host).getNextStartedActivity();
        // Installation types filter on their own column, with value toi1 for Recessed.
        assertCategory(type, "TYPEOFINSTALLATIONID", "toi1", "Recessed");
        assertEquals(Arrays.asList("OPL ECO", "Recessed LED luminaire"), openCategory(type, "sf1"));
    }

    @Test
    public void selectionGridFiltersLuminairesAndCountsThem() throws Exception {
        Backend.install(Constants.LANG_RUS, false);
        ActivityProducts_ activity = openProducts();
        final FragmentSelectionTypes selection = (FragmentSelectionTypes) tab(activity, 2);
        final GridView grid = (GridView) selection.getView().findViewById(R.id.gridViewSelectionTypes);
        final FragmentFilter filter = (FragmentFilter) selection.getChildFragmentManager().findFragmentByTag("fragmentFilter");
        // Four is every English luminaire; the Russian install must add none.
        until(() -> selection.dataST.getCount() == 4 && grid.getChildCount() > 0);
        // the panel opens with the first load; with nothing chosen it offers no "show" button
        assertTrue(filter.isVisible());
        TextView show = (TextView) filter.getView().findViewById(R.id.tvShowFilters);
        assertEquals(View.GONE, show.getVisibility());
        assertEquals(Arrays.asList("ARCTIC 1500 LED", "ARCTIC 600 LED", "OPL ECO 1200 LED", "OPL ECO 595 LED"), luminaires(grid));

        clickFilter(filter, "Usage", "Warehouses");
        until(() -> selection.dataST.getCount() == 2);
        assertEquals(Arrays.asList("ARCTIC 1500 LED", "ARCTIC 600 LED"), luminaires(grid));
        // The button text counts the filtered luminaires and uses the singular for one, as shown
        // further down.
        assertEquals("Show 2 luminaires", show.getText().toString());
        // ARCTIC linked to both usages: its luminaires show once each
        new LinkTableUsageAndSmallFamily("sf2", "use1").save();
        clickFilter(filter, "Usage", "Offices");
        // Waits for any change from 2, then checks the exact result, so a wrong count fails the
        // assertion instead of hanging.
        until(() -> selection.dataST.getCount() != 2);
        assertEquals(Arrays.asList("ARCTIC 1500 LED", "ARCTIC 600 LED", "OPL ECO 1200 LED", "OPL ECO 595 LED"), luminaires(grid));
        assertEquals("Show 4 luminaires", show.getText().toString());

        // Tapping a chosen value again deselects it, so both usages are cleared before the
        // emergency-supply choice narrows the list to lum2.
        clickFilter(filter, "Usage", "Offices");
        clickFilter(filter, "Usage", "Warehouses");
        clickFilter(filter, "Emergency power supply", "Yes");
        until(() -> selection.dataST.getCount() == 1);
        assertEquals(Arrays.asList("OPL ECO 1200 LED"), luminaires(grid));
        assertEquals("Show 1 luminaire", show.getText().toString());

        // The show button closes the panel, leaving the grid to tap.
        show.performClick();
        idle();
        assertFalse(filter.isVisible());
        // A luminaire cell opens details on that luminaire, while the family cell opens them with
        // no luminaire key.
        click(grid, "OPL ECO 1200 LED");
        assertDetails(activity, "sf1", "OPL ECO", "lum2");
        click(grid, "OPL ECO");
        assertDetails(activity, "sf1", "OPL ECO", null);

        // with 101 such luminaires, reloaded from their first page: their next page (as a scroll to the end asks)
        // is loaded but not yet delivered when the filter is cleared; the grid then starts from the first page of all 104
        for (int i = 0; i < 100; i++) {
            // Copies lum2 100 times with keys lum2c0 to lum2c99, keeping its family, language and
            // emergency flag, so 101 rows match the emergency filter.
            SugarRecord.executeQuery("INSERT INTO LUMINAIRE (KEY, TITLE, SMALLFAMILYID, LANG, EMERGENCYPOWERSUPPLY)"
                    + " SELECT KEY || ?, TITLE, SMALLFAMILYID, LANG, EMERGENCYPOWERSUPPLY FROM LUMINAIRE WHERE KEY = 'lum2'", "c" + i);
        }
        // Clearing group 0 reloads from the first page while the emergency choice stays, which
        // gives the 101 rows.
        selection.onFilterClearGroup(0);
        // No loader may still be running, so the restart below is the only load in flight.
        until(() -> selection.dataST.getCount() == 101 && !selection.getLoaderManager().hasRunningLoaders());
        // Restarting loader 1 mimics the next-page request of a scroll to the end; loaded returns
        // once its background work is done but not yet delivered.
        loaded(() -> selection.getLoaderManager().restartLoader(1, null, selection));
        // The stale page is delivered after the clear. Expecting 104 (the 4 originals plus 100
        // copies) with ARCTIC on top proves the grid restarts from the first page instead of
        // appending the stale page.
        selection.onFilterClearAllFilds();
        until(() -> selection.dataST.getCount() == 104);
        assertEquals("ARCTIC", cellTexts(grid, 0).get(0));
    }

    @Test
    public void selectionSurvivesProcessDeath() {
        Backend.install(Constants.LANG_ENG, false);
        ActivityController<ActivityProducts_> controller = Robolectric.buildActivity(ActivityProducts_.class).setup();
        final FragmentSelectionTypes selection = (FragmentSelectionTypes) tab(controller.get(), 2);
        until(() -> selection.dataST.getCount() == 4);
        clickFilter((FragmentFilter) selection.getChildFragmentManager().findFragmentByTag("fragmentFilter"), "Type of product", "Floodlights");
        until(() -> selection.dataST.getCount() == 2);

        // the saved state goes through a parcel, as when the system restarts the process
        Bundle saved = new Bundle();
        // The activity goes through pause and stop before saving, in the same order as when it is
        // sent to the background.
        controller.pause().stop().saveInstanceState(saved);
        // Writing the bundle to a parcel and reading it back keeps only what survives parcelling,
        // as when the process is recreated.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(ProductsScreensTest.class.getClassLoader());
        // A new activity built from the restored bundle must reapply the Floodlights choice, which
        // leaves the 2 floodlight luminaires.
        ActivityProducts_ activity = Robolectric.buildActivity(ActivityProducts_.class).setup(restored).get();
        idle();
        FragmentSelectionTypes again = (FragmentSelectionTypes) tab(activity, 2);
        FragmentFilter filter = (FragmentFilter) again.getChildFragmentManager().findFragmentByTag("fragmentFilter");
        assertEquals(Arrays.asList("ARCTIC 1500 LED", "ARCTIC 600 LED"),
                luminaires((GridView) again.getView().findViewById(R.id.gridViewSelectionTypes)));
        assertEquals("Show 2 luminaires", ((TextView) filter.getView().findViewById(R.id.tvShowFilters)).getText().toString());
    }

    /**
     * The short screen keeps the list from fitting, so the quick-scroll jump has somewhere to
     * move.
     */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void allProductsHaveLetterSectionsAndQuickScroll() throws Exception {
        ActivityProducts_ activity = openProducts();
        final FragmentAllProducts all = (FragmentAllProducts) tab(activity, 3);
        until(() -> all.gridView.getChildCount() > 0);
        // Each section starts with its letter, so the first cell reads "A" before the family
        // texts.
        assertEquals(Arrays.asList("A", "ARCTIC", "Surface-mounted IP65 luminaire"), cellTexts(all.gridView, 0).subList(0, 3));
        LinearLayout letters = (LinearLayout) all.getView().findViewById(R.id.quickscroll);
        assertEquals(Arrays.asList("A", "O"), texts(letters));

        // a touch at the strip's bottom jumps to the last letter's section, which then gets underlined
        long now = SystemClock.uptimeMillis();
        // y = height - 1 lands on the strip's last letter; the touch is a single ACTION_UP event.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, letters.getHeight() - 1, 0));
        until(() -> all.gridView.getFirstVisiblePosition() > 0);
        assertEquals("O", texts(all.gridView.getChildAt(0)).get(0));
        // The underline is a paint flag, so it is tested with a bitwise AND: set on "O", clear on
        // "A".
        assertTrue((((TextView) letters.getChildAt(1)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(0, ((TextView) letters.getChildAt(0)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        click(all.gridView, "OPL ECO");
        assertDetails(activity, "sf1", "OPL ECO", null);

        // a scroll while a filter's reload is done but not delivered keeps "O" underlined
        loaded(() -> all.onFilterFieldAdd("top2", 1));
        // A one-pixel scroll makes the scroll listener recompute the underlined letter while the
        // old data is still shown.
        all.gridView.scrollListBy(1);
        assertTrue((((TextView) letters.getChildAt(1)).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // the action bar offers Filter on this tab; it opens the panel, which narrows the grid
        assertNotNull(all.menuFilter);
        shadowOf(activity).clickMenuItem(R.id.filter);
        idle();
        FragmentFilter filter = (FragmentFilter) all.getChildFragmentManager().findFragmentByTag("fragmentFilter");
        assertTrue(filter.isVisible());
        clickFilter(filter, "Type of product", "Floodlights");
        // With only the floodlight ARCTIC left, the strip shrinks to the single letter A.
        until(() -> texts(letters).equals(Arrays.asList("A")));
        assertEquals(Arrays.asList("A", "ARCTIC"), cellTexts(all.gridView, 0).subList(0, 2));
        assertFalse(cellTexts(all.gridView, 0).contains("OPL ECO"));
    }

    @Test
    public void searchNarrowsFamiliesAndLuminairesOfCurrentLanguage() {
        Backend.install(Constants.LANG_RUS, false);
        ActivityProducts_ products = openProducts();
        // The search menu item starts ActivitySearch_, and the test builds that activity from the
        // very intent it started.
        shadowOf(products).clickMenuItem(R.id.menuSearchItem);
        Intent intent = shadowOf(products).getNextStartedActivity();
        assertEquals(ActivitySearch_.class.getName(), intent.getComponent().getClassName());
        ActivitySearch_ activity = Robolectric.buildActivity(ActivitySearch_.class, intent).setup().get();
        final FragmentSearch search = (FragmentSearch) activity.getSupportFragmentManager().findFragmentByTag("FragmentSearch");
        // Displayed child 1 is the results page, which shows the empty hint before any query.
        until(() -> search.searchView != null && search.viewFlipper.getDisplayedChild() == 1);
        assertEquals("Enter a product name to search", search.emptyView.getText().toString());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());

        // a luminaire's title finds that luminaire under its family; a family's title finds all of its luminaires
        search(search, "595");
        assertEquals(Arrays.asList("OPL ECO 595 LED"), luminaires(search.gridView));
        assertEquals("OPL ECO", cellTexts(search.gridView, 0).get(0));
        assertEquals(1, search.adapter.getCount());
        // Lowercase "arctic" still matches the family ARCTIC and brings in both of its luminaires.
        search(search, "arctic");
        assertEquals(Arrays.asList("ARCTIC 1500 LED", "ARCTIC 600 LED"), luminaires(search.gridView));

        click(search.gridView, "ARCTIC 600 LED");
        assertDetails(activity, "sf2", "ARCTIC", "lum4");

        // A query with no match empties the adapter and switches the empty text to "Nothing
        // found".
        search(search, "zzz");
        assertEquals(0, search.adapter.getCount());
        assertEquals("Nothing found", search.emptyView.getText().toString());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
    }

    // --- helpers ---

    private static ActivityProducts_ openProducts() {
        // English is installed on every call, so it is the current language even after an earlier
        // Russian install.
        Backend.install(Constants.LANG_ENG, false);
        return Robolectric.buildActivity(ActivityProducts_.class).setup().get();
    }

    private static Fragment tab(ActivityProducts_ activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Switching without animation plus idle creates the page fragment, which is then fetched
        // by FragmentPagerAdapter's tag.
        pager.setCurrentItem(position, false);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The luminaire cells (single-text cells) of a selection or search grid. */
    private static List<String> luminaires(AdapterView<?> grid) {
        List<String> result = new ArrayList<>();
        // idle runs pending layout first, so the visible children reflect the latest data.
        idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Only single-TextView cells count as luminaires, and family cells are skipped.
            // Sorting makes the result independent of grid order.
            if (cell instanceof TextView) {
                result.add(((TextView) cell).getText().toString());
            }
        }
        java.util.Collections.sort(result);
        return result;
    }

    /** A single tap on a view: down, up, then the double-tap wait. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the main looper 500 ms passes the double-tap timeout, so the single-tap
        // confirmation fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Takes the step, then waits, without running the main looper, until the loader task it starts has posted its result. */
    private static void loaded(Runnable step) throws Exception {
        // Support-library loaders run their background work on ModernAsyncTask's static executor,
        // reached through reflection because the field is not public.
        Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // The completed-task count is sampled before the step, so the loop waits for one more task
        // to finish.
        long done = pool.getCompletedTaskCount();
        step.run();
        // Polls every 10 ms for at most 6000 rounds (60 s) and returns quietly on timeout.
        // Sleeping does not run the main looper, so the result stays posted but undelivered.
        for (int i = 0; i < 6000 && pool.getCompletedTaskCount() == done; i++) {
            Thread.sleep(10);
        }
    }

    private static void clickFilter(FragmentFilter filter, String group, String child) {
        ExpandableListView list = (ExpandableListView) filter.getView().findViewById(android.R.id.list);
        // Matches the group by title, then the child by title, and converts the child to its flat
        // list position.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!group.equals(((ru.cynetro.ltcompany.products.filter.FilterGroupItem) list.getExpandableListAdapter().getGroup(g)).getTitle())) {
                continue;
            }
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (child.equals(((ru.cynetro.ltcompany.products.filter.FilterChildItem) list.getExpandableListAdapter().getChild(g, c)).getTitle())) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // Selecting the flat position scrolls the row on screen; after layout, its
                    // child index is the flat position minus the first visible position.
                    list.setSelection(flat);
                    idle();
                    list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(R.id.viewFilterGroup).performClick();
                    idle();
                    return;
                }
            }
        }
        // Thrown when no group and child pair has those titles.
        throw new AssertionError("no filter value " + group + " / " + child);
    }

    private static void search(FragmentSearch search, String query) {
        // The query is set without submitting; the wait requires the results page and an open
        // cursor before the grid is read.
        search.searchView.setQuery(query, false);
        until(() -> search.viewFlipper.getDisplayedChild() == 1 && search.adapter.getCursor() != null
                && !search.adapter.getCursor().isClosed());
        idle();
    }

    private static void assertDetails(Activity from, String key, String title, String luminaireKey) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityProductDetails_.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
        assertEquals(title, intent.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_TITLE_EXTRA));
        // A null luminaire key means the intent must carry no luminaire extra.
        assertEquals(luminaireKey, intent.getStringExtra(ActivityProductDetails_.LUMINAIRE_KEY_EXTRA));
    }

    private static void assertCategory(Intent intent, String column, String value, String title) {
        assertEquals(ChooseProductActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(column, intent.getStringExtra(ChooseProductActivity_.SMALL_FAMILY_SELECT_FIELD_TITLE_EXTRA));
        assertEquals(value, intent.getStringExtra(ChooseProductActivity_.SMALL_FAMILY_SELECT_FIELD_VALUE_EXTRA));
        assertEquals(title, intent.getStringExtra(ChooseProductActivity_.TITLE_EXTRA));
    }

    /** Opens the category screen with the intent; returns what its grid shows, after checking a tap opens the family. */
    private static List<String> openCategory(Intent intent, String familyKey) {
        ChooseProductActivity_ activity = Robolectric.buildActivity(ChooseProductActivity_.class, intent).setup().get();
        // The category screen must show the passed title in its action bar.
        assertEquals(intent.getStringExtra(ChooseProductActivity_.TITLE_EXTRA), activity.getSupportActionBar().getTitle());
        final FragmentProductsInCategory category = (FragmentProductsInCategory) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentProductsInCategory.TAG);
        until(() -> category.gridView.getChildCount() > 0);
        List<String> shown = cellTexts(category.gridView, 0);
        // The texts are captured before the tap, and the first cell at position 0 must open the
        // given family.
        category.gridView.performItemClick(category.gridView.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(familyKey, details.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
        return shown;
    }
}

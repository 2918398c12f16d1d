/*
 * Robolectric tests that install the English catalogue through Backend, open the product-details
 * activity for family sf1 (optionally on one luminaire) and work through its three pager pages:
 * overview, datasheet and accessories. open builds the launch intent and takes the activity
 * through setup. tab switches the ViewPager without animation and fetches the page fragment by the
 * tag FragmentPagerAdapter gives it. click and assertDownload read the started intents and the
 * queued DownloadManager requests from Robolectric shadows. Each test begins with Backend.install,
 * so the database holds only that install plus the test's own writes, such as the widened
 * luminaire or the stored watchlist row.
 */
package ru.cynetro.ltcompany.productdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;


import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.database.parser.WatchList;
import ru.cynetro.ltcompany.enegryeffcalculator.ActivityEnergyEffCalculator_;
import ru.cynetro.ltcompany.illuminationcalculator.AcivityIlluminationCalculator_;
import ru.cynetro.ltcompany.luminairechooser.ActivityAddLumsToCalc_;
import ru.cynetro.ltcompany.projects.ActivityProjectsInSmallFamily_;
import ru.cynetro.ltcompany.watchlist.ActivityWatchlist_;
import ru.cynetro.ltcompany.wheretobuy.ActivityWhereToBuy_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.cynetro.ltcompany.Screens.*;

/**
 * The three tabs of a family's details on the stand-in's catalogue (English, full install).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ProductDetailsTest {

    /**
     * Runs on a tablet-sized configuration, where the overview also loads similar families into
     * its grid; on the class's phone-sized default they are not loaded.
     */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void overviewShowsFamilyAndItsButtonsOpenTheirScreens() {
        Backend.install(Constants.LANG_ENG, false);
        ActivityProductDetails_ activity = open(null);
        assertEquals("OPL ECO", activity.getSupportActionBar().getTitle());
        final FragmentOverview overview = (FragmentOverview) tab(activity, 0);
        // Similar families arrive asynchronously, so the grid is read only after the adapter has
        // rows and both the header row and the similar cells exist.
        until(() -> overview.adapterSimilars.getCount() > 0);

        // The grid's first child is the header row with the description, usage and document
        // titles, so its texts are checked as a set rather than in order.
        List<String> header = texts(overview.gridView.getChildAt(0));
        assertTrue(header.toString(), header.containsAll(Arrays.asList("OPL ECO", "Recessed LED luminaire",
                "LED panel for offices, new version.", "Slim aluminium body.", "Opal diffuser.", "LED", "Offices",
                "+1...+35 °C", "Datasheet", "Installation instructions", "Product passport", "Certificate")));
        // usage icons: voltage 220 and emergency supply; protection class, IP and impact resistance; climatic zone
        ViewUsage usage = overview.viewUsageData;
        assertEquals(2, usage.viewProductDetailsVoltageContainer.getChildCount());
        assertEquals(3, usage.viewProductDetailsProtectionContainer.getChildCount());
        assertEquals(2, usage.viewProductDetailsTemperatureContainer.getChildCount());

        // a document row enqueues the download of its file from the storage
        overview.viewProductDetailsDocsAndDatasheets.getChildAt(0).performClick();
        // assertDownload compares only the most recent request, so it has to follow the click that
        // enqueued it.
        assertDownload(activity, "http://files.example/storage/docs/datasheets/sf1.pdf");

        ViewButtonsBlockOverview buttons = overview.viewButtonsBlockOverview;
        assertEquals(View.GONE, buttons.buttonProductOverviewAurmentReality.getVisibility());
        // Each click call consumes one intent from the shadow's started-activity queue and returns
        // it, so the extras checked next belong to that button.
        Intent next = click(activity, buttons.buttonProductOverviewAddToWatchlist, ActivityWatchlist_.class);
        // The default of true makes the assertion fail if the extra is missing, so it proves the
        // extra was set to false.
        assertFalse(next.getBooleanExtra(ActivityWatchlist_.IS_MAIN_MENU_EXTRA, true));
        assertEquals("sf1", next.getStringExtra(ActivityWatchlist_.KEY_EXTRA));
        next = click(activity, buttons.buttonProductOverviewCalcEnergUse, ActivityAddLumsToCalc_.class);
        assertEquals("sf1", next.getStringExtra(ActivityAddLumsToCalc_.SMALL_FAMILY_KEY_EXTRA));
        // The default of false means the assertion passes only if the extra was actually set to
        // true.
        assertTrue(next.getBooleanExtra(ActivityAddLumsToCalc_.IS_ENERG_CALC_EXTRA, false));
        next = click(activity, buttons.buttonProductOverviewCalcIlum, ActivityAddLumsToCalc_.class);
        assertFalse(next.getBooleanExtra(ActivityAddLumsToCalc_.IS_ENERG_CALC_EXTRA, false));
        click(activity, buttons.buttonProductOverviewDistributors, ActivityWhereToBuy_.class);
        next = click(activity, buttons.buttonProductOverviewReferenceProjects, ActivityProjectsInSmallFamily_.class);
        assertEquals("sf1", next.getStringExtra(ActivityProjectsInSmallFamily_.KEY_EXTRA));
        assertEquals("OPL ECO", next.getStringExtra(ActivityProjectsInSmallFamily_.TITLE_EXTRA));

        // the similar family below the header row opens its own details
        GridView grid = overview.gridView;
        // The header fills adapter positions 0 to numColumns-1, so the first similar family is at
        // position numColumns; with 3 columns ARCTIC is position 3, and the selection scrolls it
        // into view.
        grid.setSelection(grid.getNumColumns());
        idle();
        // GridView children cover only the visible cells, so the child index is the adapter
        // position minus the first visible position.
        View cell = grid.getChildAt(grid.getNumColumns() - grid.getFirstVisiblePosition());
        assertEquals(Arrays.asList("ARCTIC", "Surface-mounted IP65 luminaire"), texts(cell));
        grid.performItemClick(cell, grid.getNumColumns(), 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("sf2", next.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
        assertEquals("ARCTIC", next.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_TITLE_EXTRA));
    }

    /**
     * Uses the class's phone-sized configuration, where the overview's blocks start collapsed.
     */
    @Test
    public void overviewBlocksOnPhonesOpenAndCloseByTheirTitles() {
        Backend.install(Constants.LANG_ENG, false);
        final FragmentOverview overview = (FragmentOverview) tab(open(null), 0);
        // The title is filled when the family's data has loaded; until then the visibility checks
        // would see the initial layout.
        until(() -> overview.textViewTitle.getText().length() > 0);
        assertEquals(View.GONE, overview.viewFeaturesData.getVisibility());
        assertEquals(View.GONE, overview.viewProductDetailsDocsAndDatasheets.getVisibility());
        // phones load no similar families
        assertEquals(View.GONE, overview.textViewProducrDetailsSimilarProductsTitle.getVisibility());

        // The title toggles its block: the first tap shows the features and sets the expanded
        // flag, and the second tap hides them again.
        overview.textViewFeaturesTitle.performClick();
        assertEquals(View.VISIBLE, overview.viewFeaturesData.getVisibility());
        assertTrue(overview.isFeatiresExpanded);
        overview.textViewFeaturesTitle.performClick();
        assertEquals(View.GONE, overview.viewFeaturesData.getVisibility());
    }

    @Test
    public void datasheetOpensOnTheLuminaireWithItsParametersDocumentsAndButtons() {
        Backend.install(Constants.LANG_ENG, false);
        // Gives lum2 a width with two decimals before the activity opens, so the datasheet's
        // loader reads it and the shown text proves the decimals are kept.
        SugarRecord.executeQuery("UPDATE LUMINAIRE SET WIDTH = 595.05 WHERE KEY = ?", "lum2");
        ActivityProductDetails_ activity = open("lum2");
        // Passing a luminaire key makes the activity start on the datasheet page, index 1, instead
        // of the overview.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        final FragmentDatasheet datasheet = (FragmentDatasheet) tab(activity, 1);
        // The opened luminaire's group comes first and is the only expanded one.
        until(() -> datasheet.adapter.getGroupCount() == 2);
        ExpandableListView list = datasheet.listView;
        assertEquals("OPL ECO 1200 LED", datasheet.adapter.getGroup(0).getTitle());
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));

        // Group header rows and the expanded info view are all list children, so the loop picks
        // out the ViewLuminarieInfo; the last match wins.
        ViewLuminarieInfo info = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewLuminarieInfo) {
                info = (ViewLuminarieInfo) list.getChildAt(i);
            }
        }
        List<String> shown = texts(info);
        // the LED rows, with the lookup titles of the current language and the width's decimals; no explosion-protection rows
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("lum2", "4400.0", "40.0", "Ra > 80", "4000 K",
                "DALI", "220", "IP20", "IK07", "A+", "1200", "595.05")));
        assertEquals(View.GONE, info.viewDatasheetExplosionGasZone.getVisibility());
        assertEquals(View.GONE, info.viewDatasheetSocle.getVisibility());
        // Three documents fill the first three slots, and the unused fourth slot is hidden.
        assertEquals(Arrays.asList("Product passport", "Open as PDF"), texts(info.doc1));
        assertEquals(Arrays.asList("Certificate", "Open as PDF"), texts(info.doc2));
        assertEquals(Arrays.asList("Energy label", "Open as PDF"), texts(info.doc3));
        assertEquals(View.GONE, info.doc4.getVisibility());
        info.doc3.viewDocRoot.performClick();
        assertDownload(activity, "http://files.example/storage/docs/energylabels/opl.pdf");

        // watchlist: asks first, then stores the luminaire; once stored, the button opens the watchlist
        ViewButtonsBlockDatasheet buttons = info.viewProductsDetailsButtonsBlock;
        // The first tap asks for confirmation. The positive button stores the luminaire, and idle
        // lets the save and the button update finish before the row count is checked.
        buttons.buttonProductOverviewAddToWatchlist.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Exactly one row for lum2 is expected, so a duplicate store would also fail here.
        assertEquals(1, WatchList.count(WatchList.class, "LUMKEY = ?", new String[]{"lum2"}));
        // Once lum2 is stored, the same button opens the watchlist, and the default of false
        // proves the main-menu flag was set.
        Intent next = click(activity, buttons.buttonProductOverviewAddToWatchlist, ActivityWatchlist_.class);
        assertTrue(next.getBooleanExtra(ActivityWatchlist_.IS_MAIN_MENU_EXTRA, false));

        next = click(activity, buttons.buttonProductOverviewCalcEnergUse, ActivityEnergyEffCalculator_.class);
        assertEquals("lum2", next.getStringExtra(ActivityEnergyEffCalculator_.LUM_KEY_EXTRA));
        // The energy calculator receives the currency RUB from the details screen under the
        // English install.
        assertEquals("RUB", next.getStringExtra(ActivityEnergyEffCalculator_.CURRENCY_FROM_PRODUCT_DETAIL_EXTRA));
        next = click(activity, buttons.buttonProductOverviewCalcIlum, AcivityIlluminationCalculator_.class);
        assertEquals("lum2", next.getStringExtra(AcivityIlluminationCalculator_.LUMINAIRE_KEY_EXTRA));
    }

    @Test
    public void accessoriesOfCurrentLanguageComeBeforeSimilarFamilies() {
        // Russian is installed first and English second, so English is current and any Russian
        // accessory would show up as an extra cell.
        Backend.install(Constants.LANG_RUS, false);
        Backend.install(Constants.LANG_ENG, false);
        ActivityProductDetails_ activity = open(null);
        final FragmentAccessoires accessories = (FragmentAccessoires) tab(activity, 2);
        final GridView grid = accessories.gridView;
        until(() -> grid.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.addAll(texts(grid.getChildAt(i)));
        }
        // The exact order shows the accessory (title and key), then the "Similar products" section
        // cell, then the similar family.
        assertEquals(Arrays.asList("Mounting frame", "acc1", "Similar products", "ARCTIC", "Surface-mounted IP65 luminaire"), shown);

        // a tap on the similar family opens it; a tap on the accessory opens nothing
        tapCell(grid, "Mounting frame");
        // getNextStartedActivity returns null when nothing was started, so the accessory tap must
        // start no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        tapCell(grid, "ARCTIC");
        assertEquals("sf2", shadowOf(activity).getNextStartedActivity().getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
    }

    // --- helpers ---

    private static ActivityProductDetails_ open(String luminaireKey) {
        // The intent carries family key sf1 and title "OPL ECO". A null luminaire key opens the
        // overview, and a key opens the datasheet on that luminaire.
        Intent intent = ActivityProductDetails_.intent(RuntimeEnvironment.getApplication())
                .smallFamilyKey("sf1").smallFamilyTitle("OPL ECO").luminaireKey(luminaireKey).get();
        // setup takes the activity through create, start and resume; idle then runs the work it
        // posted so the tabs and loaders have begun.
        ActivityProductDetails_ activity = Robolectric.buildActivity(ActivityProductDetails_.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment tab(ActivityProductDetails_ activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this returns null if the page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static Intent click(Activity activity, View button, Class<?> opened) {
        // Fails early if the button is hidden, since a click on a gone view would still run its
        // listener.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Only visible cells are searched, and the adapter position passed is the first visible
     * position plus the child index.
     */
    private static void tapCell(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) {
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // Thrown when no visible cell contains the text, so a test never silently taps nothing.
        throw new AssertionError("no cell " + text);
    }

    private static void assertDownload(Context context, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int count = shadowOf(manager).getRequestCount();
        // The latest request is at index count-1, and only its URI is compared.
        assertEquals(url, shadowOf(shadowOf(manager).getRequest(count - 1)).getUri().toString());
    }
}

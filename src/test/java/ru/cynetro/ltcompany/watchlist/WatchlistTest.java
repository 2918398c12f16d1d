/*
 * Robolectric tests cover the watchlist screens on an English catalogue set up by Backend.install.
 * They list watched luminaires and open one's datasheet, and delete one through the grid's
 * multi-choice action mode. Sharing as PDF and XLS is checked by reading the files back with the
 * PDF and spreadsheet libraries. The add-from-overview screen is tested with its ticks carried
 * through a parcelled saved state, and the energy calculator's choice of a watched luminaire by
 * its price. Each test seeds WatchList rows with watch before opening a screen, then waits with
 * idle or until for the background load to fill the grid. titles reads each visible cell's title
 * from whichever view its layout has.
 */
package ru.cynetro.ltcompany.watchlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.orm.SugarRecord;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.WatchList;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;
import ru.cynetro.ltcompany.luminairechooser.FragmentLuminaireChooserStart;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.cynetro.ltcompany.Screens.*;

/**
 * The watchlist screens on the stand-in's catalogue (English, full install).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchlistTest {

    @Test
    public void watchlistShowsWatchedLuminairesOpensDatasheetAndDeletesChecked() throws Exception {
        // Rows are saved in this order, and the grid shows lum1 before lum3.
        watch("lum1", "lum3");
        ActivityWatchlist_ activity = openWatchlist();
        final FragmentWatchlistFromMenu fragment = (FragmentWatchlistFromMenu) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentWatchlistFromMenu.TAG);
        final GridView grid = fragment.gridView;
        until(() -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("OPL ECO 595 LED", "ARCTIC 1500 LED"), titles(grid));

        // a tap opens the luminaire's family on its datasheet
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProductDetails_.class.getName(), details.getComponent().getClassName());
        assertEquals("sf2", details.getStringExtra(ActivityProductDetails_.SMALL_FAMILY_KEY_EXTRA));
        assertEquals("lum3", details.getStringExtra(ActivityProductDetails_.LUMINAIRE_KEY_EXTRA));

        // multi-select: the checked luminaire is deleted from the watchlist
        grid.setItemChecked(0, true);
        // The grid's multi-choice action mode is held in a private field of AbsListView.
        // Reflection reaches it so its delete item can be triggered as the menu would.
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(grid)).getMenu().performIdentifierAction(R.id.action_delete_watchlist, 0);
        // After deleting, the grid reloads with one cell, lum1's row is gone from the table and no
        // item stays checked.
        until(() -> grid.getChildCount() == 1);
        assertEquals(Arrays.asList("ARCTIC 1500 LED"), titles(grid));
        assertEquals(0, WatchList.count(WatchList.class, "LUMKEY = ?", new String[]{"lum1"}));
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void menuSharesWatchlistAsPdfAndXlsHoldingItsLuminaires() throws Exception {
        watch("lum1", "lum3");
        final ActivityWatchlist_ activity = openWatchlist();
        final GridView grid = ((FragmentWatchlistFromMenu) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentWatchlistFromMenu.TAG)).gridView;
        until(() -> grid.getChildCount() == 2);
        // a corrupt teaser in the files folder leaves only its image out of the table
        FileUtils.writeByteArrayToFile(new File(Utils.getPathWithFiles(activity) + "/eng/images_and_files/images/luminaires/lum1.png"),
                new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xC0, 0, 17, 7});

        // shared waits until the PDF has been generated and sent, then returns the file the send
        // intent carries.
        File pdf = shared(activity, R.id.action_share_pdf, ".pdf");
        // Reads only page 1, which must hold both titles, each followed by its wattage.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("OPL ECO 595 LED") && text.contains("ARCTIC 1500 LED"));
        // the power column holds the luminaires' wattage, not their keys
        assertTrue(text, text.contains("OPL ECO 595 LED 33 ") && text.contains("ARCTIC 1500 LED 50 "));

        File xls = shared(activity, R.id.action_share_exl, ".xls");
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Spreadsheet rows 6 and 7 (0-based) hold the two luminaires in watch order. Column 1
        // holds the title, column 2 the wattage and column 4 a price with two decimals.
        assertEquals("OPL ECO 595 LED", sheet.getCell(1, 6).getContents());
        assertEquals("ARCTIC 1500 LED", sheet.getCell(1, 7).getContents());
        assertEquals("33", sheet.getCell(2, 6).getContents());
        assertEquals("4800.00", sheet.getCell(4, 6).getContents());
    }

    @Test
    public void addFromOverviewSavesTheTickedLuminairesOfTheFamily() {
        watch("lum1");
        // Without the main-menu flag and with family key sf1, the screen opens the add list for
        // that family's luminaires.
        Intent intent = ActivityWatchlist_.intent(RuntimeEnvironment.getApplication()).isMainMenu(false).key("sf1").get();
        ActivityController<ActivityWatchlist_> controller = Robolectric.buildActivity(ActivityWatchlist_.class, intent).setup();
        idle();
        assertEquals("Select luminaires", controller.get().getSupportActionBar().getTitle());
        GridView grid = addScreenGrid(controller.get());
        // the list is not empty, so its "no luminaires" text stays hidden
        assertEquals(View.GONE, controller.get().findViewById(android.R.id.empty).getVisibility());
        // Family sf1 has two luminaires; lum1 starts ticked because it is already watched.
        assertEquals(Arrays.asList("OPL ECO 595 LED", "OPL ECO 1200 LED"), titles(grid));
        CheckBox lum1 = (CheckBox) grid.getChildAt(0).findViewById(R.id.checkBoxAddWatchlist);
        CheckBox lum2 = (CheckBox) grid.getChildAt(1).findViewById(R.id.checkBoxAddWatchlist);
        assertTrue(lum1.isChecked());
        assertFalse(lum2.isChecked());

        // a row the grid recycles for the other luminaire leaves the first one's tick as it was
        AdapterAddWathlist adapter = (AdapterAddWathlist) grid.getAdapter();
        // Row 0's view is passed as the recycled view for row 1. Binding it to the other luminaire
        // must not change item 0's stored tick.
        adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertTrue(adapter.getItem(0).isChecked);

        // The clicks untick lum1 and tick lum2.
        lum1.performClick();
        lum2.performClick();
        // the ticks and the watched rows survive the saved state (through a parcel, as when the process is restarted)
        Bundle state = new Bundle();
        // The state goes through a Parcel and back, so only what survives parcelling reaches the
        // new activity set up with it.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        ActivityWatchlist_ activity = Robolectric.buildActivity(ActivityWatchlist_.class, intent)
                .setup(parcel.readBundle(WatchlistTest.class.getClassLoader())).get();
        idle();
        grid = addScreenGrid(activity);
        // The restored screen shows lum1 unticked and lum2 ticked.
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBoxAddWatchlist)).isChecked());
        assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.checkBoxAddWatchlist)).isChecked());

        shadowOf(activity).clickMenuItem(R.id.add_watchlist);
        List<WatchList> saved = WatchList.listAll(WatchList.class);
        // Adding leaves only lum2 in the table, so the unticked lum1 row is removed; the screen
        // then finishes.
        assertEquals(1, saved.size());
        assertEquals("lum2", saved.get(0).getLum_key());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calculatorPicksAWatchedLuminaireWithAPriceInItsCurrency() {
        watch("lum1", "lum3");
        // Sets lum3's rouble price to zero, so it has no usable price in RUB.
        SugarRecord.executeQuery("UPDATE LUMINAIRE SET LUMINAIREPRICERUB = 0 WHERE KEY = ?", "lum3");
        Intent intent = ActivityLuminaireChooser_.intent(RuntimeEnvironment.getApplication())
                .isEnergCalc(true).currentCurrency("RUB").get();
        ActivityLuminaireChooser_ activity = Robolectric.buildActivity(ActivityLuminaireChooser_.class, intent).setup().get();
        idle();
        FragmentLuminaireChooserStart start = (FragmentLuminaireChooserStart) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentLuminaireChooserStart.TAG);
        // a tap on the header row (two columns here) opens no application
        start.gridView.performItemClick(start.gridView.getChildAt(0), 0, 0);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentSmallfamiliesInApplication"));
        start.getView().findViewById(R.id.textViewLumChooserWatchlist).performClick();
        idle();
        final GridView grid = ((FragmentWatchlistFromMenu) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentWatchlistFromMenu.TAG)).gridView;
        until(() -> grid.getChildCount() == 2);

        // no rouble price: "not enough data", nothing chosen
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("alertDialog"));
        assertFalse(activity.isFinishing());

        // lum1 has a price, so the chooser finishes with RESULT_OK and returns its key in the id
        // extra.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("lum1", shadowOf(activity).getResultIntent().getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    // --- helpers ---

    private static void watch(String... keys) {
        // The catalogue is installed on every call, so tests must call watch before opening any
        // screen.
        Backend.install(Constants.LANG_ENG, false);
        for (String key : keys) {
            new WatchList(key).save();
        }
    }

    private static GridView addScreenGrid(ActivityWatchlist_ activity) {
        return ((FragmentAddToWatchlistFromOwerview) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentAddToWatchlistFromOwerview.TAG)).gridView;
    }

    private static ActivityWatchlist_ openWatchlist() {
        // The main-menu flag opens the list of watched luminaires rather than the add screen.
        Intent intent = ActivityWatchlist_.intent(RuntimeEnvironment.getApplication()).isMainMenu(true).get();
        ActivityWatchlist_ activity = Robolectric.buildActivity(ActivityWatchlist_.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Picks the menu item, waits for the send intent and returns the file it carries. */
    private static File shared(final FragmentActivity activity, int item, String extension) {
        // The file is produced in the background, so this waits until a started activity appears.
        // The one-element array carries the intent out of the lambda.
        shadowOf(activity).clickMenuItem(item);
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // The chooser wraps the ACTION_SEND intent, whose stream Uri path is read as the shared
        // file's path.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // no colon in the name: shared storage forbids it
        assertTrue(file.getName(), file.getName().endsWith(extension) && !file.getName().contains(":") && file.length() > 0);
        // Waits for the generating-progress fragment to be removed, so the next share or assertion
        // doesn't overlap with it.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("generatingProgress") == null);
        return file;
    }

    private static List<String> titles(GridView grid) {
        List<String> result = new ArrayList<>();
        // Only cells that currently exist as grid children are read. List cells use
        // textViewSmallFamiliTitle and add-screen cells use tvTitleAddWatchlist.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView title = (TextView) cell.findViewById(R.id.textViewSmallFamiliTitle);
            result.add((title != null ? title : (TextView) cell.findViewById(R.id.tvTitleAddWatchlist)).getText().toString());
        }
        return result;
    }
}

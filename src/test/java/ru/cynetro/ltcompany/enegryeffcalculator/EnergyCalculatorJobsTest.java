/*
 * Drives the energy calculator activity with the English catalogue installed before each test, so
 * prices default to EUR. Luminaires reach the list in two ways. One is through the chooser
 * activity, whose result returnResult hands back as the system would. The other is add, which
 * calls onResult with a key. The tests type into cells and shared fields, press the calculate
 * view, and check the item list, the result text, the bar and line graphs drawn onto a
 * RecordingCanvas, the currency switch and the shared PDF. The first luminaire added also brings a
 * reference luminaire along, which shifts the counts and indices the tests check.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.WatchList;
import ru.cynetro.ltcompany.graph.RecordingCanvas;
import ru.cynetro.ltcompany.luminairechooser.ActivityAddLumsToCalc_;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The energy calculator's jobs on the stand-in's catalogue (English: prices in EUR by default).
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCalculatorJobsTest {

    @Before
    public void setUp() {
        Backend.install(Constants.LANG_ENG, false);
    }

    private static ActivityEnergyEffCalculator open() {
        return Robolectric.buildActivity(ActivityEnergyEffCalculator_.class).setup().get();
    }

    /** The luminaire chooser the calculator starts on a tap on its "add" view. */
    private static ActivityLuminaireChooser_ openChooser(ActivityEnergyEffCalculator activity) {
        // Tapping the empty view starts the chooser for a result. peek leaves the request queued
        // so that returnResult can take it later.
        activity.emptyView.performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The chooser is built from the calculator's own request, so it gets the calculator's
        // extras.
        return Robolectric.buildActivity(ActivityLuminaireChooser_.class, request).setup().get();
    }

    /** Hands the chooser's result to the calculator, as the system does when the chooser finishes. */
    private static void returnResult(ActivityEnergyEffCalculator activity, Activity chooser) {
        // The chooser must have finished itself after the pick. Its result code and intent are
        // then delivered together with the original request.
        assertTrue(chooser.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Adds a luminaire as the chooser's result would. */
    private static void add(ActivityEnergyEffCalculator activity, String key) {
        // This skips the chooser: the result intent carries only the luminaire key under "id".
        activity.onResult(Activity.RESULT_OK, new Intent().putExtra("id", key));
    }

    /** The grid of the fragment shown in the container, once its loader has delivered rows. */
    private static GridView grid(final ActionBarActivity host) {
        // The loop polls until the container's fragment has a view and a non-empty adapter.
        // Loaders fill rows asynchronously, and the chooser replaces fragments as the test drills
        // down.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.container);
                GridView grid = f == null || f.getView() == null ? null : ((ParentProductFragment) f).gridView;
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        // The fragment is looked up again after the wait, so the grid returned belongs to the
        // fragment shown now.
        return ((ParentProductFragment) host.getSupportFragmentManager().findFragmentById(R.id.container)).gridView;
    }

    private static void click(GridView grid, int position) {
        // No view is passed. The item id comes from the adapter, so handlers that use the id get
        // the row's real id. Idling the looper then runs any transactions the click posted.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    private static ViewItemEnergyEff cell(ActivityEnergyEffCalculator activity, int i) {
        // Cells are looked up in list order inside the recycler view's first child.
        return (ViewItemEnergyEff) ((ViewGroup) activity.mRecyclerView.getChildAt(0)).getChildAt(i);
    }

    private static void type(com.micromobs.android.floatlabel.FloatLabelEditText field, String value) {
        // Setting the text fires the field's text watchers, just as typing would.
        field.getEditText().setText(value);
    }

    private static RecordingCanvas draw(View view) {
        // The width is exactly 600 px and the height at most 800, so layout gives the view a real
        // size. RecordingCanvas then collects the drawn texts and lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    private static Luminaire lum(String key) {
        return Luminaire.findByKey(Luminaire.class, key, Constants.LANG_ENG);
    }

    @Test
    public void addsThroughApplicationsFamiliesAndLuminaires() {
        ActivityEnergyEffCalculator activity = open();
        ActivityLuminaireChooser_ chooser = openChooser(activity);
        GridView applications = grid(chooser);
        // The position equal to the column count is the first cell of the second row, just under
        // the header row.
        click(applications, applications.getNumColumns());       // first row after the header row
        click(grid(chooser), 0);                                  // first small family
        GridView luminaires = grid(chooser);
        // The key is read from the adapter's cursor before the click, so it can be compared with
        // the item that gets added.
        android.database.Cursor row = (android.database.Cursor) luminaires.getAdapter().getItem(0);
        String key = row.getString(row.getColumnIndex("KEY"));
        click(luminaires, 0);
        returnResult(activity, chooser);

        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // the luminaire (an LED one), the LED reference 1015000160 its first add brings along, the "add" cell
        assertEquals(3, activity.itemsToCalculate.size());
        assertEquals(key, activity.itemsToCalculate.get(0).getLumKey());
        assertEquals(lum(key).getTitle(), cell(activity, 0).textViewEnergTitle.getText().toString());
        // Cell 2 is the trailing "add" cell, which shows its empty block.
        assertEquals(View.VISIBLE, cell(activity, 2).viewEnergCalcEmpty.getVisibility());
    }

    @Test
    public void addsFromTheWatchlist() {
        // The watch list row is saved before the activity opens, so the chooser lists it.
        new WatchList("lum2").save();
        ActivityEnergyEffCalculator activity = open();
        ActivityLuminaireChooser_ chooser = openChooser(activity);
        grid(chooser);
        // The chooser switches to the watch list. lum2 is its only entry, so position 0 picks it.
        chooser.findViewById(R.id.textViewLumChooserWatchlist).performClick();
        ShadowLooper.idleMainLooper();
        click(grid(chooser), 0);
        returnResult(activity, chooser);

        assertEquals("lum2", activity.itemsToCalculate.get(0).getLumKey());
    }

    @Test
    public void addsFromAProductInItsCurrency() {
        // The product screen for sf1 is opened in calculator mode. Tapping a luminaire there
        // starts the calculator directly instead of returning a result.
        Intent request = ActivityAddLumsToCalc_.intent(org.robolectric.RuntimeEnvironment.getApplication())
                .smallFamilyKey("sf1").isEnergCalc(true).get();
        ActivityAddLumsToCalc_ product = Robolectric.buildActivity(ActivityAddLumsToCalc_.class, request).setup().get();
        click(grid(product), 0);
        Intent started = shadowOf(product).getNextStartedActivity();
        assertEquals(ActivityEnergyEffCalculator_.class.getName(), started.getComponent().getClassName());

        ActivityEnergyEffCalculator activity = Robolectric.buildActivity(ActivityEnergyEffCalculator_.class, started).setup().get();
        ItemForEnergyCalc item = activity.itemsToCalculate.get(0);
        // A calculator started from the product screen opens in RUB rather than the EUR default,
        // and the cell shows the rouble price.
        assertEquals("RUB", activity.viewEnegryCostElectricity.spinnerEnergCalcCurrency.getSelectedItem());
        assertEquals(String.valueOf(lum(item.getLumKey()).getLuminaire_price_rub()), cell(activity, 0).ediTextEffCostOdDevice.getText());
        assertEquals("1015000160", activity.itemsToCalculate.get(1).getLumKey());   // the LED reference the first add brings
        assertEquals(3, activity.itemsToCalculate.size());
    }

    @Test
    public void editedInputsAreCalculatedAndDrawn() {
        ActivityEnergyEffCalculator activity = open();
        add(activity, "lum1");
        // Removing the reference leaves one item, which takes the single-result text path.
        cell(activity, 1).imageViewEnergTrash.performClick();   // the LED reference the first add brought along
        activity.viewCalculateBlock.performClick();
        // one luminaire: its ten-year kWh and cost as text
        ItemForEnergyCalc first = activity.itemsToCalculate.get(0);
        assertEquals(View.VISIBLE, activity.textViewEnergCalcTotalWattageSingle.getVisibility());
        // With one item the result is text that starts with the ten-year kWh rounded to two
        // places.
        assertTrue(activity.textViewEnergCalcTotalWattageSingle.getText().toString()
                .startsWith(ActivityEnergyEffCalculator.round(first.getResultPowerForColumnGraph(), 2) + " kWh\n"));

        add(activity, "lum3");
        ViewItemEnergyEff cell = cell(activity, 0);
        // These values go into lum1's item and the working hours into the shared values. Days stay
        // at the default 248 and the price at 4.02.
        type(cell.ediTextMountingQuantity, "4");
        type(cell.ediTextEffDiscount, "10");
        type(cell.ediTextEffCostOdDevice, "60");
        type(cell.ediTextMountingPrice, "25");
        type(activity.viewEnegryConsumprion.ediTextEffWorkingHours, "8");
        activity.viewCalculateBlock.performClick();

        // P kW, 4 pieces, 8 h a day, 248 days: P*4*8*248*10 kWh in ten years;
        // first year 4.02*P*4*8*248 + 0.9*60*4 + 25*4
        float kw = lum("lum1").getWattage() / 1000;
        float kwh = kw * 4 * 8 * 248 * 10;
        assertEquals(kwh, first.getResultPowerForColumnGraph(), 0.01f);
        // The first year is 4.02 times one year's kWh, plus the discounted price 0.9 * 60 * 4 =
        // 216, plus mounting 25 * 4 = 100.
        assertEquals(4.02f * kwh / 10 + 216 + 100, first.getResults().get(0), 0.01f);

        // With two items the single-result text is hidden and the bar graph gets one child per
        // item.
        assertEquals(View.GONE, activity.textViewEnergCalcTotalWattageSingle.getVisibility());
        assertEquals(2, activity.resultsBarGraph.getChildCount());
        RecordingCanvas bar = draw(activity.resultsBarGraph.getChildAt(0));
        assertTrue(bar.texts.toString(), bar.texts.contains(ActivityEnergyEffCalculator.round(kwh, 2) + " kWh"));
        assertTrue(bar.texts.toString(), bar.texts.contains(ActivityEnergyEffCalculator.round(first.getResults().get(9), 2) + " EUR"));
        assertEquals(View.VISIBLE, activity.graphLines.getVisibility());
        assertEquals(2 + 2 * 9, draw(activity.graphLines).lines);   // two axes, two lines of ten points
    }

    @Test
    public void notLedItemTakesItsLampData() {
        // the catalogue's "RASTER 2x36 T8" (lamp type "Fluorescent T8", 2 lamps), the non-LED reference itself:
        // its first add brings it along once more
        ActivityEnergyEffCalculator activity = open();
        add(activity, "1042000020");
        ViewItemEnergyEff cell = cell(activity, 0);
        assertEquals(View.VISIBLE, cell.viewEnergCalcNOTLedBlock.getVisibility());
        // A non-LED first cell gives the recycler view the taller cellNotLedHeight so the lamp
        // fields fit.
        assertEquals(activity.cellNotLedHeight, activity.mRecyclerView.getLayoutParams().height);
        // The lamp number is filled from the catalogue's 2 lamps.
        assertEquals("2", cell.ediTextLampNumber.getText());
        type(cell.ediTextLamplife, "2480");
        type(cell.ediTextLampCost, "10");
        type(cell.ediTextLampUtilCost, "5");
        type(cell.ediTextLampChangeCost, "15");
        type(cell.ediTextMountingQuantity, "3");
        ItemForEnergyCalc item = activity.itemsToCalculate.get(0);
        // This is built from the item's own values after typing, so only the lamp part of the
        // expected cost is fixed by hand.
        float firstYearWithoutLamps = 4.02f * 248 * 10 * item.getModelPower() * 3
                + item.getModelPrice() * 3 + item.getMountingPrice() * 3;
        activity.viewCalculateBlock.performClick();

        // 248 days * 10 h / 2480 h = 1 change a year of 2 * 3 lamps at 10 + 5 + 15
        assertEquals(firstYearWithoutLamps + 180, item.getResults().get(0), 0.01f);
    }

    @Test
    public void removingAnItemLeavesTheOthersAsEntered() {
        ActivityEnergyEffCalculator activity = open();
        add(activity, "lum1");                                   // brings the LED reference 1015000160 along
        add(activity, "lum2");
        type(cell(activity, 0).ediTextMountingPrice, "10");
        type(cell(activity, 1).ediTextMountingPrice, "20");
        type(cell(activity, 2).ediTextMountingPrice, "30");

        // Removing cell 0 moves the reference and lum2 up with their typed mounting prices of 20
        // and 30, so typed values live in the items and not in the cells.
        cell(activity, 0).imageViewEnergTrash.performClick();
        assertEquals(3, activity.itemsToCalculate.size());
        assertEquals("1015000160", activity.itemsToCalculate.get(0).getLumKey());
        assertEquals(20f, activity.itemsToCalculate.get(0).getMountingPrice(), 0);
        assertEquals(30f, activity.itemsToCalculate.get(1).getMountingPrice(), 0);
        // Cell 2 is now the "add" cell, with its data block hidden.
        assertEquals(View.GONE, cell(activity, 2).viewEnergCalcData.getVisibility());
        int watchers = 0;                                        // the cell is bound again at each change
        for (TextWatcher watcher : shadowOf(cell(activity, 0).ediTextMountingPrice.getEditText()).getWatchers()) {
            if (watcher instanceof ViewItemEnergyEff.MyTextWatcher) watchers++;
        }
        // After rebinding, exactly one MyTextWatcher is on the field, so binding replaces its
        // watcher rather than adding another.
        assertEquals(1, watchers);

        activity.viewCalculateBlock.performClick();
        // Removing the last two items empties the list, which brings back the empty view and
        // clears both graphs.
        cell(activity, 1).imageViewEnergTrash.performClick();
        cell(activity, 0).imageViewEnergTrash.performClick();
        assertEquals(0, activity.itemsToCalculate.size());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.graphLines.getVisibility());
        assertEquals(0, activity.resultsBarGraph.getChildCount());
    }

    @Test
    public void aFullListDrawsAllTenLuminaires() {
        ActivityEnergyEffCalculator activity = open();
        // nine adds: the first brings the LED reference along
        for (int i = 0; i < ActivityEnergyEffCalculator.MAX_AMOUNT_OF_ITEMS_TO_CALCULATE - 1; i++) {
            add(activity, "lum" + (1 + i % 4));
        }
        assertEquals(10, activity.itemsToCalculate.size());      // no "add" cell any more
        activity.viewCalculateBlock.performClick();
        assertEquals(10, activity.resultsBarGraph.getChildCount());
    }

    @Test
    public void switchingTheCurrencyShowsAndCalculatesItsPrices() {
        ActivityEnergyEffCalculator activity = open();
        add(activity, "lum1");
        cell(activity, 1).imageViewEnergTrash.performClick();   // the LED reference the first add brought along
        // Position 0 of the currency spinner is RUB. Idling the looper runs the selection
        // listener.
        activity.viewEnegryCostElectricity.spinnerEnergCalcCurrency.setSelection(0);   // RUB
        ShadowLooper.idleMainLooper();

        Luminaire lum = lum("lum1");
        ViewItemEnergyEff cell = cell(activity, 0);
        assertEquals(String.valueOf(lum.getLuminaire_price_rub()), cell.ediTextEffCostOdDevice.getText());
        // The price field's hint ends with the chosen currency.
        assertEquals(activity.getString(R.string.energCalcCosstOfDevice) + ", RUB",
                cell.ediTextEffCostOdDevice.getEditText().getHint().toString());
        activity.viewCalculateBlock.performClick();
        assertTrue(activity.textViewEnergCalcTotalWattageSingle.getText().toString().endsWith(" RUB"));
        // After calculate, the item's model price is the rouble price.
        assertEquals(lum.getLuminaire_price_rub(), activity.itemsToCalculate.get(0).getModelPrice(), 0);

        // a rouble price of 0 locks the currency switch at the next add
        type(cell.ediTextEffCostOdDevice, "0");
        add(activity, "lum2");
        assertFalse(activity.viewEnegryCostElectricity.spinnerEnergCalcCurrency.isEnabled());
    }

    @Test
    public void sharesTheResultAsPdf() throws Exception {
        final ActivityEnergyEffCalculator activity = open();
        add(activity, "lum1");
        add(activity, "lum2");
        RoboMenuItem share = new RoboMenuItem(R.id.menu_action_share);
        // Sharing before calculate only shows a toast asking to calculate first.
        activity.onOptionsItemSelected(share);
        assertEquals(activity.getString(R.string.energEffCalcBeforeSharing), ShadowToast.getTextOfLatestToast());

        activity.viewCalculateBlock.performClick();
        activity.onOptionsItemSelected(share);
        // The PDF is built asynchronously, so the test waits until an activity start has been
        // queued.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.pdfWathlisyEmailEgenrgCalcSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(pdf);
        in.read(head);
        in.close();
        // A PDF file starts with the ASCII header "%PDF".
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }
}

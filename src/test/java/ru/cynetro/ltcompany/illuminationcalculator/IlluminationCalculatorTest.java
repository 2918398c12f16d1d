/*
 * Robolectric tests that drive the illumination calculator as a user does and compare its count
 * with the lumen method worked out by hand. open stores the language, sets the locale and builds
 * the activity, with or without a luminaire key. type, select and choose fill in a field, a
 * spinner and the luminaire the chooser returns. A test then clicks Calculate and reads the shown
 * texts. Each helper that starts posted work idles the main looper before it returns, so
 * assertions see the finished state; tests that count first put a catalogue in place with
 * Backend.install before opening.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.micromobs.android.floatlabel.FloatLabelEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.DefaultValuesIllumCalc;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;
import ru.cynetro.ltcompany.utils.Preferences_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IlluminationCalculatorTest {

    /** Opens the calculator as the main menu does (no extras), in the stored language ("en" / "ru"). */
    static AcivityIlluminationCalculator_ open(String lang) {
        return open(lang, null);
    }

    /** ... or as a product's datasheet does, with the luminaire's key. */
    static AcivityIlluminationCalculator_ open(String lang, String luminaireKey) {
        // The language is stored first, because setLocation reads it; both run before the activity
        // is built, so its resources load in that language.
        new Preferences_(RuntimeEnvironment.getApplication()).language().put(lang);
        MyApplication.setLocation(RuntimeEnvironment.getApplication());
        // With no key it is a plain intent, as from the main menu; with a key the generated intent
        // builder puts the key in as an extra.
        Intent intent = luminaireKey == null ? new Intent(RuntimeEnvironment.getApplication(), AcivityIlluminationCalculator_.class)
                : AcivityIlluminationCalculator_.intent(RuntimeEnvironment.getApplication()).luminaireKey(luminaireKey).get();
        AcivityIlluminationCalculator_ activity = Robolectric.buildActivity(AcivityIlluminationCalculator_.class, intent).setup().get();
        // Runs work posted during setup, so the form holds its defaults before the test reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // FloatLabelEditText has its own getText; any other view is cast to TextView, so an id of
        // another kind of view throws ClassCastException.
        return view instanceof FloatLabelEditText ? ((FloatLabelEditText) view).getText() : ((TextView) view).getText().toString();
    }

    /** Types into a field as a user does: clears it, then enters the new text. */
    static void type(Activity activity, int id, String value) {
        FloatLabelEditText field = (FloatLabelEditText) activity.findViewById(id);
        // Clearing first makes the new value replace the default rather than add to it: typing "8"
        // into a length of "5" without the clear would give "58".
        field.getEditText().getText().clear();
        field.getEditText().append(value);
    }

    static List<String> texts(View view, List<String> out) {
        // Walks the tree depth-first and collects every TextView's text, buttons included, in
        // child order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    static List<String> options(Activity activity, int spinnerId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        List<String> out = new ArrayList<>();
        // The labels exactly as the spinner's adapter shows them.
        for (int i = 0; i < spinner.getCount(); i++) out.add(spinner.getItemAtPosition(i).toString());
        return out;
    }

    /** Picks the luminaire in the chooser the form starts, as the chooser hands it back (RESULT_OK, key in "id"). */
    static void choose(AcivityIlluminationCalculator_ activity, String key) {
        activity.findViewById(R.id.viewChooseProductCalc).performClick();
        // getNextStartedActivity takes the intent off the queue; the assertion checks that the
        // click started the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLuminaireChooser_.class.getName(), chooser.getComponent().getClassName());
        // The result reaches the calculator's onActivityResult as if the chooser had finished with
        // this key.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("id", key));
        ShadowLooper.idleMainLooper();
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Runs the selection listener's posted work before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Room 8 x 5 m, ceiling 3 m, working plane 0.8 m; 300 lx; reflection 80 50 30; reserve 1.6; lum1 (1 lamp, 3600 lm, opl.csv). */
    static void calculateOfficeRoom(AcivityIlluminationCalculator_ activity) {
        // Width keeps its default of 5, ceiling 3 and plane 0.80, so the room is 8 x 5 m.
        type(activity, R.id.ediTextIlimCalcLength, "8");
        type(activity, R.id.ediTextIlimCalcIlluminationLevel, "300");
        // Position 1 is "80 50 30" in the reflection list and 1.60 in the reserve list.
        select(activity, R.id.spinnerCalcIllumReflectionCoeff, 1);
        select(activity, R.id.spinnerCalcIllumReservCoeff, 1);
        choose(activity, "lum1");
        // Calculate comes after choose, so the luminaire's data is already set.
        activity.findViewById(R.id.buttonCalculate).performClick();
    }

    @Test
    public void valuesPageShowsRoomAndLightingDefaults() {
        AcivityIlluminationCalculator_ activity = open("en");

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Values", pager.getAdapter().getPageTitle(0));
        assertEquals("Room", pager.getAdapter().getPageTitle(1));
        assertEquals("Illumination calculator", activity.getSupportActionBar().getTitle());
        assertEquals("5", text(activity, R.id.ediTextIlimCalcLength));
        assertEquals("5", text(activity, R.id.ediTextIlimCalcWidth));
        assertEquals("3", text(activity, R.id.ediTextIlimCalcCeilingHeight));
        assertEquals("0.80", text(activity, R.id.ediTextIlimCalcWorkingPlane));
        assertEquals("400", text(activity, R.id.ediTextIlimCalcIlluminationLevel));
        assertEquals("[80 80 30, 80 50 30, 80 30 10, 70 50 20, 50 50 10, 50 30 10, 30 30 10, 0 0 0]",
                options(activity, R.id.spinnerCalcIllumReflectionCoeff).toString());
        // The default selection is position 3 of the list, not the first entry.
        assertEquals("70 50 20", ((Spinner) activity.findViewById(R.id.spinnerCalcIllumReflectionCoeff)).getSelectedItem().toString());
        assertEquals("[1.40, 1.60, 1.70]", options(activity, R.id.spinnerCalcIllumReservCoeff).toString());
        assertEquals("Choose a luminaire", text(activity, R.id.textViewIllumCalcAddLamp));
        // The result stays hidden until a count has been made.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewIllumCalcResult).getVisibility());
    }

    @Test
    public void figurePageShowsTheFourRoomSizes() {
        AcivityIlluminationCalculator_ activity = open("en");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        type(activity, R.id.ediTextIlimCalcLength, "7.5");
        type(activity, R.id.ediTextIlimCalcCeilingHeight, "4");

        assertEquals("7.5", text(activity, R.id.ilumCalcFigureLength));
        // Width was not typed, so the figure shows its default of 5.
        assertEquals("5", text(activity, R.id.ilumCalcFigureWidth));
        assertEquals("4", text(activity, R.id.ilumCalcFigureCeilingHeight));
        assertEquals("0.80", text(activity, R.id.ilumCalcFigurePlaneHeight));
        View figure = activity.findViewById(R.id.viewIllumCalcFigureSizes);
        assertTrue(figure.isShown() && figure.getWidth() > 0);
    }

    @Test
    public void countOfLuminairesMatchesTheLumenMethodByHand() {
        // A catalogue must be in place before the screen opens, since the chosen key is read from
        // it.
        Backend.install(1, false);
        AcivityIlluminationCalculator_ activity = open("en");
        calculateOfficeRoom(activity);

        // room index i = a*b / ((H - h) * (a + b)) = 40 / (2.2 * 13) = 1.40; nearest row of opl.csv is "1,5",
        // its "80 50 30" column holds 61 -> eta = 0.61
        // N = E * a * b * K / (n * flux * eta) = 300 * 40 * 1.6 / (1 * 3600 * 0.61) = 19200 / 2196 = 8.74 -> 9
        assertEquals("OPL ECO 595 LED", text(activity, R.id.textViewIllumCalcAddLamp));
        // 8.74 is rounded up to 9 luminaires.
        assertEquals("9", text(activity, R.id.textViewIllumCalcResult));
        assertTrue(activity.findViewById(R.id.textViewIllumCalcResultText).isShown());
        // The tag follows FragmentPagerAdapter's naming, "android:switcher:<pager id>:<position>";
        // position 1 is the figure page.
        FragmentIlluminationCalculatorFigure figure = (FragmentIlluminationCalculatorFigure) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // Once a count exists, the figure switches to its light-on picture.
        assertEquals(R.drawable.ilum_calc_figure_light_on, figure.imageId);
    }

    @Test
    public void resultIsSharedAsPdf() throws Exception {
        Backend.install(1, false);
        final AcivityIlluminationCalculator_ activity = open("en");
        calculateOfficeRoom(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_action_share);
        // Polls until the share step has started an activity, then reads it.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        // The started intent is a chooser; the actual send intent travels inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Illumination calculation", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream Uri's path is read as a local file path and opened as a PDF.
        File pdf = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Text of the first page only.
        String page = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(page, page.contains("Number of luminaires: 9") && page.contains("OPL ECO 595 LED"));
    }

    /**
     * LANG 0 and the "ru" locale on a tablet, opened from a datasheet: both panes side by side, the form reads
     * back the sizes it writes with a decimal comma, the luminaire's table comes from the Russian files, the count
     * is written on the figure.
     */
    @Test
    @Config(qualifiers = "ru-sw600dp")
    public void russianTabletCountsWithTheRussianCatalogue() {
        // Language 0 is installed to match the "ru" locale opened below.
        Backend.install(0, false);
        // The key comes in the intent, so no chooser is needed before calculating.
        AcivityIlluminationCalculator_ activity = open("ru", "lum3");
        // Only width is typed; length stays 5, and reflection "70 50 20" and reserve 1.40 stay at
        // their defaults.
        type(activity, R.id.ediTextIlimCalcWidth, "6");
        activity.findViewById(R.id.buttonCalculate).performClick();

        assertEquals(0, MyApplication.LANG);
        assertEquals("Светотехнический расчёт", activity.getSupportActionBar().getTitle());
        // On sw600dp both panes are in place at once, so both blocks are shown without paging.
        assertTrue(activity.findViewById(R.id.containerValues).findViewById(R.id.viewIllumCalcRoomBlock).isShown());
        assertTrue(activity.findViewById(R.id.containerFigure).findViewById(R.id.viewIllumCalcFigureSizes).isShown());
        // The same 0.8 m is written back with a decimal comma in this locale.
        assertEquals("0,80", text(activity, R.id.ediTextIlimCalcWorkingPlane));
        assertEquals("[1,40, 1,60, 1,70]", options(activity, R.id.spinnerCalcIllumReservCoeff).toString());
        // 5 * 6 = 30 m² floor area.
        assertEquals("30 м²", text(activity, R.id.textViewIllumCalcSquare));
        assertEquals("ARCTIC 1500 LED", text(activity, R.id.textViewIllumCalcAddLamp));
        // 5 x 6 m, 3 m, 0.8 m: i = 30 / (2.2 * 11) = 1.24 -> row "1"; arctic.csv "70 50 20" = 43 -> eta = 0.43;
        // lum3: 1 lamp, 6000 lm. N = 400 * 30 * 1.4 / (1 * 6000 * 0.43) = 16800 / 2580 = 6.51 -> 7
        assertEquals("Количество светильников: 7", text(activity, R.id.textViewIllumCalcFigureResult));
        // On the tablet the count goes on the figure pane, and the values pane's result stays
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewIllumCalcResult).getVisibility());
    }

    /** A luminaire table with no column for the chosen reflection gives no count. */
    @Test
    public void reflectionMissingFromTheTableGivesNoCount() {
        // Computes without an activity, from default values alone.
        DefaultValuesIllumCalc defaults = new DefaultValuesIllumCalc();
        defaults.initDefaultValues();
        ValuesToCalculate values = new ValuesToCalculate(defaults);   // reflection "70 50 20"
        // Read down column 1, rows 1 to 3 hold the reflection heading 80 / 50 / 30; the default
        // "70 50 20" has no matching column.
        values.setUsageCoeffTable(new String[][]{{"index", ""}, {"", "80"}, {"", "50"}, {"", "30"}, {"1", "52"}});
        // 0 stands for no count.
        assertEquals(0, values.calculate());
    }

    /** Calculate with no luminaire asks to fill the fields; a chooser answer without a luminaire shows "not enough data". */
    @Test
    public void missingDataIsReported() {
        AcivityIlluminationCalculator_ activity = open("en");
        // The illumination level is emptied and no luminaire is chosen, so Calculate has missing
        // data.
        type(activity, R.id.ediTextIlimCalcIlluminationLevel, "");
        activity.findViewById(R.id.buttonCalculate).performClick();
        assertEquals("Fill in all the fields", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.viewChooseProductCalc).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // RESULT_OK with no "id" extra: the chooser answers without a luminaire.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The dialog's view tree is searched for the message text among all its texts.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alertDialog");
        assertTrue(texts(dialog.getView(), new ArrayList<String>()).contains("Not enough data to calculate this luminaire"));
    }
}

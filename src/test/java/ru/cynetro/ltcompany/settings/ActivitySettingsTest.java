/*
 * Exercises the settings screen's language packages under Robolectric: listing installed and
 * downloadable packages with their sizes, downloading or activating the other language, deleting
 * an inactive one and refreshing after a failed fetch. Each test prepares packages with
 * Backend.install, where the last install is the active one, and opens settings through open,
 * which waits until the package list has arrived and any refresh has ended. Rows are found by
 * language and compact flag through row and checked through assertRow, with expected words mapped
 * onto the app's own strings. Dialogs are looked up by tag and their buttons by visible text.
 */
package ru.cynetro.ltcompany.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.utils.Preferences_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' jobs against the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /**
     * Language 0's full package is installed, so group 0 shows it as active, while group 1 offers
     * both packages of language 1 with their sizes.
     */
    @Test
    public void listsInstalledAndAvailablePackagesWithSizes() {
        Backend.install(0, false, Backend.REVISION_1);
        ActivitySettings_ settings = open(null);
        assertEquals(2, settings.listView.getExpandableListAdapter().getGroupCount());
        assertRow(settings, 0, false, "Full (15.01.2024)", "Active");
        assertRow(settings, 1, true, "Compact", "0.01 Mb");
        assertRow(settings, 1, false, "Full", "0.03 Mb");   // the larger language's data + files, just over 0.025 MB
        // The installed language's group holds only its installed package.
        assertEquals(1, settings.listView.getExpandableListAdapter().getChildrenCount(0));
        // The installed row still carries a positive size, even though its action text says
        // "Active".
        assertTrue(((AdaptePackeges) settings.listView.getExpandableListAdapter()).getChild(0, 0).size > 0);
    }

    /**
     * Starts settings from main menu row 9, downloads language 1's compact package, confirms the
     * restart and checks that the menu applies the result and restarts itself.
     */
    @Test
    public void downloadsTheOtherLanguageAndTheAppRestartsInIt() {
        Backend.install(0, false);
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        ((android.widget.ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 9, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        final ActivitySettings_ settings = open(intent);
        click(settings, 1, true);
        // The restart dialog appears only after the download and parse end, so the test waits for
        // it.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(settings, "needRestartDialog") != null;
            }
        });
        clickButton(dialog(settings, "needRestartDialog"), settings.getString(android.R.string.ok));

        // After confirming, the active database state is language 1's compact package.
        DataBaseState state = Utils.getDatabaseState();
        assertEquals(1, state.getLang());
        assertTrue(state.isCompact());
        // app1's title in language 1 is English, matching the "en" preference set further down.
        assertEquals("Offices and administration", Application.findByKey(Application.class, "app1", 1).getTitle());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result is delivered by hand because Robolectric does not return it to the menu; the
        // menu then stores the language, sets LANG and restarts.
        shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("en", new Preferences_(menu).language().get());
        assertEquals(1, MyApplication.LANG);
        assertTrue(menu.isFinishing());
        assertEquals(MainMenuActivity_.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both packages are already installed, so a tap only switches the active one, with no
     * download.
     */
    @Test
    public void tapOnAnInstalledPackageOfTheOtherLanguageMakesItActive() {
        Backend.install(1, true);
        Backend.install(0, false);
        ActivitySettings_ settings = open(null);
        // An installed but inactive row shows its date in the title and hides the action text.
        assertRow(settings, 1, true, "Compact (01.03.2024)", null);
        // No progress dialog appears here, so the restart dialog is already present when click
        // returns.
        click(settings, 1, true);
        clickButton(dialog(settings, "needRestartDialog"), settings.getString(android.R.string.ok));

        DataBaseState state = Utils.getDatabaseState();
        assertEquals(1, state.getLang());
        assertTrue(state.isCompact());
        // Switching keeps both installed packages' states: two rows, one per language.
        assertEquals(2, DataBaseState.count(DataBaseState.class, null, null));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("en", new Preferences_(settings).language().get());
    }

    /**
     * Deletes the installed, inactive full package of language 1 by long press, then checks that
     * its data and files are gone and its row is offered again.
     */
    @Test
    public void longPressDeletesAnInactivePackage() {
        Backend.install(1, false);
        Backend.install(0, false);
        File english = new File(Utils.getPathWithFiles(org.robolectric.RuntimeEnvironment.getApplication()) + "/eng/images_and_files");
        assertTrue(english.isDirectory());
        final ActivitySettings_ settings = open(null);
        ExpandableListView list = settings.listView;
        // a long press on the hint above the packages does nothing
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0)));
        int position = row(settings, 1, false);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position)));
        // Idling shows the confirmation dialog that the long press queued.
        ShadowLooper.idleMainLooper();
        clickButton(dialog(settings, "Delete_database"), settings.getString(android.R.string.ok));
        // Deletion runs under the progress dialog, and the test waits for it to close before
        // checking anything.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(settings, DialogProgress.TAG) == null;
            }
        });

        // Only language 0's state remains, and it stays active.
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
        assertEquals(0, Utils.getDatabaseState().getLang());
        assertEquals(0, Application.count(Application.class, "LANG = 1", null));
        // Language 0 keeps its 3 applications while language 1's applications are all gone.
        assertEquals(3, Application.count(Application.class, "LANG = 0", null));
        assertFalse(english.exists());
        // The deleted package is listed again as downloadable, with its size.
        assertRow(settings, 1, true, "Compact", "0.01 Mb");
    }

    /**
     * Opens settings with the backend stopped, checks the failure toast and the installed-only
     * list, then restarts the backend and triggers a refresh.
     */
    @Test
    public void pullToRefreshAfterAFailedFetchListsThePackages() throws Exception {
        Backend.install(0, false);
        Backend.stop();
        final ActivitySettings_ settings;
        try {
            settings = Robolectric.buildActivity(ActivitySettings_.class).setup().get();
            Backend.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return settings.swipeRefreshLayout.isEnabled();
                }
            });
            assertEquals(settings.getString(R.string.settingsCannotDownloadIbformationAboutUpdates), ShadowToast.getTextOfLatestToast());
            // Without the server's list, only the installed language's group is shown.
            assertEquals(1, settings.listView.getExpandableListAdapter().getGroupCount());
        } finally {
            // The backend restarts in finally, so a failed assertion does not leave it stopped for
            // later tests.
            Backend.start();
        }
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection to start the refresh a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(settings.swipeRefreshLayout)).onRefresh();
        waitForServer(settings);
        // After the refresh, the other language's full package is listed with its size.
        assertRow(settings, 1, false, "Full", "0.03 Mb");
    }

    /** Settings (from this intent or its own), once the stand-in's package list has arrived. */
    private static ActivitySettings_ open(Intent intent) {
        // With an intent, settings is built from it, as when opened from the menu; otherwise it is
        // built from its own default intent.
        ActivitySettings_ settings = (intent == null ? Robolectric.buildActivity(ActivitySettings_.class)
                : Robolectric.buildActivity(ActivitySettings_.class, intent)).setup().get();
        waitForServer(settings);
        return settings;
    }

    private static void waitForServer(final ActivitySettings_ settings) {
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Arrival is judged by the fetched JSON being stored and the refresh indicator
                // having stopped; a failed fetch leaves the JSON null, which is why the failure
                // test does not use this wait.
                return settings.massUpdateStringAsJson != null && !settings.swipeRefreshLayout.isRefreshing();
            }
        });
    }

    /** Flat list position of the row of this language and type (-1: none). */
    private static int row(ActivitySettings_ settings, int lang, boolean compact) {
        // Scans every group and child in order and returns the first child whose group language
        // and compact flag both match.
        AdaptePackeges adapter = (AdaptePackeges) settings.listView.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (adapter.getGroup(group).lang == lang && adapter.getChild(group, child).compact == compact) {
                    // The group and child are packed into an expandable position and turned into a
                    // flat position, which counts the hint row and group headers too.
                    return settings.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                }
            }
        }
        return -1;
    }

    /** The title and action text that row shows (action null: hidden), "Full", "Compact", "Active" and "0.01" as the app's language writes them. */
    private static void assertRow(ActivitySettings_ settings, int lang, boolean compact, String title, String action) {
        // The flat position is turned back into group and child so the adapter can build that
        // row's view directly.
        long packed = settings.listView.getExpandableListPosition(row(settings, lang, compact));
        View row = settings.listView.getExpandableListAdapter().getChildView(ExpandableListView.getPackedPositionGroup(packed),
                ExpandableListView.getPackedPositionChild(packed), false, null, settings.listView);
        // Maps the English words onto the app's strings; for example, "Compact (…)" becomes the
        // settingsLiteTitle text followed by " (…)".
        title = title.replace("Full", settings.getString(R.string.settimgsFullTitle))
                .replace("Compact", settings.getString(R.string.settingsLiteTitle));
        action = action == null ? null : action.replace("Active", settings.getString(R.string.settingsActive))
                .replace('.', new java.text.DecimalFormatSymbols().getDecimalSeparator());
        assertEquals(title, ((TextView) row.findViewById(R.id.textViewSettingsPackageDescription)).getText().toString());
        TextView actionView = (TextView) row.findViewById(R.id.textViewSettingsPackageAction);
        // A hidden action view counts as null, so passing null asserts that the action is hidden.
        assertEquals(action, actionView.getVisibility() == View.VISIBLE ? actionView.getText().toString() : null);
    }

    /** A tap on the row, then the download and parse it starts, if any. */
    private static void click(final ActivitySettings_ settings, int lang, boolean compact) {
        ExpandableListView list = settings.listView;
        int position = row(settings, lang, compact);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // Idling lets the tap's dialog or progress appear before the wait below.
        ShadowLooper.idleMainLooper();
        // Returns once no progress dialog is present, which also covers taps that start no
        // download.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(settings, DialogProgress.TAG) == null;
            }
        });
    }

    /**
     * Dialogs are found by tag in the support fragment manager; null means none is showing.
     */
    private static DialogFragment dialog(ActivitySettings_ settings, String tag) {
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void clickButton(DialogFragment dialog, String text) {
        assertNotNull(dialog);
        // Buttons are TextViews, so the button is found by its visible label.
        findText(dialog.getView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the label, or
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

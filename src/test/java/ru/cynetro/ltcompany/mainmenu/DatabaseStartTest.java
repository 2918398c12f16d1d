/*
 * Robolectric tests of how the main menu installs and updates its catalogue from the local Backend
 * server: first start with the language and type dialogs, an unreachable server, a cancelled
 * download, a truncated archive and an accepted update offer. Results are read back through
 * Utils.getDatabaseState and the count and findByKey methods of the record classes. Setting the
 * system property "backend.delay" slows the server's answers so a test can act while the download
 * runs; each test clears it in finally so later tests are not slowed. dialog finds fragments by
 * tag, clickItem picks a row of a dialog's list, and waitForProgress polls until the progress
 * dialog is gone.
 */
package ru.cynetro.ltcompany.mainmenu;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Accessory;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.utils.Preferences_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's database steps against the backend's stand-in: first start, error, cancel, update offer. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseStartTest {

    @Before
    public void setUp() {
        // Each test starts with the server running; tests that stop it start it again in finally.
        Backend.start();
        // External storage reads as mounted, so the file and image folders can be used.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void firstStartAsksLanguageAndTypeThenInstallsTheCatalogue() {
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        // Picking a language starts the menu again; the new menu is built from the intent that was
        // started.
        clickItem(dialog(menu, DialogLanguageSelect.TAG), 1);
        menu = Robolectric.buildActivity(MainMenuActivity_.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Type position 0 gives a full catalogue, so isCompact reads false below.
        clickItem(dialog(menu, DialogDatabaseTypeSelect.TAG), 0);
        // The progress dialog is there right after the click, before the download ends.
        assertNotNull(dialog(menu, DialogProgress.TAG));
        waitForProgress(menu);

        DataBaseState state = Utils.getDatabaseState();
        assertEquals(1, state.getLang());
        assertEquals(false, state.isCompact());
        assertEquals(Backend.REVISION_2, state.getRevisionId());
        assertEquals("Offices and administration", Application.findByKey(Application.class, "app1", 1).getTitle());
        // Six luminaires are stored for language 1.
        assertEquals(6, Luminaire.count(Luminaire.class, "LANG = 1", null));
        // Images are unpacked under the image folder as well as the records.
        assertTrue(new File(Utils.getImageFolder(menu) + "/images/families/sf1.png").isFile());
    }

    @Test
    public void firstStartWithTheServerUnreachableShowsTheErrorAndInstallsNothing() {
        // The server is stopped before the menu starts, so the download fails.
        Backend.stop();
        try {
            MainMenuActivity_ menu = startMenu();
            clickItem(dialog(menu, DialogDatabaseTypeSelect.TAG), 1);
            waitForProgress(menu);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // No state and no rows: a failed download leaves nothing half installed.
            assertNull(Utils.getDatabaseState());
            assertEquals(0, Application.count(Application.class, null, null));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void cancelDuringTheDownloadStopsIt() throws Exception {
        System.setProperty("backend.delay", "1000");
        try {
            MainMenuActivity_ menu = startMenu();
            clickItem(dialog(menu, DialogDatabaseTypeSelect.TAG), 1);
            DialogProgress progress = (DialogProgress) dialog(menu, DialogProgress.TAG);
            // The cancel block is offered while the download runs.
            assertEquals(View.VISIBLE, progress.viewCancelBlock.getVisibility());
            progress.viewCancelBlock.performClick();
            ShadowLooper.idleMainLooper();
            // The dialog closes at once on cancel, before the slow answers arrive.
            assertNull(dialog(menu, DialogProgress.TAG));
            // the task sees the cancel when the slow answers arrive; else it would have unpacked the package by now
            Thread.sleep(3000);
            assertTrue(!new File(Utils.getPathWithFiles(menu) + "/eng/unzipped").exists());
            // Runs anything the stopped task posted before the last checks.
            ShadowLooper.idleMainLooper();
            assertNull(Utils.getDatabaseState());
            assertEquals(0, Application.count(Application.class, null, null));
        } finally {
            System.clearProperty("backend.delay");
        }
    }

    @Test
    public void aTruncatedArchiveShowsTheErrorAndInstallsNothing() throws Exception {
        System.setProperty("backend.delay", "1000");
        try {
            MainMenuActivity_ menu = startMenu();
            clickItem(dialog(menu, DialogDatabaseTypeSelect.TAG), 1);
            // the archive folder is made before the slow download; a truncated archive lies beside the package
            final File zips = new File(Utils.getPathWithFiles(menu) + "/eng/zip");
            // Waits for the archive folder, so the broken file is written while the download is
            // still slowed.
            Backend.waitFor(() -> zips.isDirectory());
            // Builds a valid zip of one 4096-byte entry in memory; only its first 50 bytes are
            // written out, so the file ends early and lacks the central directory that zip files
            // keep at their end.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("eng/a.json"));
            zip.write(new byte[4096]);
            zip.close();
            FileUtils.writeByteArrayToFile(new File(zips, "broken.zip"), Arrays.copyOf(bytes.toByteArray(), 50));
            waitForProgress(menu);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertNull(Utils.getDatabaseState());
            // the broken archive and its half-written entry are closed again
            assertEquals(0, Backend.openFilesIn(Utils.getPathWithFiles(menu)));
        } finally {
            System.clearProperty("backend.delay");
        }
    }

    @Test
    public void laterStartOffersTheUpdateAndAcceptingAppliesIt() {
        // An older revision is installed, so revision 2 on the server is an update.
        Backend.install(1, false, Backend.REVISION_1);
        // A last check time of 0 makes the update check due at this start.
        new Preferences_(RuntimeEnvironment.getApplication()).lastCheckUpdateTime().put(0L);
        final MainMenuActivity_ menu = startMenu();
        // The offer appears only after the check answers, so the test polls for it.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog(menu, "updateDatabaseDialog") != null;
            }
        });
        View offer = dialog(menu, "updateDatabaseDialog").getView();
        assertTrue(findText(offer, "Download the database update?") != null);
        // The offered size is shown in megabytes with two decimals.
        assertTrue(findText(offer, "0.00 MB") != null);
        // The OK button is found by its platform label text and clicked.
        findText(offer, menu.getString(android.R.string.ok)).performClick();
        waitForProgress(menu);

        assertEquals(Backend.REVISION_2, Utils.getDatabaseState().getRevisionId());
        // Exactly one state row: the update replaces the old state rather than adding another.
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
        assertEquals("Offices and administration", Application.findByKey(Application.class, "app1", 1).getTitle());
        // lum4 is present after the update and acc2 is gone (next line), so records are added and
        // removed as well as changed.
        assertNotNull(Luminaire.findByKey(Luminaire.class, "lum4", 1));
        assertNull(Accessory.findByKey(Accessory.class, "acc2", 1));
    }

    /** The launcher with English chosen and no update check due. */
    private static MainMenuActivity_ startMenu() {
        Preferences_ prefs = new Preferences_(RuntimeEnvironment.getApplication());
        // English is stored only when no language is stored yet, so a language set earlier in the
        // test is kept.
        if (prefs.language().get().isEmpty()) {
            prefs.language().put("en");
        }
        // The locale follows the stored language before the menu is built.
        ru.cynetro.ltcompany.base.MyApplication.setLocation(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
    }

    /** Waits until the progress dialog, shown by the click before, has closed. */
    private static void waitForProgress(final MainMenuActivity_ menu) {
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Null once the dialog is dismissed; if it was never shown, the condition holds at
                // once.
                return dialog(menu, DialogProgress.TAG) == null;
            }
        });
    }

    static DialogFragment dialog(MainMenuActivity_ menu, String tag) {
        // Null when no fragment has that tag.
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void clickItem(DialogFragment dialog, int position) {
        ((ListView) dialog.getView().findViewById(android.R.id.list)).performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    static View findText(View view, String text) {
        // Depth-first; returns the first view whose text equals the given text exactly, or null
        // when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

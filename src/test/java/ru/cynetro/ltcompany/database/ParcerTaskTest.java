/*
 * Checks how installing a data package changes the local database and the images and files stored
 * beside it. It covers a partial package applied over an earlier revision, a compact install
 * replaced by a full one, and packages whose file or record fails. Installs go through
 * Backend.install or through parse, which writes an unzipped package to disk and drives the main
 * menu's download-complete path. parse reports failure by whether a toast appeared. After each
 * install the tests check that exactly one DataBaseState row remains and which revision it
 * records.
 */
package ru.cynetro.ltcompany.database;

import java.io.File;
import java.util.Arrays;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.database.parser.LinkAccessoriesAndSmallFamily;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.Passport;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the install (ParcerTask) on the stand-in's packages. */
@RunWith(RobolectricTestRunner.class)
public class ParcerTaskTest {

    @Test
    public void partialPackageChangesAddsAndRemovesObjectsAndFiles() throws Exception {
        // The first install brings REVISION_1, so app1.png and acc2.png exist here and the second
        // install has something to change or remove.
        Backend.install(0, false, Backend.REVISION_1);
        String files = Utils.getPathWithFiles(RuntimeEnvironment.getApplication()) + "/rus/images_and_files/images/";
        // These bytes are kept to prove below that app1.png was overwritten rather than left in
        // place.
        byte[] oldPicture = BackendServer.read(new File(files + "applications/app1.png"));
        assertTrue(new File(files + "accessories/acc2.png").isFile());
        // This install has no revision argument. The checks below expect lum4 added, acc2.png
        // removed and app1.png replaced, so the package is applied on top of what is already
        // installed.
        Backend.install(0, false);

        Luminaire lum1 = Luminaire.findByKey(Luminaire.class, "lum1", 0);
        assertEquals(4800f, lum1.getLuminaire_price_rub(), 0);
        assertEquals(33f, lum1.getWattage(), 0);
        assertEquals(6, Luminaire.count(Luminaire.class, "LANG = 0", null));   // lum1-lum4 and the two reference luminaires
        assertEquals(4, Passport.count(Passport.class, "LANG = 0", null));
        // Only one link row for sf1 may remain, so the earlier revision's links must be replaced
        // and not added to.
        assertEquals(1, LinkAccessoriesAndSmallFamily.count(LinkAccessoriesAndSmallFamily.class, "SMALL_FAMILY_KEY = 'sf1'", null));
        assertTrue(new File(files + "luminaires/lum4.png").isFile());
        assertFalse(new File(files + "accessories/acc2.png").exists());
        assertFalse(Arrays.equals(oldPicture, BackendServer.read(new File(files + "applications/app1.png"))));
        // Two installs must still leave a single state row.
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
    }

    @Test
    public void compactDatabaseHasNoFilesAndTheFullOneReplacesIt() {
        // Language 1 keeps its files under "/eng", while language 0 uses the "/rus" tree of the
        // first test.
        File english = new File(Utils.getPathWithFiles(RuntimeEnvironment.getApplication()) + "/eng/images_and_files");
        // The compact install (second argument true) fills the table but must not create the
        // images_and_files folder.
        Backend.install(1, true);
        assertFalse(english.exists());
        assertEquals(6, Luminaire.count(Luminaire.class, "LANG = 1", null));
        // A full install over the compact one writes the files and clears the compact flag in the
        // single state row.
        Backend.install(1, false);
        assertTrue(new File(english, "images/families/sf1.png").isFile());
        assertTrue(new File(english, "docs/ucoef/opl.csv").isFile());
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
        assertFalse(Utils.getDatabaseState().isCompact());
    }

    @Test
    public void aFailedFileOrRecordKeepsTheDatabaseAndItsRevision() throws Exception {
        // The compact Russian install is the base; the partial packages below only change records.
        Backend.install(0, true);
        // families without similars: an existing one and a new one
        assertFalse(parse("r3", false, "smallfamily", "[{\"key\":\"sf1\",\"title\":\"T\",\"similars\":null},{\"key\":\"sf9\",\"similars\":null}]"));
        assertEquals("T", SmallFamily.findByKey(SmallFamily.class, "sf1", 0).getTitle());
        assertTrue(SmallFamily.findByKey(SmallFamily.class, "sf9", 0) != null);
        // a complete package with a broken file, a partial one with a record its table cannot take
        assertTrue(parse("r4", true, "application", "[{"));
        // A partial package fails on a field the table does not have, such as "no_such_field".
        assertTrue(parse("r5", false, "application", "[{\"key\":\"app1\",\"no_such_field\":\"x\"}]"));
        // app1 survives both failures and the revision stays "r3", the last package that
        // succeeded, so a failed install changes neither the data nor the revision.
        assertTrue(Application.findByKey(Application.class, "app1", 0) != null);
        assertEquals("r3", Utils.getDatabaseState().getRevisionId());
    }

    /** Installs a package of one data file through the main menu, as after its download; true when it shows an error. */
    private static boolean parse(String revision, boolean complete, String folder, String json) throws Exception {
        // A fresh menu is built for each call, so no dialog or toast is left over from an earlier
        // install.
        final MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        // The package is laid out as after unzipping: info.json holds the revision and the
        // complete flag, and one data file sits under rus/<folder>.
        File pack = new File(Utils.getPathWithFiles(menu) + "/rus/unzipped/" + revision);
        FileUtils.writeStringToFile(new File(pack, "info.json"), "{\"revision_id\":\"" + revision + "\",\"complete\":" + complete + "}");
        FileUtils.writeStringToFile(new File(pack, "rus/" + folder + "/a.json"), json);
        // The single data update's url ends in the revision, the same name as the folder written
        // above. lang and isCompact are set after parsing because the JSON does not carry them.
        UpdateInfo info = new ObjectMapper().readValue("{\"data\":{\"updates\":[{\"url\":\"/" + revision + "\",\"type\":\"data\"}]}}", UpdateInfo.class);
        info.lang = "rus";
        info.isCompact = true;
        // The toast is cleared so the check at the end only sees toasts from this install.
        ShadowToast.reset();
        // The progress dialog is shown and the looper idled so that its fragment is attached
        // before the download completes. The wait below depends on that fragment.
        menu.showProgressDialog("", true);
        ShadowLooper.idleMainLooper();
        menu.onDownloadingComplete(info);
        // The install counts as finished once the fragment tagged DialogProgress.TAG has been
        // removed.
        Backend.waitFor(() -> menu.getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG) == null);
        // Any toast counts as an error, because a successful install is expected to show none.
        return ShadowToast.getTextOfLatestToast() != null;
    }
}

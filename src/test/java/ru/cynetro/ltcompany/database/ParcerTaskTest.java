package ru.cynetro.ltcompany.database;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.database.parser.LinkAccessoriesAndSmallFamily;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.Passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the install (ParcerTask) on the stand-in's packages. */
@RunWith(RobolectricTestRunner.class)
public class ParcerTaskTest {

    @Test
    public void partialPackageChangesAddsAndRemovesObjectsAndFiles() throws Exception {
        Backend.install(0, false, Backend.REVISION_1);
        String files = Utils.getPathWithFiles(RuntimeEnvironment.getApplication()) + "/rus/images_and_files/images/";
        byte[] oldPicture = BackendServer.read(new File(files + "applications/app1.png"));
        assertTrue(new File(files + "accessories/acc2.png").isFile());
        Backend.install(0, false);

        Luminaire lum1 = Luminaire.findByKey(Luminaire.class, "lum1", 0);
        assertEquals(4800f, lum1.getLuminaire_price_rub(), 0);
        assertEquals(33f, lum1.getWattage(), 0);
        assertEquals(6, Luminaire.count(Luminaire.class, "LANG = 0", null));   // lum1-lum4 and the two reference luminaires
        assertEquals(4, Passport.count(Passport.class, "LANG = 0", null));
        assertEquals(1, LinkAccessoriesAndSmallFamily.count(LinkAccessoriesAndSmallFamily.class, "SMALL_FAMILY_KEY = 'sf1'", null));
        assertTrue(new File(files + "luminaires/lum4.png").isFile());
        assertFalse(new File(files + "accessories/acc2.png").exists());
        assertFalse(Arrays.equals(oldPicture, BackendServer.read(new File(files + "applications/app1.png"))));
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
    }

    @Test
    public void compactDatabaseHasNoFilesAndTheFullOneReplacesIt() {
        File english = new File(Utils.getPathWithFiles(RuntimeEnvironment.getApplication()) + "/eng/images_and_files");
        Backend.install(1, true);
        assertFalse(english.exists());
        assertEquals(6, Luminaire.count(Luminaire.class, "LANG = 1", null));
        Backend.install(1, false);
        assertTrue(new File(english, "images/families/sf1.png").isFile());
        assertTrue(new File(english, "docs/ucoef/opl.csv").isFile());
        assertEquals(1, DataBaseState.count(DataBaseState.class, null, null));
        assertFalse(Utils.getDatabaseState().isCompact());
    }
}

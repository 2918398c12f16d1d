package ru.cynetro.ltcompany.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BackendSmokeTest {
    @Test
    public void installs() throws Exception {
        Backend.install(0, false);
        for (Class<?> c : new Class<?>[]{Application.class, Luminaire.class, SmallFamily.class, Project.class, Distributor.class, Office.class, Catalogue.class, LightingDigest.class, Accessory.class, Passport.class, ProjectImages.class, LinkTableUsageAndSmallFamily.class, Ip.class})
            System.out.println(c.getSimpleName() + " " + com.orm.SugarRecord.count((Class) c, null, null));
        Luminaire l = Luminaire.findByKey(Luminaire.class, "lum1", 0);
        System.out.println(l.getTitle() + " " + l.getLuminaire_price_rub() + " " + l.getUsagecoefficientParsed() + " " + l.getLightcurvesPNG());
        System.out.println(Utils.getPathWithFiles(RuntimeEnvironment.getApplication()));
        System.out.println(new File(Utils.getPathWithFiles(RuntimeEnvironment.getApplication()) + "/rus/images_and_files/images/applications/app1.png").exists());
    }
}

package ru.cynetro.ltcompany.products;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsRecreateTmpTest {
    static void idle() throws Exception { for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10);} }
    @Test
    public void recreate() throws Exception {
        Backend.install(1, false);
        ActivityController<ActivityProducts_> c = Robolectric.buildActivity(ActivityProducts_.class).setup();
        idle();
        for (int t = 0; t < 4; t++) {
            ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(t, false);
            idle();
            c.recreate();
            idle();
            System.out.println("DBG recreated at tab " + t);
        }
        ActivityController<ActivitySearch_> s = Robolectric.buildActivity(ActivitySearch_.class).setup();
        idle();
        ((FragmentSearch) s.get().getSupportFragmentManager().findFragmentByTag("FragmentSearch")).searchView.setQuery("opl", false);
        idle();
        s.recreate();
        idle();
        System.out.println("DBG search recreated " + ((FragmentSearch) s.get().getSupportFragmentManager().findFragmentByTag("FragmentSearch")).adapter.getCount());
    }
}

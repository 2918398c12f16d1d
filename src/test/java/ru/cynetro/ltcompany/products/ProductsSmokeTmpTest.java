package ru.cynetro.ltcompany.products;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.cynetro.ltcompany.products.chooseproduct.ChooseProductActivity_;
import ru.cynetro.ltcompany.utils.Preferences_;

@RunWith(RobolectricTestRunner.class)
public class ProductsSmokeTmpTest {

    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void products() throws Exception {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put("en");
        ActivityProducts_ a = Robolectric.buildActivity(ActivityProducts_.class).setup().get();
        settle();
        ViewPager p = (ViewPager) a.findViewById(ru.cynetro.ltcompany.R.id.pager);
        for (int i = 0; i < 4; i++) { p.setCurrentItem(i); settle(); }
    }

    @Test
    public void search() throws Exception {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put("en");
        Robolectric.buildActivity(ActivitySearch_.class).setup().get();
        settle();
    }

    @Test
    public void choose() throws Exception {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put("en");
        Intent i = ChooseProductActivity_.intent(RuntimeEnvironment.getApplication()).title("T")
            .smallFamilySelectFieldTitle("SUBBRANDID").smallFamilySelectFieldValue("x").get();
        Robolectric.buildActivity(ChooseProductActivity_.class, i).setup().get();
        settle();
    }
}

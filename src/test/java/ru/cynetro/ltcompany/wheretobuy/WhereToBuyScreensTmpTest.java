package ru.cynetro.ltcompany.wheretobuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhereToBuyScreensTmpTest {
    @Test
    public void draw() throws Exception {
        Backend.install(1, false);
        Activity setup = Robolectric.setupActivity(Activity.class);
        ActivityWhereToBuy_ w = Robolectric.buildActivity(ActivityWhereToBuy_.class).setup().get();
        settle(); shot(w, "countries");
        ((FragmentWhereToBuyCountries) w.getSupportFragmentManager().findFragmentByTag("FragmentWhereToBuyCountries")).getView().findViewById(R.id.textViewWhereToBuyAtoZ).performClick();
        settle(); shot(w, "az");
        w.getSupportFragmentManager().popBackStack();
        settle();
        w.getSupportFragmentManager().beginTransaction().replace(R.id.containerWhereToBuy, FragmentDistributorsAndOfficesList_.builder()
                .locationName("Russia").isDistributorsActive(true).isLtOfficesActive(true).build(), "x").addToBackStack(null).commit();
        settle(); shot(w, "list");
        for (int k = 0; k < 10; k++) settle();
        android.widget.GridView g = ((ru.cynetro.ltcompany.base.ParentProductFragment) w.getSupportFragmentManager().findFragmentByTag("x")).gridView;
        for (int c = 0; c < g.getChildCount(); c++) System.out.println("ROW " + c + " " + ((android.widget.ImageView) g.getChildAt(c).findViewById(R.id.imageViewDistributorPhoto)).getDrawable() + " " + dump((android.widget.ImageView) g.getChildAt(c).findViewById(R.id.imageViewDistributorPhoto)));
        System.out.println("FOLDER " + ru.cynetro.ltcompany.base.Utils.getImageFolder(w) + " exists " + new java.io.File(ru.cynetro.ltcompany.base.Utils.getImageFolder(w) + "/images/logos/svetosila.png").exists());
        shot(w, "list2");
        w.getSupportFragmentManager().beginTransaction().replace(R.id.containerWhereToBuy, FragmentOfficiesInDistributor_.builder()
                .locationName("Russia").distributorKey("mc1").distributorName("Svetosila").build(), "y").addToBackStack(null).commit();
        settle(); shot(w, "outlets");
        Intent i = ActivityOfficeInfo_.intent(setup).distributorKey("dist1").get();
        Activity info = Robolectric.buildActivity(ActivityOfficeInfo_.class, i).setup().get();
        settle(); shot(info, "info");
        i = ActivityOfficeInfo_.intent(setup).distributorKey("off1").isOffice(true).get();
        info = Robolectric.buildActivity(ActivityOfficeInfo_.class, i).setup().get();
        settle(); shot(info, "infooffice");
        i = ActivityMapWithDistributorsAndOfficies_.intent(setup).title("Russia").locationName("Russia").isDistributorsActive(true).isLtOfficesActive(true).get();
        ActivityMapWithDistributorsAndOfficies_ m = Robolectric.buildActivity(ActivityMapWithDistributorsAndOfficies_.class, i).setup().get();
        settle();
        com.google.android.gms.maps.GoogleMap map = ((com.google.android.gms.maps.MapFragment) m.getFragmentManager().findFragmentById(R.id.map)).getMap();
        map.getMarkers().get(0).showInfoWindow();
        settle(); shot(m, "map");
    }

    static String dump(android.widget.ImageView v) {
        android.graphics.drawable.Drawable d = v.getDrawable();
        String r = "view " + v.getWidth() + "x" + v.getHeight() + " alpha " + v.getAlpha() + " imgAlpha " + v.getImageAlpha() + " anim " + v.getAnimation();
        if (d instanceof android.graphics.drawable.BitmapDrawable) { Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap(); r += " bmp " + b.getWidth() + "x" + b.getHeight() + " px " + Integer.toHexString(b.getPixel(b.getWidth()/2, b.getHeight()/2)) + " dalpha " + d.getAlpha(); }
        return r;
    }

    static void settle() throws Exception {
        for (int k = 0; k < 20; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
    }

    static void shot(Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream("/tmp/wtb-" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
    }
}

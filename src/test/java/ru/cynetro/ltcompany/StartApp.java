/*
 * Picks the activity, installs the catalogue when one is named, builds the activity and idles
 * about two seconds. It then draws the activity window and every other open window onto one 480 by
 * 800 bitmap and saves it as PNG. The windows come from the private mViews list of
 * WindowManagerGlobal, read by reflection.
 */
package ru.cynetro.ltcompany;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not a test: launches the launcher, or the activity named by -Dactivity
 * (e.g. products.ActivityProducts_) on the backend stand-in's downloaded catalogue, lets it settle and writes a picture of its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

    /**
     * These match the qualifiers: at mdpi one dp is one pixel, so the bitmap has the configured
     * screen size.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Names are relative to ru.cynetro.ltcompany; without -Dactivity the main menu starts and
        // no catalogue is installed.
        String name = System.getProperty("activity", "mainmenu.MainMenuActivity_");
        if (System.getProperty("activity") != null) {
            // a screen inside the app: the stand-in's full English catalogue is downloaded first
            Backend.install(1, false);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("ru.cynetro.ltcompany." + name);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Twenty rounds of idling with 100 ms sleeps give background work about two seconds to
        // post its results.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // the activity's window, then the dialogs over it, centred as a device shows them
        Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
        views.setAccessible(true);
        // A copy, so the decor view can be moved first and drawn underneath the dialogs.
        List<View> windows = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        windows.remove(activity.getWindow().getDecorView());
        windows.add(0, activity.getWindow().getDecorView());
        for (View window : windows) {
            boolean full = window == activity.getWindow().getDecorView();
            // Other windows get 90% of the width and up to the full height, so a dialog measured
            // 432 by 300 is drawn at (24, 250).
            window.measure(View.MeasureSpec.makeMeasureSpec(full ? WIDTH : WIDTH * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            if (!full) {
                // A translucent black layer dims everything drawn before each dialog.
                canvas.drawColor(0x99000000);
                canvas.translate((WIDTH - window.getMeasuredWidth()) / 2, (HEIGHT - window.getMeasuredHeight()) / 2);
            }
            window.draw(canvas);
            // restore undoes the translation, so the next window starts at the origin.
            canvas.restore();
        }
        // -Dscreen overrides the output path.
        File out = new File(System.getProperty("screen", "target/screen.png"));
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}

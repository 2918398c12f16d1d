package ru.cynetro.ltcompany.news;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.utils.Preferences_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news screens on the backend stand-in's news (3 items, 2 a page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class NewsTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    @Test
    public void menuOpensNewsOfCurrentLanguageAndScrollLoadsNextPage() {
        ActivityNewsList_ activity = openList("ru");
        final ListView list = (ListView) activity.findViewById(R.id.gvNews);
        Backend.waitFor(() -> list.getChildCount() == 3);
        // the first item is the header, the second a row, then the footer
        assertEquals("Новая серия OPL ECO", text(list, R.id.tvNewsHeaderTitle));
        assertEquals("01.03.2024", text(list, R.id.textViewNewsHeaderDate));
        assertEquals("Выставка «Свет-2024»", text(list, R.id.textViewNewsLIstDescription));

        drag(list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        Backend.waitFor(() -> list.getChildCount() == 4);
        assertEquals("Вышел каталог 2024", ((TextView) list.getChildAt(2).findViewById(R.id.textViewNewsLIstDescription)).getText().toString());
        assertEquals("20.01.2024", ((TextView) list.getChildAt(2).findViewById(R.id.textViewNewsListDate)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pbFooter).getVisibility());
    }

    @Test
    public void unreachableServerShowsRetryThatLoadsTheNews() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Backend.stop();
        try {
            ActivityNewsList_ activity = openList("en");
            final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
            Backend.waitFor(() -> flipper.getDisplayedChild() == 2);
            System.out.println("DBG err " + new java.util.Date());
            Backend.start();
            System.out.println("DBG started " + new java.util.Date()+ System.getProperties().get("backend.address"));
            activity.findViewById(R.id.buttonRetry).performClick();
            final ListView list = (ListView) activity.findViewById(R.id.gvNews);
            try { Backend.waitFor(() -> flipper.getDisplayedChild() == 1 && list.getChildCount() == 3); } catch (AssertionError e) { System.out.println("DBG " + flipper.getDisplayedChild() + " " + list.getChildCount() + " " + System.getProperty("backend.address") + System.getProperties().get("backend.address")); throw e; }
            assertEquals("New OPL ECO series", text(list, R.id.tvNewsHeaderTitle));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void tappedNewsShowsItsDetails() {
        ActivityNewsList_ list = openList("en");
        final ListView view = (ListView) list.findViewById(R.id.gvNews);
        Backend.waitFor(() -> view.getChildCount() == 3);
        view.performItemClick(view.getChildAt(1), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNewsOne_.class.getName(), intent.getComponent().getClassName());

        final ActivityNewsOne_ one = Robolectric.buildActivity(ActivityNewsOne_.class, intent).setup().get();
        final ImageView image = (ImageView) one.findViewById(R.id.ivNewsOne);
        Backend.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Light 2024 fair", one.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((ViewFlipper) one.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("Light 2024 fair", ((TextView) one.findViewById(R.id.tvNewsOneTitle)).getText().toString());
        assertEquals("15.02.2024", ((TextView) one.findViewById(R.id.textViewNewsOneDate)).getText().toString());
        // the picture is the stand-in's, not the failure placeholder
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        String html = shadowOf((WebView) one.findViewById(R.id.wvNewsOneDescription)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<body><p>Stand B12, hall 3.</p></body>"));
    }

    private static ActivityNewsList_ openList(String language) {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put(language);
        MyApplication.setLocation(RuntimeEnvironment.getApplication());
        // the main menu's News entry
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 3, 3);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityNewsList_.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger drag on the list, released without a fling. */
    private static void drag(ListView list) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x, 300 - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 150, 0));
    }
}

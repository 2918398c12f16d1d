/*
 * Robolectric tests of the news list and news detail screens, with the local Backend server
 * answering. openList stores a language, opens the list through the main menu's News entry, and
 * the tests wait until the list has children. drag scrolls so the next page loads, and tap sends
 * synthetic touches to one child. Other tests pass pages parsed by Jackson straight to setNews to
 * check single-item, empty and list-less pages. The ViewFlipper's shown child tells the state (1
 * for the list, 2 for the error with retry), and the fixed 360 x 900 dp screen keeps the number of
 * visible children predictable.
 */
package ru.cynetro.ltcompany.news;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.restclient.ModelNewsData;
import ru.cynetro.ltcompany.restclient.ModelNewsDataList;
import ru.cynetro.ltcompany.utils.Preferences_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // Each test starts with the server running; the test that stops it starts it again in
        // finally.
        Backend.start();
    }

    @Test
    public void menuOpensNewsOfCurrentLanguageAndScrollLoadsNextPage() {
        ActivityNewsList_ activity = openList("ru");
        final ListView list = (ListView) activity.findViewById(R.id.gvNews);
        // Three children: header, one row and footer, because the first page holds 2 items.
        Backend.waitFor(() -> list.getChildCount() == 3);
        // the first item is the header, the second a row, then the footer
        assertEquals("Новая серия OPL ECO", text(list, R.id.tvNewsHeaderTitle));
        assertEquals("01.03.2024", text(list, R.id.textViewNewsHeaderDate));
        assertEquals("Выставка «Свет-2024»", text(list, R.id.textViewNewsLIstDescription));

        // The drag loads the second page: header + 2 rows + footer gives 4 adapter entries and 4
        // children.
        drag(list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        Backend.waitFor(() -> list.getChildCount() == 4);
        assertEquals("Вышел каталог 2024", ((TextView) list.getChildAt(2).findViewById(R.id.textViewNewsLIstDescription)).getText().toString());
        assertEquals("20.01.2024", ((TextView) list.getChildAt(2).findViewById(R.id.textViewNewsListDate)).getText().toString());
        // The footer's progress bar is hidden once the last page is in.
        assertEquals(View.GONE, activity.findViewById(R.id.pbFooter).getVisibility());

        // a tap on the footer (below the last item) opens nothing
        tap(list, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstPageOfOneItemOrNoneKeepsTheList() throws Exception {
        // pages as GetNews delivers them, to screens that made no request of their own
        ActivityNewsList_ activity = Robolectric.buildActivity(ActivityNewsList_.class).create().get();
        // The page with pagination "1" comes first and the one with null second; B is added after
        // A rather than replacing it.
        activity.setNews(page("{\"pagination\":\"1\",\"list\":[{\"key\":\"a\",\"title\":\"A\",\"creation_date\":\"2024-01-02 00:00:00\"}]}"));
        activity.setNews(page("{\"pagination\":null,\"list\":[{\"key\":\"b\",\"title\":\"B\",\"creation_date\":\"2024-01-01 00:00:00\"}]}"));
        // header A, row B, footer
        ListView list = (ListView) activity.findViewById(R.id.gvNews);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("B", ((ModelNewsDataList) list.getAdapter().getItem(1)).getTitle());

        ActivityNewsList_ empty = Robolectric.buildActivity(ActivityNewsList_.class).create().get();
        // With an empty first page the list stays shown (child 1), holding only the footer.
        empty.setNews(page("{\"pagination\":null,\"list\":[]}"));
        assertEquals(1, ((ViewFlipper) empty.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(1, ((ListView) empty.findViewById(R.id.gvNews)).getAdapter().getCount());
    }

    @Test
    public void pageWithoutListAndImageTextWithoutClosingQuoteAreTaken() throws Exception {
        // A page with no "list" can be written to a Parcel and given to setNews without failing.
        ModelNewsData none = page("{\"pagination\":null}");
        none.writeToParcel(Parcel.obtain(), 0);
        Robolectric.buildActivity(ActivityNewsList_.class).create().get().setNews(none);
        // With no closing quote, the URL runs to the end of the text.
        assertEquals("/news/a.png", NewsUtils.getImageUrl("{\"src\":\"/news/a.png"));
    }

    @Test
    public void unreachableServerShowsRetryThatLoadsTheNews() {
        // The server is stopped before the list opens, so it shows the error child (2).
        Backend.stop();
        try {
            ActivityNewsList_ activity = openList("en");
            final ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
            Backend.waitFor(() -> flipper.getDisplayedChild() == 2);
            // The server comes back before Retry, so the retry can load the list.
            Backend.start();
            activity.findViewById(R.id.buttonRetry).performClick();
            final ListView list = (ListView) activity.findViewById(R.id.gvNews);
            Backend.waitFor(() -> flipper.getDisplayedChild() == 1 && list.getChildCount() == 3);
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
        // Child 1 is the first row; child 0 is the header.
        tap(view, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNewsOne_.class.getName(), intent.getComponent().getClassName());

        final ActivityNewsOne_ one = Robolectric.buildActivity(ActivityNewsOne_.class, intent).setup().get();
        final ImageView image = (ImageView) one.findViewById(R.id.ivNewsOne);
        // Waits until the image has loaded as a bitmap.
        Backend.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Light 2024 fair", one.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((ViewFlipper) one.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("Light 2024 fair", ((TextView) one.findViewById(R.id.tvNewsOneTitle)).getText().toString());
        assertEquals("15.02.2024", ((TextView) one.findViewById(R.id.textViewNewsOneDate)).getText().toString());
        // the picture is the stand-in's, not the failure placeholder
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        // The WebView's last loadDataWithBaseURL call holds the HTML built for the body.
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

    private static ModelNewsData page(String json) throws Exception {
        // Jackson maps the JSON fields onto ModelNewsData.
        return new ObjectMapper().readValue(json, ModelNewsData.class);
    }

    /** A tap on the list's child. */
    private static void tap(ListView list, int child) {
        View row = list.getChildAt(child);
        float x = list.getWidth() / 2;
        // getTop and getBottom are in the list's coordinates, so y is the centre of that child.
        float y = (row.getTop() + row.getBottom()) / 2;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, making a tap; the looper clock then moves on a second so the
        // list's delayed tap and click handling runs.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drag on the list, released without a fling. */
    private static void drag(ListView list) {
        // Moves from y 300 up to 150 in 5 steps of 30 px, 100 ms apart; UP comes at 150 another
        // 500 ms later with no movement, so there is no speed left to fling.
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, x, 300 - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 150, 0));
    }
}

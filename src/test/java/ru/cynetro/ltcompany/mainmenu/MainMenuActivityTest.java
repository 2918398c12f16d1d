/*
 * Robolectric tests of the main menu. With English stored, the list has 10 entries and four
 * positions open their screens. On a first start with no language stored, the language dialog
 * shows; row 0 stores "ru", sets MyApplication.LANG, finishes the menu and starts it again, and
 * the new menu is titled in Russian.
 */
package ru.cynetro.ltcompany.mainmenu;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.news.ActivityNewsList_;
import ru.cynetro.ltcompany.products.ActivityProducts_;
import ru.cynetro.ltcompany.settings.ActivitySettings_;
import ru.cynetro.ltcompany.utils.Preferences_;
import ru.cynetro.ltcompany.watchlist.ActivityWatchlist_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void menuShowsEntriesAndOpensTheirScreens() {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put("en");
        MainMenuActivity_ activity = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Ten entries, with "Products" first.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Products", list.getAdapter().getItem(0));

        Class<?>[] opened = {ActivityProducts_.class, ActivityNewsList_.class, ActivityWatchlist_.class, ActivitySettings_.class};
        // Paired with opened by index: position 0 opens products, 3 news, 8 watchlist and 9
        // settings.
        int[] positions = {0, 3, 8, 9};
        for (int i = 0; i < positions.length; i++) {
            list.performItemClick(null, positions[i], 0);
            // getNextStartedActivity takes each intent off the queue, so every pass reads only the
            // screen its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void firstStartAsksLanguageAndStoresIt() {
        // No language is stored yet, so the menu shows the language dialog.
        MainMenuActivity_ activity = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        DialogLanguageSelect dialog = (DialogLanguageSelect) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogLanguageSelect.TAG);
        assertNotNull(dialog);
        ListView languages = (ListView) dialog.getView().findViewById(android.R.id.list);
        languages.performItemClick(null, 0, 0);
        // Runs the choice's posted work before the stored value is read.
        ShadowLooper.idleMainLooper();

        assertEquals("ru", new Preferences_(activity).language().get());
        assertEquals(Constants.LANG_RUS, MyApplication.LANG);
        // The menu finishes and starts itself again so the chosen language takes effect.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity_.class.getName(), restart.getComponent().getClassName());
        // the restarted menu's title is in the chosen language
        MainMenuActivity_ russian = Robolectric.buildActivity(MainMenuActivity_.class, restart).setup().get();
        assertEquals("Каталог светильников", russian.getSupportActionBar().getTitle().toString());
    }
}

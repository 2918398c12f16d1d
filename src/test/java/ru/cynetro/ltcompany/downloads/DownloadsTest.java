/*
 * Walks the downloads screens from the main menu. Item 4 of the main menu list opens the category
 * grid, each category tile opens a grid of its files, and tapping a file queues a request in
 * Robolectric's shadow DownloadManager. The Russian catalogue is installed before the English one,
 * so the lists prove that rows of the other language are filtered out. texts collects one
 * TextView's text from each laid-out grid cell, so the expected lists follow the grid order.
 */
package ru.cynetro.ltcompany.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads on the stand-in's catalogue: each category lists its table's files of the current
 * language, and a tap hands the file to the DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class DownloadsTest {

    @Test
    public void categoriesListTheirFilesAndTapEnqueuesTheDownload() {
        // the Russian rows stay out of the English lists
        Backend.install(Constants.LANG_RUS, true);
        // The English install comes second and includes files, so both languages' rows share the
        // tables when the screens query them.
        Backend.install(Constants.LANG_ENG, false);
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, 4, 4);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Robolectric only records the started intent, so the activity is built from that intent
        // by hand.
        ActivityDownloadsCategories_ categories = Robolectric.buildActivity(ActivityDownloadsCategories_.class, intent).setup().get();
        GridView tiles = (GridView) categories.findViewById(R.id.gvDownloads);
        assertEquals(Arrays.asList("Digests", "Catalogues", "Knowledge base"), texts(tiles, R.id.textViewApplicationTitle));

        // titles then descriptions (catalogues have none), and the first file's path
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("Digest No. 1", "New products and projects of the quarter."),
                Arrays.asList("Catalogue 2024", "Catalogue 2023", "", ""),
                Arrays.asList("OPL ECO booklet", "Booklets"));
        // One path per category in tile order, appended to the storage base in the request check
        // below.
        String[] paths = {"/docs/digest/dig1.pdf", "/docs/catalogue/cat2024.pdf", "/docs/files/booklet.pdf"};
        DownloadManager dm = (DownloadManager) categories.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Each pass opens category i, checks its file list, taps the first file and checks request
        // number i + 1.
        for (int i = 0; i < 3; i++) {
            tiles.performItemClick(tiles.getChildAt(i), i, i);
            intent = shadowOf(categories).getNextStartedActivity();
            ActivityDownloads_ files = Robolectric.buildActivity(ActivityDownloads_.class, intent).setup().get();
            final GridView grid = (GridView) files.findViewById(R.id.gvDownloads);
            // The file grid fills asynchronously, so the test waits until it has children before
            // reading them.
            Backend.waitFor(() -> grid.getChildCount() > 0);
            // The files screen takes its action bar title from the tapped tile's text.
            assertEquals(texts(tiles, R.id.textViewApplicationTitle).get(i), files.getSupportActionBar().getTitle());
            List<String> shown = texts(grid, R.id.textViewDownloadTitle);
            // All titles come first, then all descriptions, matching rows. The catalogue list
            // therefore ends with two empty strings.
            shown.addAll(texts(grid, R.id.textViewDownloadDescription));
            assertEquals(rows.get(i), shown);

            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals("Download started", ShadowToast.getTextOfLatestToast());
            // Requests pile up across passes, so after the i-th tap there are i + 1 and the newest
            // is at index i.
            assertEquals(i + 1, downloads.getRequestCount());
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            assertEquals("http://mobapp.vendor.example/storage" + paths[i], request.getUri().toString());
            // The download title is the file title with spaces turned into underscores, plus
            // ".pdf"; for example "Catalogue 2024" gives "Catalogue_2024.pdf".
            assertEquals(rows.get(i).get(0).replace(" ", "_") + ".pdf", request.getTitle().toString());
            assertEquals("application/pdf", request.getMimeType().toString());
        }
    }

    private static List<String> texts(GridView grid, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell must hold a TextView with the given id, or the cast or lookup fails.
            texts.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}

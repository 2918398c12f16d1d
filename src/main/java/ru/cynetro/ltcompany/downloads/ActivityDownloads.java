/*
 * Lists the downloadable documents of one category and passes a tapped item to the system
 * DownloadManager. The category and title arrive as intent extras. A CursorLoader subclass queries
 * the matching table for the current language in the background, and onLoadFinished keeps the
 * cursor and swaps it into the grid adapter. The item click listener then reads the download path
 * from that same cursor at the tapped position. A view flipper shows a progress child while
 * loading and the data child afterwards.
 */
package ru.cynetro.ltcompany.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Catalogue;
import ru.cynetro.ltcompany.database.parser.FileUploader;
import ru.cynetro.ltcompany.database.parser.LightingDigest;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

@EActivity
public class ActivityDownloads extends ParentRootMenuActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Switched between the inherited VIEW_PROGRESS and VIEW_DATA children by the loader callbacks.
     */
    public ViewFlipper viewFlipper;
    /**
     * Taken from the intent. It decides the query, the columns the adapter binds and which column
     * holds the download path.
     */
    private int idCategory;
    /**
     * The cursor last delivered by the loader. The click listener moves it to a position, so it
     * must be the same cursor the adapter is showing.
     */
    private Cursor cursorData;
    private AdapterDowload adapter;
    @ViewById(android.R.id.empty)
    View emptyView;

    @Override
    @AfterViews
    public void initActionBar() {
        super.initActionBar();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // If the extra is missing, the LT digest category is used.
        idCategory = intent.getIntExtra("idCategory", ActivityDownloadsCategories.DOWNLOAD_CATEGORY_LT_DIGEST);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setLogo(R.drawable.ic_square_menu_action_bar);
        ab.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // idCategory and emptyView are filled by the annotated methods that run once the content
        // view is set. This call must therefore come before the loader and adapter setup below,
        // which read them.
        setContentView(R.layout.activity_download);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperDownloads);
        viewFlipper.setDisplayedChild(VIEW_DATA);
        // Loader id 0. idCategory is passed to the loader when onCreateLoader runs.
        getSupportLoaderManager().initLoader(0, null, this);
        adapter = new AdapterDowload(this, idCategory);
        GridView gvMain = (GridView) findViewById(R.id.gvDownloads);
        gvMain.setEmptyView(emptyView);
        gvMain.setAdapter(adapter);
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid positions match cursor rows one to one, so moving to the position selects
                // the tapped item's row.
                cursorData.moveToPosition(position);
                String download;
                // Informational materials keep their path in FILE_PATH, while digests and
                // catalogues use DOWNLOAD.
                if (idCategory == ActivityDownloadsCategories.DOWNLOAD_CATEGORY_INF_MATERIALS) {
                    download = cursorData.getString(cursorData.getColumnIndex("FILE_PATH"));
                } else {
                    download = cursorData.getString(cursorData.getColumnIndex("DOWNLOAD"));
                }
                String title = cursorData.getString(cursorData.getColumnIndex("TITLE"));
                startDownloadSomeFile(ActivityDownloads.this, download, title);
            }

        });
    }

    /**
     * Shows a toast and queues a download with the system DownloadManager. A path starting with
     * http is used as the URL as is; any other path is appended to the storage base URL. The file
     * name is the title with slashes removed and spaces turned into underscores, plus an extension
     * chosen from the last three characters of the path.
     */
    public static void startDownloadSomeFile(Context context, String filepath, String title) {
        Utils.showToast(context, context.getString(R.string.productOverviewDowbloadStarted));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String url;
        if (filepath.startsWith("http")) {
            url = filepath;
        } else {
            url = "http://mobapp.vendor.example/storage" + filepath;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        int length = filepath.length();
        // filepath needs at least three characters or substring throws. Example: for
        // "/files/Guide.jpeg" the ending is "peg", so the title "Guide 2/A" becomes "Guide_2A.jpg"
        // with MIME type image/jpeg. Any other ending adds no extension and sets no MIME type.
        String extension = filepath.substring(length - 3, length);
        String fileName = title;
        // replaceAll takes regular expressions, but "/" and " " have no special meaning there, so
        // they match literally.
        fileName = fileName.replaceAll("/", "");
        fileName = fileName.replaceAll(" ", "_");
        if (extension.equals("pdf")) {
            fileName = fileName + ".pdf";
        } else if (extension.equals("jpg")) {
            fileName = fileName + ".jpg";
        } else if (extension.equals("peg")) {
            fileName = fileName + ".jpg";
        }
        request.setTitle(fileName);
        request.setDescription(context.getString(R.string.productOverviewDownloadingDocTitle));
        if (extension.equals("pdf")) {
            request.setMimeType("application/pdf");
        } else if (extension.equals("jpg")) {
            request.setMimeType("image/jpeg");
        } else if (extension.equals("peg")) {
            request.setMimeType("image/jpeg");
        }
        // The file shows in the Downloads app and keeps a notification after it finishes. It is
        // saved in the public Downloads directory, where the media scanner may index it.
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();
        dm.enqueue(request);
    }

    /**
     * Runs one query, chosen by category, on a background thread and returns its cursor.
     */
    static class DownloadLoader extends CursorLoader {
        private int idCategory;

        public DownloadLoader(Context context, int idCategory) {
            super(context);
            this.idCategory = idCategory;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor;
            // Digests are ordered newest first by publication date, catalogues by year descending
            // and then title, and informational materials by title.
            switch (idCategory) {
                case ActivityDownloadsCategories.DOWNLOAD_CATEGORY_LT_DIGEST: {
                    cursor = SmallFamily.getRawData("SELECT *  FROM " + LightingDigest.getTableName(LightingDigest.class) + " where LANG = " + MyApplication.LANG + " ORDER BY PUBLISHEDAT DESC", null);
                    break;
                }
                case ActivityDownloadsCategories.DOWNLOAD_CATEGORY_CATALOGUE: {
                    cursor = SmallFamily.getRawData("SELECT *  FROM " + Catalogue.getTableName(Catalogue.class) + " where LANG = " + MyApplication.LANG + " ORDER BY YEAR DESC, TITLE ASC", null);
                    break;
                }
                case ActivityDownloadsCategories.DOWNLOAD_CATEGORY_INF_MATERIALS: {
                    cursor = FileUploader.getRawData("SELECT * FROM " + FileUploader.getTableName(FileUploader.class) + " WHERE LANG = " + MyApplication.LANG + " ORDER BY TITLE ASC", null);
                    break;
                }
                default: {
                    // Any other category id falls back to the catalogue table with no ordering.
                    cursor = SmallFamily.getRawData("SELECT *  FROM " + Catalogue.getTableName(Catalogue.class) + " where LANG = " + MyApplication.LANG, null);
                    break;
                }
            }
            return cursor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the progress child while the query runs.
        viewFlipper.setDisplayedChild(VIEW_PROGRESS);
        return new DownloadLoader(this, idCategory);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Kept so the click listener can read the download path of the tapped row.
        cursorData = data;
        viewFlipper.setDisplayedChild(VIEW_DATA);
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        viewFlipper.setDisplayedChild(VIEW_DATA);
        // Clears the adapter's cursor so the grid stops using the cursor that is being released.
        adapter.swapCursor(null);
    }
}

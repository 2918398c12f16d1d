/*
 * Shows a grid of 3D luminaire models for the current language and downloads the one the user
 * taps, returning its local path and sprite-grid values to the caller. Rows come from the local
 * Virtual3DModel table through a cursor loader. If the table has no rows for the language, a
 * network request fetches the list first. initLoader and onGetListError run on the UI thread so
 * that work running elsewhere can call them. Download progress goes through DialogProgress, found
 * by its tag. The screen orientation stays locked from the start of a download until the dialog is
 * hidden.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductActivity;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Virtual3DModel;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;
import ru.cynetro.ltcompany.restclient.virtualreality.GetAvailable3DModelsListRequest;

@EActivity
public class Activity3DLumsPicker extends ParentProductActivity implements LoaderManager.LoaderCallbacks<Cursor>, ISimpleDialogListener {
    /**
     * Created in gridViewInited; its cursor stays null until the loader delivers data.
     */
    private AdapterVirtLums adapter;

    /**
     * Kept across configuration changes, so a request already running survives rotation and the
     * isRunning check below can see it.
     */
    @Bean
    @NonConfigurationInstance
    GetAvailable3DModelsListRequest get3DModelsList;
    /**
     * Also kept across configuration changes, so a download in progress continues after rotation.
     */
    @Bean
    @NonConfigurationInstance
    DownloadVirtuaModelFiles downloadSingeItemTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_virt_product;
    }

    @Override
    public void gridViewInited(GridView gridView) {
        adapter = new AdapterVirtLums(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Cursor c = adapter.getCursor();
                // The adapter's cursor is shared, so it must be moved to the tapped row before the
                // columns are read by name.
                c.moveToPosition(position);

                downloadSingeItemTask.downloadFileAndSaveToFolder(
                        c.getString(c.getColumnIndex("URL")),
                        c.getString(c.getColumnIndex("KEY")),
                        c.getLong(c.getColumnIndex("SIZE")),
                        c.getInt(c.getColumnIndex("FRAMES")),
                        c.getInt(c.getColumnIndex("ROWS")),
                        c.getInt(c.getColumnIndex("FRAME")),
                        c.getInt(c.getColumnIndex("ROW")));
            }
        });
        // When local rows exist they load at once; otherwise the list is fetched and shown only
        // after initLoader is called later.
        long count = Virtual3DModel.count(Virtual3DModel.class, "LANG = " + MyApplication.LANG, null);
        if (count != 0)
            getSupportLoaderManager().initLoader(0, null, this);
        else {
            // Skips starting a second fetch when the retained request is still running, for
            // example after rotation.
            if (!get3DModelsList.isRunning())
                get3DModelsList.get3DModelsList();
        }
    }

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(R.string.lalcIllumChooseProduct);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @UiThread
    public void initLoader() {
        // Uses the same loader id 0 as gridViewInited, so a loader that already exists is reused
        // rather than created again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @UiThread
    public void onGetListError() {
        setErrorView();
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the progress view as soon as a new loader is created; onLoadFinished replaces it
        // with the data view.
        setProgressView();
        return new VirtModelsCursor(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        adapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // Clears the adapter's cursor so the grid holds no reference to a cursor that is being
        // released.
        adapter.swapCursor(null);
    }

    @Click(R.id._error_layout_retry)
    void onRetryButtonClick() {
        // Retry starts the fetch again and shows progress until the list arrives or fails.
        get3DModelsList.get3DModelsList();
        setProgressView();
    }

    public final static class VirtModelsCursor extends SimpleCursorLoader {
        public VirtModelsCursor(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            // Runs on the loader's background thread and returns every column for the current
            // language, sorted by TITLE.
            return Virtual3DModel.getRawData("SELECT * FROM " + Virtual3DModel.getTableName(Virtual3DModel.class) + " WHERE LANG = " + MyApplication.LANG + " ORDER BY TITLE", null);
        }
    }

    @OptionsItem(android.R.id.home)
    void onHomeClick() {
        finish();
    }


    @UiThread
    void onErrorLoadingImages(String message) {
        Utils.showToast(this, message);
        hideProgressDialog();
    }

    @UiThread
    void onUpdateProgressLoadingImages(String title, String message, int progress) {
        // Progress is dropped if no dialog with this tag is showing.
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG);

        if (dialog != null) {
            dialog.updateDialog(title, message, progress, false, true);
        }
    }

    @UiThread
    void onUpdateProgressLoadingImages(String title) {
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG);

        if (dialog != null) {
            dialog.updateDialog(title);
        }
    }


    @UiThread
    void onStartLoadingImages() {
        // Orientation is locked so the download dialog is not rebuilt partway through;
        // hideProgressDialog unlocks it.
        Utils.lockScreenOrientation(this);
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG);

        // Shows a dialog only when none is already present, so repeated starts do not stack
        // dialogs.
        if (dialog == null) {
            DialogProgress.show(this, false, getString(R.string.virtDowmloadingInformationAboutLuminaire), true);
        }
    }

    @UiThread
    void loadingCompleted(String pathToLuminaire, int frames, int rows, int frame, int row) {
        hideProgressDialog();
        // The caller reads the extras "path", "frames", "rows", "frame" and "row" from the
        // RESULT_OK intent.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("path", pathToLuminaire);
        resultIntent.putExtra("frames", frames);
        resultIntent.putExtra("rows", rows);
        resultIntent.putExtra("frame", frame);
        resultIntent.putExtra("row", row);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // Only the progress dialog's cancel request code stops the download; neutral clicks from
        // other dialogs are ignored.
        if (DialogProgress.REQ_CANCEL_PROGRESS == requestCode) {
            downloadSingeItemTask.tryToCancesTask();
            hideProgressDialog();
        }
    }


    private void hideProgressDialog() {
        // Unlocks orientation even when no dialog is found, so a lock from onStartLoadingImages
        // never remains.
        Utils.unlockScreenOrientation(this);
        DialogProgress dialog = (DialogProgress) getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG);
        if (dialog != null) {
            try {
                // This dismissal still works after the state has been saved; any exception is
                // printed and not rethrown.
                dialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}

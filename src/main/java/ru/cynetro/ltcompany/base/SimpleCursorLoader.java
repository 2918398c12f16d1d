/*
 * Base for loaders that run one cursor query off the UI thread and own that cursor's lifetime.
 * onStartLoading hands back the cached cursor, and loads again only after a content change or when
 * nothing is cached. deliverResult swaps the cached cursor and closes the old one, while
 * onCanceled and onReset close cursors that will not be used. mCursor is the state shared by these
 * loader callbacks.
 */
package ru.cynetro.ltcompany.base;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Cursor loader for the list screens. A subclass only runs its query in loadInBackground; this
 * class keeps the last cursor, hands it back on restart without querying again, and owns every
 * cursor it loads: the previous one is closed when a new one is delivered, and the current one on
 * reset. Adapters therefore only swapCursor and never close.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor mCursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    /**
     * Runs on a background thread. The returned cursor may be null.
     */
    @Override
    public abstract Cursor loadInBackground();

    @Override
    protected Cursor onLoadInBackground() {
        Cursor cursor = super.onLoadInBackground();
        if (cursor != null) {
            // SQLite runs the query lazily; getCount fills the cursor window here, off the UI
            // thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // A reset loader drops late results.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        // A stopped loader still caches the new cursor in mCursor; onStartLoading delivers it when
        // the loader starts again.
        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one has reached the adapter.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // takeContentChanged also clears the flag, so one content change causes one reload.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // A cancelled load is never delivered, so nobody else holds its cursor.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels a load still running; the framework then passes its cursor to onCanceled, which
        // closes it.
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}

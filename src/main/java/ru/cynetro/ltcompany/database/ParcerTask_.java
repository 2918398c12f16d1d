/*
 * Wraps ParcerTask so its work runs on the right threads. parseData and
 * deleteAllDataByCurrentLanguage run on BackgroundExecutor. updateUIError, publishParsingProgress
 * and onParsingComplete are reposted to the main thread before the inherited code runs, so a
 * background parse can report progress and errors that reach the UI in the order they were posted.
 * Each getInstance_ call builds a new object bound to the given context.
 */
package ru.cynetro.ltcompany.database;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.restclient.model.UpdateInfo;

public final class ParcerTask_ extends ParcerTask {

    private Context context_;
    /**
     * Bound to the main looper when the object is created, so posts reach the UI thread whatever
     * thread calls them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ParcerTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ParcerTask_ getInstance_(Context context) {
        return new ParcerTask_(context);
    }

    /**
     * Fills the inherited activity field only when the context is an Activity; otherwise activity
     * is left unchanged and a warning is logged.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            activity = (Activity) context_;
        } else {
            Log.w("ParcerTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUIError(final Exception e) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ParcerTask_.super.updateUIError(e);
            }
        });
    }

    @Override
    public void publishParsingProgress(final int currentObject, final int totalObjects, final int percentage) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ParcerTask_.super.publishParsingProgress(currentObject, totalObjects, percentage);
            }
        });
    }

    @Override
    public void onParsingComplete() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ParcerTask_.super.onParsingComplete();
            }
        });
    }

    @Override
    public void parseData(final UpdateInfo updateInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Any Throwable, including errors, is handed to the default uncaught exception
                // handler on the worker thread.
                try {
                    ParcerTask_.super.parseData(updateInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void deleteAllDataByCurrentLanguage(final int lang) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Same handling as parseData: failures go to the default uncaught exception
                // handler.
                try {
                    ParcerTask_.super.deleteAllDataByCurrentLanguage(lang);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

/*
 * Subclass that supplies the runtime wiring behind CheckUpdatesRequest's annotations. getInstance_
 * creates the REST client, takes the context as activity when it is a MainMenuActivity, then calls
 * initRestClient, in that order. checkForUpdate is rerouted onto BackgroundExecutor, and
 * sayActivityToUpdateDatabase is posted to a Handler on the main looper. As a result, the parent's
 * method bodies run on a worker thread and on the UI thread respectively.
 */
package ru.cynetro.ltcompany.restclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.mainmenu.MainMenuActivity;

public final class CheckUpdatesRequest_ extends CheckUpdatesRequest {
    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private CheckUpdatesRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CheckUpdatesRequest_ getInstance_(Context context) {
        return new CheckUpdatesRequest_(context);
    }

    private void init_() {
        ltRestClient = new LTRestClient_(context_);
        // Any other kind of context leaves activity null, and only a warning is logged.
        if (context_ instanceof MainMenuActivity) {
            activity = ((MainMenuActivity) context_);
        } else {
            Log.w("CheckUpdatesRequest_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext MainMenuActivity won't be populated");
        }
        initRestClient();
    }

    /**
     * Repeats the whole setup, so a new REST client is created and configured on each rebind.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void sayActivityToUpdateDatabase(final boolean isCompact, final float sizeMb) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CheckUpdatesRequest_.super.sayActivityToUpdateDatabase(isCompact, sizeMb);
            }
        });
    }

    @Override
    public void checkForUpdate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The parent body runs here, on the executor's worker thread.
                    CheckUpdatesRequest_.super.checkForUpdate();
                } catch (Throwable e) {
                    // Anything the parent body throws is handed to the default uncaught-exception
                    // handler instead of ending silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

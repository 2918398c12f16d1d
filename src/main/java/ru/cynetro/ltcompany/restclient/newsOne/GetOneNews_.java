/*
 * Subclass that wires the REST client and the activity from a Context and turns the annotated
 * calls into thread hops. getOneNews runs the parent's request on BackgroundExecutor, while
 * publishNews and newsUIError post the parent's UI code to the main looper. Instances come from
 * getInstance_, and rebind swaps the context later.
 */
package ru.cynetro.ltcompany.restclient.newsOne;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.news.ActivityNewsOne;
import ru.cynetro.ltcompany.restclient.LTRestClient_;

/**
 * класс для получения одной новости
 */
public final class GetOneNews_
    extends GetOneNews
{

    private Context context_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GetOneNews_(Context context) {
        context_ = context;
        init_();
    }

    public static GetOneNews_ getInstance_(Context context) {
        return new GetOneNews_(context);
    }

    private void init_() {
        ltRestClient = new LTRestClient_(context_);
        if (context_ instanceof ActivityNewsOne) {
            activity = ((ActivityNewsOne) context_);
        } else {
            Log.w("GetOneNews_", ("Due to Context class " +context_.getClass().getSimpleName())+", the @RootContext ActivityNewsOne won't be populated");
        }
    }

    /**
     * Re-runs init_, which creates a new REST client and resolves the activity again for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void publishNews(final ModelOneNews model) {
        handler_.post(new Runnable() {
            public void run() {
                GetOneNews_.super.publishNews(model);
            }
        });
    }

    public void newsUIError(final Exception e) {
        handler_.post(new Runnable() {
            public void run() {
                GetOneNews_.super.newsUIError(e);
            }
        });
    }

    public void getOneNews(final String key) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GetOneNews_.super.getOneNews(key);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}

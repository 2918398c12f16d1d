/*
 * Gives GetNews its threading: getNews is queued on a background executor. publishNews and
 * newsUIError are posted to a main-Looper Handler, so the ActivityNewsList callbacks run on the UI
 * thread. init_ creates a new LTRestClient_ and takes the Context as the activity only when it is
 * an ActivityNewsList. It calls no setup hook, so the client keeps the converter and interceptor
 * set in its constructor.
 */
package ru.cynetro.ltcompany.restclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.news.ActivityNewsList;

public final class GetNews_
  extends GetNews
{
  private Context context_;
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private GetNews_(Context context) {
    context_ = context;
    init_();
  }

  public static GetNews_ getInstance_(Context context) {
    return new GetNews_(context);
  }

  private void init_() {
    ltRestClient = new LTRestClient_(context_);
    if (context_ instanceof ActivityNewsList) {
      activity = (ActivityNewsList) context_;
    } else {
      Log.w("GetNews_", "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext ActivityNewsList won't be populated");
    }
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void publishNews(final ModelNews modelNews) {
    handler_.post(new Runnable() {


      public void run() {
        // The superclass version hands the page's data to activity.setNews.
        GetNews_.super.publishNews(modelNews);
      }
    }
    );
  }

  public void newsUIError(final Exception e) {
    handler_.post(new Runnable() {


      public void run() {
        GetNews_.super.newsUIError(e);
      }
    }
    );
  }

  public void getNews(final String pagination) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      public void execute() {
        try {
          GetNews_.super.getNews(pagination);
        } catch (Throwable e) {
          // Exceptions not caught inside getNews, including non-REST ones, end here in the default
          // uncaught-exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

}

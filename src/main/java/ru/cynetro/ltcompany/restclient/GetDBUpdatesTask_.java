/*
 * Runs GetDBUpdatesTask's getUpdates on a background executor and replays its result, error and
 * progress callbacks on the main thread. getInstance_ builds an instance from a Context. init_
 * then creates a new LTRestClient_, takes the Context as the activity only when it is an Activity,
 * and calls initRestClient; rebind repeats this for a new Context. The overridden callbacks post
 * the superclass versions to a main-Looper Handler, so they run on the UI thread in posting order.
 */
package ru.cynetro.ltcompany.restclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.restclient.model.UpdateInfo;

public final class GetDBUpdatesTask_
  extends GetDBUpdatesTask
{
  private Context context_;
  /**
   * Bound to the main Looper when the instance is built, so posted runnables run on the UI thread
   * whichever thread posts them.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private GetDBUpdatesTask_(Context context) {
    context_ = context;
    init_();
  }

  public static GetDBUpdatesTask_ getInstance_(Context context) {
    return new GetDBUpdatesTask_(context);
  }

  private void init_() {
    ltRestClient = new LTRestClient_(context_);
    if (context_ instanceof Activity) {
      activity = (Activity) context_;
    } else {
      Log.w("GetDBUpdatesTask_", "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated");
    }
    // Called last, so it sees the client assigned a few lines above.
    initRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void downloadingComplete(final UpdateInfo result) {
    handler_.post(new Runnable() {


      public void run() {
        GetDBUpdatesTask_.super.downloadingComplete(result);
      }
    }
    );
  }

  public void updateUIError(final Exception remoteError) {
    handler_.post(new Runnable() {


      public void run() {
        GetDBUpdatesTask_.super.updateUIError(remoteError);
      }
    }
    );
  }

  public void publishDownloadingProgress(final float currentSize, final float totalSize, final int percentDownloaded, final boolean isIntermediate) {
    handler_.post(new Runnable() {


      public void run() {
        GetDBUpdatesTask_.super.publishDownloadingProgress(currentSize, totalSize, percentDownloaded, isIntermediate);
      }
    }
    );
  }

  public void publishUnzippingProgress() {
    handler_.post(new Runnable() {


      public void run() {
        GetDBUpdatesTask_.super.publishUnzippingProgress();
      }
    }
    );
  }

  public void getUpdates(final boolean isCompact, final int lang, final String revisionId) {
    // Tasks that share the serial "download_serial" run one after another, not in parallel; the
    // delay is 0.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("download_id", 0, "download_serial") {


      public void execute() {
        try {
          GetDBUpdatesTask_.super.getUpdates(isCompact, lang, revisionId);
        } catch (Throwable e) {
          // Any Throwable from the download goes to the default uncaught-exception handler instead
          // of vanishing on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

}

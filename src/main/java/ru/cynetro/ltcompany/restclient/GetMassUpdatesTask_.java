/*
 * Runs getMassUpdates on a background executor and binds the REST client and the ActivitySettings
 * root context from a Context. init_ creates a new LTRestClient_ on every call. It leaves activity
 * unset with a warning when the Context is not an ActivitySettings. It then calls initRestClient
 * so the new client's RestTemplate is prepared through Utils.
 */
package ru.cynetro.ltcompany.restclient;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.settings.ActivitySettings;

public final class GetMassUpdatesTask_
  extends GetMassUpdatesTask
{
  private Context context_;

  private GetMassUpdatesTask_(Context context) {
    context_ = context;
    init_();
  }

  public static GetMassUpdatesTask_ getInstance_(Context context) {
    return new GetMassUpdatesTask_(context);
  }

  private void init_() {
    ltRestClient = new LTRestClient_(context_);
    if (context_ instanceof ActivitySettings) {
      activity = (ActivitySettings) context_;
    } else {
      Log.w("GetMassUpdatesTask_", "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext ActivitySettings won't be populated");
    }
    initRestClient();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void getMassUpdates() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      public void execute() {
        try {
          GetMassUpdatesTask_.super.getMassUpdates();
        } catch (Throwable e) {
          // Throwables that escape the task go to the default uncaught-exception handler of the
          // executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

}

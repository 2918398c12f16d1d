/*
 * Builds MyErrorHandler instances from a Context; init_ has nothing to set up, so getInstance_ and
 * rebind only store the Context.
 */
package ru.cynetro.ltcompany.restclient;

import android.content.Context;

public final class MyErrorHandler_
  extends MyErrorHandler
{
  private Context context_;

  private MyErrorHandler_(Context context) {
    context_ = context;
    init_();
  }

  public static MyErrorHandler_ getInstance_(Context context) {
    return new MyErrorHandler_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}

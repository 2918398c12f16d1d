/*
 * Generated bean subclass: getInstance_ builds a fresh instance around a context on each call, and
 * rebind later swaps that context and reruns the empty init_.
 */
package ru.cynetro.ltcompany;

import android.content.Context;

public final class MyBackgroundTask_
	extends MyBackgroundTask
{

	private Context context_;

	private MyBackgroundTask_(Context context) {
		context_ = context;
		init_();
	}

	public static MyBackgroundTask_ getInstance_(Context context) {
		return new MyBackgroundTask_(context);
	}

	private void init_() {
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}

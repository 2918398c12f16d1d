/*
 * Subclass that wires the REST client and the picker activity from a Context and moves
 * get3DModelsList onto BackgroundExecutor. Unlike GetOneNews_, it has no main-thread handler,
 * since nothing here is posted to the UI thread.
 */
package ru.cynetro.ltcompany.restclient.virtualreality;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import ru.cynetro.ltcompany.restclient.LTRestClient_;
import ru.cynetro.ltcompany.virtualconstructor.Activity3DLumsPicker;

public final class GetAvailable3DModelsListRequest_
		extends GetAvailable3DModelsListRequest {
	private Context context_;

	private GetAvailable3DModelsListRequest_(Context context) {
		context_ = context;
		init_();
	}

	public static GetAvailable3DModelsListRequest_ getInstance_(Context context) {
		return new GetAvailable3DModelsListRequest_(context);
	}

	private void init_() {
		ltRestClient = new LTRestClient_(context_);
		// Any other context only logs a warning and leaves activity unset.
		if (context_ instanceof Activity3DLumsPicker) {
			activity = ((Activity3DLumsPicker) context_);
		} else {
			Log.w("GetAvailable3DModelsListRequest_", ("Due to Context class " + context_.getClass().getSimpleName())
					+ ", the @RootContext Activity3DLumsPicker won't be populated");
		}
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void get3DModelsList() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					GetAvailable3DModelsListRequest_.super.get3DModelsList();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}

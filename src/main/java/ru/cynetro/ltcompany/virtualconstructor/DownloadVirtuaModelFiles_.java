/*
 * Binds DownloadVirtuaModelFiles to its activity and to real threads. getInstance_ builds a new
 * instance each time and takes the activity from the given context, and rebind swaps that context
 * later. The download method runs on BackgroundExecutor, and every callback is posted to the main
 * looper. As a result, the activity updates and sendError's flag change happen on the UI thread
 * after the posting call has returned.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

public final class DownloadVirtuaModelFiles_
		extends DownloadVirtuaModelFiles {

	// Handler to post code on the UI thread
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private Context context_;

	private DownloadVirtuaModelFiles_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Each call returns a new instance with its own cancel flag, so the same instance must be kept
	 * to cancel its run.
	 */
	public static DownloadVirtuaModelFiles_ getInstance_(Context context) {
		return new DownloadVirtuaModelFiles_(context);
	}

	private void init_() {
		// Any other context leaves activity as it was: null on the first bind, or the earlier
		// activity after a rebind.
		if (context_ instanceof Activity3DLumsPicker) {
			activity = ((Activity3DLumsPicker) context_);
		} else {
			Log.w("DownloadVirtuaModelFiles_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity3DLumsPicker won't be populated");
		}
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

    @Override
    public void sendProgress(final String generalMessage, final String currentMessage, final int percentage) {
        // The update is posted rather than run, so the background loop goes on without waiting for
        // the UI.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DownloadVirtuaModelFiles_.super.sendProgress(generalMessage, currentMessage, percentage);
            }
        });
    }

    @Override
    public void loadingCompleted(final String pathToLuminaire, final int totalStepsCount, final int totalAltSteps, final int currentStepCount, final int currentAltStep) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DownloadVirtuaModelFiles_.super.loadingCompleted(pathToLuminaire, totalStepsCount, totalAltSteps, currentStepCount, currentAltStep);
            }
        });
    }

    @Override
    public void sendCancelLoading() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DownloadVirtuaModelFiles_.super.sendCancelLoading();
            }
        });
    }

    @Override
    public void startLoading() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DownloadVirtuaModelFiles_.super.startLoading();
            }
        });
    }

    @Override
    public void sendError(final String error) {
        // The flag is only set once this runnable runs on the UI thread, so the background thread
        // may keep working for a while before it sees the cancel.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DownloadVirtuaModelFiles_.super.sendError(error);
            }
        });
    }

    @Override
	public void downloadFileAndSaveToFolder(final String urlString, final String itemKey, final long size, final int totalStepsCount, final int totalAltSteps, final int currentStepCount, final int currentAltStep) {
		// The task is created with an empty id, a zero delay and an empty serial, passed as they
		// stand.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					DownloadVirtuaModelFiles_.super.downloadFileAndSaveToFolder(urlString, itemKey, size, totalStepsCount, totalAltSteps, currentStepCount, currentAltStep);
				} catch (Throwable e) {
					// Any Throwable that escapes the pipeline goes to the default uncaught handler
					// instead of being lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

}

/* Stand-in for cwac-camera's CameraFragment (library not served): only the members this app calls. */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * A camera fragment whose camera sees a plain scene made in code: the upper two thirds WALL_COLOR,
 * the lower third FLOOR_COLOR. Its view previews the scene; takePicture hands the host, on the main
 * thread, a picture of the scene in the preview's aspect at twice the preview's size (as a camera
 * whose host picked a picture size matching the preview), or PICTURE_WIDTH x PICTURE_HEIGHT before
 * the preview is laid out. The camera has fixed focus: it reports autoFocusUnavailable when resumed.
 */
public class CameraFragment extends Fragment {

    public static final int PICTURE_WIDTH = 640;
    public static final int PICTURE_HEIGHT = 480;
    public static final int WALL_COLOR = 0xFFB0BEC5;
    public static final int FLOOR_COLOR = 0xFF8D6E63;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraHost host;
    private View preview;
    private final Runnable focusDone = new Runnable() {
        @Override
        public void run() {
            host.onAutoFocus(true, null);
        }
    };

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        return host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // the scene stretched to the view is the scene in the view's aspect
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(makePicture(PICTURE_WIDTH, PICTURE_HEIGHT));
        preview = view;
        return view;
    }

    /** The camera opens: it has no autofocus. */
    @Override
    public void onResume() {
        super.onResume();
        host.autoFocusUnavailable();
    }

    /** Focusing a fixed-focus camera ends at once, successfully (camera argument null). */
    public void autoFocus() {
        // cwac-camera asks the device camera to focus, and the host's onAutoFocus is called when
        // the camera finishes. This stub reports success on the next main-thread turn.
        handler.post(focusDone);
    }

    public void cancelAutoFocus() {
        handler.removeCallbacks(focusDone);
    }

    /**
     * This stub never uses a camera: it draws the scene and delivers it through the handler.
     * cwac-camera's fragment captures the picture with the device's camera instead.
     */
    public void takePicture(final PictureTransaction xact) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean laidOut = preview != null && preview.getWidth() > 0 && preview.getHeight() > 0;
                Bitmap picture = laidOut ? makePicture(preview.getWidth() * 2, preview.getHeight() * 2)
                        : makePicture(PICTURE_WIDTH, PICTURE_HEIGHT);
                if (xact.needBitmap) {
                    xact.host.saveImage(xact, picture);
                } else {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    xact.host.saveImage(xact, jpeg.toByteArray());
                }
            }
        });
    }

    private static Bitmap makePicture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(WALL_COLOR);
        Paint floor = new Paint();
        floor.setColor(FLOOR_COLOR);
        canvas.drawRect(0, height * 2 / 3, width, height, floor);
        return picture;
    }
}

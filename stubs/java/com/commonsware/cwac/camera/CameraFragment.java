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
 * A camera fragment whose camera is a plain picture made in code (PICTURE_WIDTH x PICTURE_HEIGHT:
 * the upper part WALL_COLOR, the lower part from FLOOR_TOP FLOOR_COLOR). Its view previews that
 * picture; takePicture hands a fresh copy to the host on the main thread. The camera has fixed
 * focus: it reports autoFocusUnavailable when resumed.
 */
public class CameraFragment extends Fragment {

    public static final int PICTURE_WIDTH = 640;
    public static final int PICTURE_HEIGHT = 480;
    public static final int FLOOR_TOP = 320;
    public static final int WALL_COLOR = 0xFFB0BEC5;
    public static final int FLOOR_COLOR = 0xFF8D6E63;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraHost host;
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
        ImageView preview = new ImageView(inflater.getContext());
        preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean fullBleed = host instanceof SimpleCameraHost && ((SimpleCameraHost) host).useFullBleedPreview;
        preview.setScaleType(fullBleed ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(makePicture());
        return preview;
    }

    /** The camera opens: it has no autofocus. */
    @Override
    public void onResume() {
        super.onResume();
        host.autoFocusUnavailable();
    }

    /** Focusing a fixed-focus camera ends at once, successfully (camera argument null). */
    public void autoFocus() {
        handler.post(focusDone);
    }

    public void cancelAutoFocus() {
        handler.removeCallbacks(focusDone);
    }

    public void takePicture(final PictureTransaction xact) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = makePicture();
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

    private static Bitmap makePicture() {
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(WALL_COLOR);
        Paint floor = new Paint();
        floor.setColor(FLOOR_COLOR);
        canvas.drawRect(0, FLOOR_TOP, PICTURE_WIDTH, PICTURE_HEIGHT, floor);
        return picture;
    }
}

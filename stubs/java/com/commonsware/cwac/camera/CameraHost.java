/* Stand-in for cwac-camera's CameraHost (library not served): only the members this app calls. */
package com.commonsware.cwac.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * What CameraFragment asks and tells about the camera and the pictures it takes.
 */
public interface CameraHost extends Camera.AutoFocusCallback {

    enum FailureReason {
        UNKNOWN
    }

    void saveImage(PictureTransaction xact, byte[] image);

    void saveImage(PictureTransaction xact, Bitmap bitmap);

    void autoFocusAvailable();

    void autoFocusUnavailable();

    void onCameraFail(FailureReason reason);
}

/* Stand-in for cwac-camera's CameraUtils (library not served): only the members this app calls. */
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public final class CameraUtils {

    private CameraUtils() {
    }

    /** The supported picture size with the most pixels. */
    public static Camera.Size getLargestPictureSize(CameraHost host, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            if (result == null || size.width * size.height > result.width * result.height) result = size;
        }
        return result;
    }

    /**
     * The supported preview size whose aspect ratio is closest to that of a width x height view
     * (sides swapped for a display turned by 90 or 270 degrees).
     */
    public static Camera.Size getBestAspectPreviewSize(int displayOrientation, int width, int height,
                                                       Camera.Parameters parameters) {
        double target = (displayOrientation == 90 || displayOrientation == 270)
                ? (double) height / width : (double) width / height;
        Camera.Size result = null;
        double best = Double.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            double diff = Math.abs((double) size.width / size.height - target);
            if (diff < best) {
                best = diff;
                result = size;
            }
        }
        return result;
    }
}

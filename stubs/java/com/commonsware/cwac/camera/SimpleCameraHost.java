/* Stand-in for cwac-camera's SimpleCameraHost (library not served): only the members this app calls. */
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A CameraHost with plain defaults; apps subclass it and override what they need.
 */
public class SimpleCameraHost implements CameraHost {

    boolean useFullBleedPreview = false;

    /**
     * This stub ignores the context. cwac-camera's SimpleCameraHost keeps it for saving and
     * scanning photos.
     */
    public SimpleCameraHost(Context context) {
    }

    public boolean useFrontFacingCamera() {
        return false;
    }

    public boolean useSingleShotMode() {
        return false;
    }

    /**
     * This stub's body is empty, so no photo is written. cwac-camera's SimpleCameraHost writes the
     * JPEG bytes to getPhotoPath() and, when scanSavedImage() is true, passes the file to the
     * media scanner.
     */
    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
    }

    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public void autoFocusUnavailable() {
    }

    @Override
    public void onCameraFail(CameraHost.FailureReason reason) {
        Log.e("SimpleCameraHost", "camera failed: " + reason);
    }

    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    public float maxPictureCleanupHeapUsage() {
        return 1.0f;
    }

    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        return CameraUtils.getLargestPictureSize(this, parameters);
    }

    public Camera.Size getPreviewSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
        return CameraUtils.getBestAspectPreviewSize(displayOrientation, width, height, parameters);
    }

    public Camera.Size getPreferredPreviewSizeForVideo(int displayOrientation, int width, int height,
                                                       Camera.Parameters parameters, Camera.Size deviceHint) {
        return deviceHint;
    }

    /**
     * A new file for a photo: public DCIM folder (made if missing), Photo_yyyyMMdd_HHmmss.jpg.
     */
    public File getPhotoPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return new File(dir, "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
    }

    /** Whether saved photos go to the media scanner. */
    public boolean scanSavedImage() {
        return true;
    }

    public static class Builder {

        private final SimpleCameraHost host;

        public Builder(SimpleCameraHost host) {
            this.host = host;
        }

        /**
         * true: the preview fills its whole view, cropped; false: the whole picture shows. The
         * stand-in's scene always takes the preview's aspect, so both look the same.
         */
        public Builder useFullBleedPreview(boolean useFullBleedPreview) {
            host.useFullBleedPreview = useFullBleedPreview;
            return this;
        }

        public SimpleCameraHost build() {
            return host;
        }
    }
}

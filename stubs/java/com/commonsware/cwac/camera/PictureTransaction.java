/* Stand-in for cwac-camera's PictureTransaction (library not served): only the members this app calls. */
package com.commonsware.cwac.camera;

/**
 * One takePicture request: whose host gets the picture and in which form.
 */
public class PictureTransaction {

    final CameraHost host;
    boolean needBitmap = false;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    /**
     * true: the host gets the picture as a Bitmap (saveImage(xact, Bitmap)); false: as JPEG bytes.
     */
    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }
}

/* Stand-in for image-chooser's ImageChooserManager (library not served): only the members this app calls. */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image with the system picker (ACTION_GET_CONTENT, image/*), started for
 * result with request code = type. submit turns the result into a local file: a file: Uri is handed
 * back as it is; other Uris (content:) are copied into the folder named folderName on external
 * storage. Thumbnails are not made.
 */
public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private File folder;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folder = new File(Environment.getExternalStorageDirectory(), folderName);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the picker. Returns the folder picked images are copied to; give it to reinitialize
     * after the activity is recreated.
     */
    public String choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
        return folder.getAbsolutePath();
    }

    /** Takes back the folder that choose returned. */
    public void reinitialize(String path) {
        if (path != null) folder = new File(path);
    }

    /** Turns the picker's result into onImageChosen (or onError), on the calling thread. */
    public void submit(int requestCode, Intent data) {
        // The listener is called synchronously here, while image-chooser processes the result and
        // calls the listener from a background thread.
        Uri uri = data == null ? null : data.getData();
        if (requestCode != type || uri == null) {
            listener.onError("No image was chosen");
            return;
        }
        if ("file".equals(uri.getScheme())) {
            listener.onImageChosen(new ChosenImage(new File(uri.getPath()).getAbsolutePath()));
            return;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            folder.mkdirs();
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
        } catch (IOException e) {
            listener.onError(e.getMessage());
        }
    }
}

/*
 * Overlays a pre-rendered luminaire image on the live camera preview, or on a chosen background
 * picture, and saves the combined result as a PNG file. A picker result passes a folder of frames
 * to initLuminaire, which builds a column-by-row grid of file paths. Swipes reported by the
 * ZoomableViewGroup then move through that grid, and setImage decodes the current frame. A shutter
 * click either composites onto the background view's drawing cache or captures a camera bitmap
 * through DemoCameraHost, and both routes end in proceedAndSavePicture. The fragment, its timer
 * task and the host callbacks share the autofocus and picture-lock flags, which set the order in
 * which autofocus and capture run.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Face;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraUtils;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.utils.Log;

/**
 * Camera fragment whose slide callbacks step the overlay through frames (columns) and positions
 * (rows).
 */
@EFragment
public class VirtualCameraFragment extends CameraFragment implements ZoomableViewGroup.OnSlideListener {

    @ViewById
    ImageView imageViewVirtSampleImageBackground;

    @ViewById
    ImageView imageViewVirtual;

    @ViewById
    ImageButton imageViewVirtTrash;

    @ViewById
    ZoomableViewGroup zoom;

    @ViewById
    ImageButton buttonVirtTranslations;

    @ViewById
    ImageButton buttonVirtTakePicture;

    @ViewById
    View viewVirtAddLuminaire;

    @ViewById
    TextView textViewVirtAddLamp;

    /**
     * imageColumn and imageRow index images[column][row]. The column wraps around when it passes
     * either end, and the row stops at the first and last row.
     */
    private int imageRow;
    private int imageColumn;

    /**
     * Set only by the host's autoFocusAvailable and autoFocusUnavailable callbacks.
     */
    boolean isAutofocusAvailable = false;
    /**
     * Marks an autofocus run that a shutter click started, so onAutoFocus knows it must take the
     * picture afterwards.
     */
    boolean isTakePictureClicked = false;
    /**
     * Ignores further shutter clicks until the finally block of proceedAndSavePicture clears this
     * flag.
     */
    boolean isTakePictureLocked = false;
    /**
     * While this is true and autofocus is available, takeSimplePicture does nothing, so a capture
     * waits for onAutoFocus.
     */
    boolean isAutofocusInProgress = false;

    /**
     * Null means no luminaire is loaded, and iniViews then shows the empty "add luminaire" state.
     */
    private String[][] images;
    /**
     * The defaults match the intent-extra defaults of 20 frames and 6 rows used in
     * onResultPickLuminaire.
     */
    private int maxColumn = 20;
    private int maxRow = 6;
    private Timer timerAutofocus;

    /**
     * Resource id of the last background chosen from the standard picker.
     */
    int backgroundId;

    /**
     * Null until getPreviewSize picks a preview size. While it is null, getPictureSize uses the
     * largest picture size.
     */
    private Size sizeOfPreview;

    public static final int REQ_PICK_LUMINAIRE = 1;
    public static final int REQ_PICK_IMAGE = 2;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The host is installed here in onCreate, before onCreateView builds the camera view from
        // it.
        SimpleCameraHost.Builder builder = new SimpleCameraHost.Builder(new DemoCameraHost(getActivity()));

        setHost(builder.useFullBleedPreview(true).build());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View cameraView = super.onCreateView(inflater, container, savedInstanceState);
        // The library's camera view is nested inside the R.id.camera container, so the overlay
        // views declared in the layout sit beside the preview.
        View results = inflater.inflate(R.layout.fragment_virtual_camera, container, false);
        ((ViewGroup) results.findViewById(R.id.camera)).addView(cameraView);
        return results;
    }

    @AfterViews
    void init() {
        iniViews();
    }

    void iniViews() {
        // In the empty state only the add prompt shows, and touch on the zoom group is turned off
        // and its position reset, so nothing can be dragged.
        if (images == null) {
            viewVirtAddLuminaire.setVisibility(View.VISIBLE);
            imageViewVirtual.setVisibility(View.GONE);
            imageViewVirtTrash.setVisibility(View.GONE);
            buttonVirtTakePicture.setVisibility(View.GONE);
            buttonVirtTranslations.setVisibility(View.GONE);
            textViewVirtAddLamp.setVisibility(View.VISIBLE);

            zoom.setZoomMode(false);
            zoom.setAnyToushEnabled(false);
            zoom.resetPosition();
        } else {
            imageViewVirtTrash.setVisibility(View.VISIBLE);
            buttonVirtTakePicture.setVisibility(View.VISIBLE);
            buttonVirtTranslations.setVisibility(View.VISIBLE);
            textViewVirtAddLamp.setVisibility(View.GONE);

            zoom.setAnyToushEnabled(true);
            zoom.setZoomMode(false);
            // Called after setZoomMode(false) so the mode icon and overlay background match the
            // mode that was just forced.
            initTranslationViewButton();
            // Resetting here keeps a drag or scale from the previous luminaire from carrying over
            // to the new one.
            zoom.resetPosition();

            viewVirtAddLuminaire.setVisibility(View.GONE);
            imageViewVirtual.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.viewVirtAddLuminaire)
    void onClickAddLuminaire() {
        Activity3DLumsPicker_.intent(this).startForResult(REQ_PICK_LUMINAIRE);
    }

    /**
     * Leaves all state unchanged if there is no files path. Otherwise it stores the start indices
     * and grid size before loading. If loading yields null, setImage draws nothing and iniViews
     * shows the empty state again.
     */
    private void initLuminaire(String pathToFolderWithImages, int frames, int rows, int frame, int position) {
        if (Utils.getPathWithFiles(getActivity()) == null) {
            Utils.showToast(getActivity(), getString(R.string.settingsPleaseMountSdCard));
            return;
        }
        imageColumn = frame;
        imageRow = position;
        maxColumn = frames;
        maxRow = rows;
        images = loadImagesToArray(pathToFolderWithImages, frames, rows);
        setImage();
        // The listener is attached only once a grid has been loaded. After a delete it stays
        // attached, but setImage ignores a null grid.
        zoom.setOnSlideListener(this);
        iniViews();
    }

    @OnActivityResult(REQ_PICK_LUMINAIRE)
    void onResultPickLuminaire(final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            initLuminaire(data.getStringExtra("path"), data.getIntExtra("frames", 20), data.getIntExtra("rows", 6),
                    data.getIntExtra("frame", 0), data.getIntExtra("row", 0));
        }
    }

    @OnActivityResult(REQ_PICK_IMAGE)
    void onResultPickImage(final int resultCode, Intent data) {
        // An OK result with no data switches back to the live camera by hiding the background
        // view.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Log.d("включили режим камеры");
                imageViewVirtSampleImageBackground.setImageBitmap(null);
                imageViewVirtSampleImageBackground.setVisibility(View.GONE);
                return;
            } else if (data != null && data.getExtras() != null) {
                int backgroundId = data.getExtras().getInt("backgroundId", 0);
                String filepath = data.getExtras().getString("filepath", null);
                // The view is made visible before the checks. If both extras are missing, it shows
                // whatever image it held before.
                imageViewVirtSampleImageBackground.setVisibility(View.VISIBLE);
                // A non-zero resource id takes precedence over a file path.
                if (backgroundId != 0) {
                    Log.d("backgroundId: " + backgroundId);
                    this.backgroundId = backgroundId;
                    imageViewVirtSampleImageBackground.setImageResource(backgroundId);
                } else if (filepath != null) {
                    Log.d("background path: " + filepath);
                    imageViewVirtSampleImageBackground.setImageURI(Uri.fromFile(new File(filepath)));
                }
                return;
            }
        }
    }

    @Click(R.id.buttonVirtChosePicture)
    void onChoosePictureClick() {
        ActivityStartndartImagesPicker_.intent(this).startForResult(REQ_PICK_IMAGE);
    }

    @Click(R.id.imageViewVirtTrash)
    void onDeleteLum() {
        // Clearing the grid makes iniViews switch to the empty state and turn off touch on the
        // zoom group.
        imageViewVirtual.setImageBitmap(null);
        images = null;
        iniViews();
    }

    @Click(R.id.buttonVirtTranslations)
    void onTranslationChangeModeClick() {
        // Toggles between move mode and rotate mode and refreshes the icon to match.
        zoom.setZoomMode(!zoom.isZoomMode());
        initTranslationViewButton();
    }

    @Click(R.id.buttonVirtTakePicture)
    void onTakePictureClick() {
        if (!isTakePictureLocked) {
            Log.d("take picture click");
            isTakePictureLocked = true;
            // A visible background means no camera capture is needed. Its drawing cache is
            // composited and saved at once, on the host's photo path, with media scanning.
            if (imageViewVirtSampleImageBackground.getVisibility() == View.VISIBLE) {

                imageViewVirtSampleImageBackground.setDrawingCacheEnabled(true);
                imageViewVirtSampleImageBackground.buildDrawingCache();
                Bitmap image = imageViewVirtSampleImageBackground.getDrawingCache();
                proceedAndSavePicture(image, ((DemoCameraHost) getHost()).getPhotoPath(), true);
            } else if (isAutofocusAvailable) {
                // Capture is deferred: the host's onAutoFocus sees this flag and calls
                // takeSimplePicture once focus completes.
                isTakePictureClicked = true;
                isAutofocusInProgress = true;
                autoFocus();
            } else {
                takeSimplePicture();
            }
        }
    }


    private void initTranslationViewButton() {
        // Zoom mode shows the rotation icon together with the translation frame, and the other
        // mode shows the opposite pair.
        if (zoom.isZoomMode()) {
            buttonVirtTranslations.setImageResource(R.drawable.virt_rotation);
            imageViewVirtual.setBackgroundResource(R.drawable.virt_backround_lum_translation);
        } else {
            buttonVirtTranslations.setImageResource(R.drawable.virt_directions);
            imageViewVirtual.setBackgroundResource(R.drawable.virt_backround_lum_rotation);
        }
    }

    void takeSimplePicture() {
        // Skips capture while an autofocus run is pending. onAutoFocus clears that flag before
        // calling here again.
        if (!isAutofocusAvailable || !isAutofocusInProgress) {
            PictureTransaction xact = new PictureTransaction(getHost());
            // Requesting a bitmap makes the host's saveImage(xact, Bitmap) overload receive the
            // shot.
            xact.needBitmap(true);
            takePicture(xact);
        }
    }

    /**
     * Метод генерации массива ссылок на изображения для дальнейшей "прокрутки в zoomablelayout"
     * @param folderPath - путь к папке с изображениями
     * @param columns - количество столбцов в матрице LxB
     * @param rows - количество строк в матрице LxB
     * @return массив путей к изображениям или null
     */
    private String[][] loadImagesToArray(String folderPath, int columns, int rows) {
        String[][] array = new String[columns][rows];

        File folder = new File(folderPath);
        // Returns null unless the folder holds exactly columns × rows entries. For example, 20
        // frames × 6 rows needs 120 files.
        if (!folder.exists()) {
            array = null;
        } else {
            File[] files = folder.listFiles();
            // Sorting by path name fixes the order in which the frames are placed in the grid.
            Arrays.sort(files);
            if (files.length != columns * rows) {
                array = null;
            } else {
                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        try {
                            // Files are taken row by row in name order, e.g. with 20 columns
                            // the cell [3][2] gets files[2 * 20 + 3] = files[43].
                            array[i][j] = files[j * columns + i].getAbsolutePath();
                        } catch (OutOfMemoryError p) {
                            array = null;
                            p.printStackTrace();
                            return array;
                        }
                    }
                }
            }
        }
        return array;
    }

    @Click(R.id.change_mode)
    void changeMode() {
        zoom.setZoomMode(!zoom.isZoomMode());
    }

    @Override
    public void onSlideRight() {
        // Wraps forward, e.g. with maxColumn 20 the column goes from 19 to 20 and then to 20 % 20
        // = 0.
        imageColumn++;
        if (imageColumn >= maxColumn) imageColumn = imageColumn % maxColumn;
        setImage();
    }

    @Override
    public void onSlideLeft() {
        imageColumn--;
        // Wraps backward from column 0 to maxColumn - 1, e.g. 19.
        if (imageColumn < 0) imageColumn = maxColumn - 1;
        setImage();
    }

    @Override
    public void onSlideTop() {
        // Row 0 stays at 0, but the current frame is still decoded and set again.
        if ((imageRow - 1) >= 0) imageRow--;
        setImage();
    }

    @Override
    public void onSlideBot() {
        if ((imageRow + 1) < maxRow) imageRow++;
        setImage();
    }

    /**
     * Decodes the frame from disk on the calling thread every time the indices change.
     */
    private void setImage() {
        if (images != null)
            imageViewVirtual.setImageBitmap(loadBitmapByPath(images[imageColumn][imageRow]));
    }

    private Bitmap loadBitmapByPath(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // BitmapFactory returns null for a file it cannot decode, which leaves the overlay empty.
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Uses the back camera, stays out of single-shot mode, and routes captured bitmaps into the
     * overlay compositor.
     */
    class DemoCameraHost extends SimpleCameraHost implements Camera.FaceDetectionListener {

        public DemoCameraHost(Context ctxt) {
            super(ctxt);
        }

        @Override
        public boolean useFrontFacingCamera() {
            return false;
        }

        @Override
        public boolean useSingleShotMode() {
            return false;
        }

        @Override
        public void saveImage(PictureTransaction xact, byte[] image) {

        }

        @Override
        public void saveImage(PictureTransaction xact, Bitmap bitmap) {
            // Camera shots go to the library's photo path, and media scanning follows the host's
            // own scanSavedImage setting.
            proceedAndSavePicture(bitmap, getPhotoPath(), scanSavedImage());
        }

        @Override
        public void autoFocusAvailable() {
            isAutofocusAvailable = true;
        }

        @Override
        public void autoFocusUnavailable() {
            isAutofocusAvailable = false;
        }

        @Override
        public void onCameraFail(CameraHost.FailureReason reason) {
            super.onCameraFail(reason);
            Toast.makeText(getActivity(), "Sorry, but you cannot use the camera now!", Toast.LENGTH_LONG).show();
        }

        @Override
        public Parameters adjustPreviewParameters(Parameters parameters) {
            return (super.adjustPreviewParameters(parameters));
        }

        @SuppressLint("NewApi")
        @Override
        public void onFaceDetection(Face[] faces, Camera camera) {
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The flag is cleared first so that takeSimplePicture below is not skipped. Focus runs
            // started by the timer end here without taking a picture.
            isAutofocusInProgress = false;
            if (isTakePictureClicked) {
                super.onAutoFocus(success, camera);
                isTakePictureClicked = false;
                takeSimplePicture();
            }
        }

        @Override
        public float maxPictureCleanupHeapUsage() {
            return 1;
        }

        @SuppressWarnings("SuspiciousMethodCalls")
        @Override
        public Size getPictureSize(PictureTransaction xact, Parameters parameters) {
            Size result = null;
            List<Size> sizes = parameters.getSupportedPictureSizes();
            if (sizeOfPreview != null) {
                for (Size size : sizes) {
                    if (size.width == sizeOfPreview.width * 2 && size.height == sizeOfPreview.height * 2) {
                        result = size;
                    }
                }

                for (Size size : sizes) {
                    if (size.width >= sizeOfPreview.width && size.height >= sizeOfPreview.height && (float) size.width / (float) size.height == (float) sizeOfPreview.width / (float) sizeOfPreview.height) {
                        result = size;
                    }
                }
            }

            if (result == null) {
                // Used when no preview size is known yet or when no size matched.
                result = CameraUtils.getLargestPictureSize(this, parameters);
            }

            return (result);
        }

        @Override
        public Size getPreviewSize(int displayOrientation, int width,
                                   int height, Parameters parameters) {
            Size result = CameraUtils.getBestAspectPreviewSize(displayOrientation, width, height, parameters);
            // Stores the chosen preview size so that getPictureSize can match it.
            sizeOfPreview = result;
            return result;
        }

        @Override
        public File getPhotoPath() {
            return super.getPhotoPath();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public Size getPreferredPreviewSizeForVideo(int displayOrientation, int width, int height, Camera.Parameters parameters, Size deviceHint) {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any earlier timer before creating a new one, so only one autofocus loop runs.
        if (timerAutofocus != null) timerAutofocus.cancel();
        timerAutofocus = new Timer();
        // Starts immediately and repeats every 10000 ms on the timer's own thread, restarting
        // autofocus whenever it is available.
        timerAutofocus.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (isAutofocusAvailable) {
                        cancelAutoFocus();
                        isAutofocusInProgress = true;
                        autoFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerAutofocus != null) timerAutofocus.cancel();
        // A focus callback may never arrive after pause, and a stale flag would make
        // takeSimplePicture skip the next capture.
        isAutofocusInProgress = false;
    }

    /**
     * Draws the current luminaire onto image at the size and offset the user set in the zoom
     * group, then writes the result as PNG to photo.
     */
    private void proceedAndSavePicture(Bitmap image, final File photo, boolean scanSavedImage) {
        FileOutputStream out = null;
        try {
            //read & mount image
            Bitmap result = image;
            if (!result.isMutable()) {
                // Canvas needs a mutable bitmap, so an immutable source is first copied.
                result = result.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


            // Assumes the overlay drawable is the BitmapDrawable set by setImage.
            Bitmap from = ((BitmapDrawable) imageViewVirtual.getDrawable()).getBitmap();
            float k = (float) imageViewVirtual.getWidth() / from.getWidth();
            float w = from.getWidth() * k;
            float h = from.getHeight() * k;
            // k fits the frame to the overlay view's width, and k1 converts zoom-view pixels to
            // output pixels. For example, a 1080-pixel frame in a 540-pixel view gives k = 0.5 and
            // w = 540. A 1080-pixel zoom view over a 2160-pixel output gives k1 = 0.5. At scale
            // 1.5, w becomes 1620, and a posX of 100 becomes x = 200, so the left edge lands at
            // 1080 + 200 − 810 = 470.
            float k1 = (float) zoom.getMeasuredWidth() / (float) result.getWidth();
            w = w / k1 * zoom.getmScaleFactor();
            h = h / k1 * zoom.getmScaleFactor();
            float x = zoom.getmPosX();
            float y = zoom.getmPosY();

            x /= k1;
            y /= k1;

            Log.d("sacle: " + zoom.getmScaleFactor());

            from = Bitmap.createScaledBitmap(from, (int) w, (int) h, true);
            canvas.drawBitmap(from,
                    result.getWidth() / 2 + x - w / 2.0F, result.getHeight() / 2 + y - h / 2.0F, paint);
            //save result
            if (photo.exists()) {
                //noinspection ResultOfMethodCallIgnored
                photo.delete();
            }
            try {
                out = new FileOutputStream(photo.getAbsoluteFile());
                result.compress(Bitmap.CompressFormat.PNG, 100, out);

                // This may run on a camera callback thread, so toasts are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Utils.showToast(getActivity(),
                                    getString(R.string.virtPhotoSaved) + " " + photo.getCanonicalPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (scanSavedImage) {
                    // Registers the saved PNG with the media store so that gallery apps can list
                    // it.
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[]{photo.getPath()}, new String[]{"image/png"},
                            null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(getActivity(), getString(R.string.virtCannotSaveImageError));
                    }
                });
            }
        } finally {
            // The lock is released on every exit, including when compositing throws, because the
            // outer try has no catch and the exception leaves after this block.
            isTakePictureLocked = false;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(getActivity(), getString(R.string.virtCannotSaveImageError));
                        }
                    });
                }
            }
        }
    }

}

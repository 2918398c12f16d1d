/*
 * Robolectric tests drive the virtual constructor end to end. A luminaire model arrives as a
 * folder of per-frame images and is shown over the camera. Drags step it through frames and rows,
 * or move it and pinch-zoom it in zoom mode. The saved picture is then checked pixel by pixel
 * against the on-screen geometry. The synthetic frames from writeFrames carry a colour that
 * encodes their frame and row, so shownColour tells which frame is current. Other tests cover the
 * background picker, the playground screen, the backend download with alpha masking, cancel and
 * broken-archive paths, and ImageZoomView's limits. Background work posts to the paused main
 * looper, so settle or waitFor must run before each check. Some tests swap BackgroundExecutor for
 * a single-thread executor so they can wait for queued work.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.camera.CameraFragment;
import com.sun.net.httpserver.HttpServer;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ActivityPlayGround_;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Virtual3DModel;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Bitmap pixels, PNG encoding and decoding, and Canvas drawing produce real
 * pixel values, which every colour and bounding-box assertion here reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualConstructorTest {

    /**
     * FRAMES and ROWS give the model's grid of images, and FRAME_W by FRAME_H is each frame's
     * pixel size. pickLuminaire always reports FRAMES and ROWS, whatever writeFrames actually
     * wrote.
     */
    static final int FRAMES = 4, ROWS = 2, FRAME_W = 40, FRAME_H = 20;

    /** The camera screen as the main menu opens it, with its fragment in place. */
    static ActivityVirtualConstructor_ openConstructor() {
        // setup() runs create, start and resume. settle then runs what those steps posted, such as
        // fragment transactions, before the caller looks up views.
        ActivityVirtualConstructor_ activity = Robolectric.buildActivity(ActivityVirtualConstructor_.class,
                ActivityVirtualConstructor_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // Advances the paused main looper's clock by 100 ms and runs every task that falls due.
        // Anything posted with a longer delay stays pending until a later call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Colour of frame f of row r (frames are plain: left half transparent, right half this colour). */
    static int colour(int f, int r) {
        // Example: colour(1, 1) = rgb(30, 70, 192). For the sizes used here (up to 20 frames and 6
        // rows) red reaches at most 210 and green at most 190. Every colour therefore stays a
        // distinct, valid opaque value, so one sampled pixel identifies the frame.
        return Color.rgb(20 + f * 10, 40 + r * 30, 0xC0);
    }

    /** Alpha-masked frames as the picker leaves them, named in row-by-row order. */
    static File writeFrames(File dir, int frames, int rows) throws IOException {
        // Passes when the folder already exists or mkdirs creates it, so a folder that can't be
        // made fails here rather than at the first write.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        for (int r = 0; r < rows; r++) {
            for (int f = 0; f < frames; f++) {
                // Each frame starts fully transparent, and only columns 20 to 39 of 40 get the
                // colour. This gives a transparent left half and an opaque right half, which the
                // picture checks later tell apart.
                Bitmap b = Bitmap.createBitmap(FRAME_W, FRAME_H, Bitmap.Config.ARGB_8888);
                b.eraseColor(Color.TRANSPARENT);
                for (int x = FRAME_W / 2; x < FRAME_W; x++) {
                    for (int y = 0; y < FRAME_H; y++) b.setPixel(x, y, colour(f, r));
                }
                // Names such as r1_f03.png. The two-digit frame number keeps a sorted listing in
                // frame order within each row.
                FileOutputStream out = new FileOutputStream(new File(dir, String.format("r%d_f%02d.png", r, f)));
                // PNG keeps the alpha channel that the transparent half depends on; the quality
                // argument has no effect for this lossless format.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        }
        return dir;
    }

    /** Hands the fragment's "add luminaire" request the picker's result for frames in dir, starting at frame and row. */
    static void pickLuminaire(Activity activity, File dir, int frame, int row) {
        // The click makes the screen start Activity3DLumsPicker_ for a result. That picker never
        // runs; the test checks the request and answers it with the extras the picker returns:
        // folder path, frame and row counts, and the starting frame and row.
        activity.findViewById(R.id.viewVirtAddLuminaire).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity3DLumsPicker_.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("path", dir.getAbsolutePath())
                .putExtra("frames", FRAMES).putExtra("rows", ROWS).putExtra("frame", frame).putExtra("row", row));
        settle();
    }

    static int shownColour(Activity activity) {
        ImageView frame = (ImageView) activity.findViewById(R.id.imageViewVirtual);
        // Samples the current bitmap itself, not the screen, at (30, 10), which lies inside the
        // opaque right half. View translation and scale therefore don't affect the result, and the
        // pixel equals colour(f, r) of the frame on show.
        return ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(FRAME_W * 3 / 4, FRAME_H / 2);
    }

    /** One finger from (x0, y0) to (x1, y1). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // The whole displacement arrives in a single MOVE between DOWN and UP, with events 10 ms
        // apart sharing one down time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Two fingers on one line spreading from (a0, b0) to (a1, b1). */
    static void pinch(View view, float y, float a0, float b0, float a1, float b1) {
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone. Pointer index 1 is then shifted into the action bits,
        // so POINTER_DOWN and later POINTER_UP refer to the second finger.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a0, y, 0));
        view.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, a0, b0));
        // Four moves interpolate both fingers linearly. With a0=70, a1=30, b0=250, b1=290, the i=2
        // step puts them at 50 and 270, so their gap grows from 180 through 220 to 260.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(twoFingers(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, y, a0 + (a1 - a0) * i / 4, b0 + (b1 - b0) * i / 4));
        }
        view.dispatchTouchEvent(twoFingers(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, a1, b1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, a1, y, 0));
    }

    static MotionEvent twoFingers(long down, long t, int action, float y, float a, float b) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? a : b;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Both pointers are reported in every event, with meta and button state 0, precisions 1,
        // and device, edge flags, source and flags 0.
        return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static Bitmap savedPicture() {
        // Exactly one path must have been handed to the media scanner, so each test may save only
        // one picture before calling this. The latest toast must end with that same path.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(path));
        // decodeFile gives null for a missing or unreadable file, so assertNotNull turns a bad
        // save into a clear failure.
        Bitmap picture = BitmapFactory.decodeFile(path);
        assertNotNull(picture);
        return picture;
    }

    @Test
    public void luminaireOverCameraTurnsMovesZoomsAndIsSavedWhereShown() throws IOException {
        // Before any pick, the camera container holds its one fragment, the add button shows and
        // the shutter stays hidden.
        ActivityVirtualConstructor_ activity = openConstructor();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.camera)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewVirtAddLuminaire).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonVirtTakePicture).getVisibility());

        // Starts the model at frame 1, row 1, which the next assertion reads back as colour(1, 1).
        pickLuminaire(activity, writeFrames(new File(RuntimeEnvironment.getApplication().getFilesDir(), "model"), FRAMES, ROWS), 1, 1);
        ZoomableViewGroup zoom = (ZoomableViewGroup) activity.findViewById(R.id.zoom);
        View frame = activity.findViewById(R.id.imageViewVirtual);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Once a model is on screen, the add button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.viewVirtAddLuminaire).getVisibility());
        // the model's own start frame and row
        assertEquals(colour(1, 1), shownColour(activity));

        // turning: a slide up, right and down, then three left ones wrap to the last frame
        float step = 30 * activity.getResources().getDisplayMetrics().density;
        // Trace from (frame 1, row 1): the upward slide goes to row 0 and the rightward one to
        // frame 2, giving colour(2, 0). The slide length is 30 dp, scaled by density into pixels.
        drag(zoom, 100, 100, 100, 100 - step);
        drag(zoom, 100, 100, 100 + step, 100);
        assertEquals(colour(2, 0), shownColour(activity));
        // A downward slide goes back from row 0 to row 1, giving colour(2, 1).
        drag(zoom, 100, 100, 100, 100 + step);
        assertEquals(colour(2, 1), shownColour(activity));
        // Three leftward slides step frames 2, 1, 0 and then wrap to FRAMES - 1 = 3.
        drag(zoom, 100, 100, 100 - step, 100);
        drag(zoom, 100, 100, 100 - step, 100);
        drag(zoom, 100, 100, 100 - step, 100);
        assertEquals(colour(FRAMES - 1, 1), shownColour(activity));

        // the mode view and the mode button both switch to moving/zooming
        activity.findViewById(R.id.change_mode).performClick();
        // The first click on the mode view turns zoom mode on.
        assertTrue(zoom.isZoomMode());
        // This second click turns zoom mode off again, so only the translations button can have
        // turned it back on for the next assertion.
        activity.findViewById(R.id.change_mode).performClick();
        activity.findViewById(R.id.buttonVirtTranslations).performClick();
        assertTrue(zoom.isZoomMode());
        // In zoom mode a drag of (+20, -20) moves the frame by exactly those pixels instead of
        // turning it.
        drag(zoom, 100, 100, 120, 80);
        assertEquals(20f, frame.getTranslationX(), 0.01f);
        assertEquals(-20f, frame.getTranslationY(), 0.01f);
        // The finger gap grows from 180 to 260, a ratio of about 1.44; the assertion only asks for
        // more than 1.1.
        pinch(zoom, 150, 70, 250, 30, 290);
        assertTrue(frame.getScaleX() > 1.1f);
        // Moving and zooming leave the shown frame unchanged.
        assertEquals(colour(FRAMES - 1, 1), shownColour(activity));

        activity.findViewById(R.id.buttonVirtTakePicture).performClick();
        settle();
        Bitmap picture = savedPicture();
        // The camera picture is twice the zoom view's width, so every screen coordinate below is
        // doubled.
        assertEquals(2 * zoom.getWidth(), picture.getWidth());
        // the model's opaque half lies in the picture where it is on screen (picture = 2 x screen)
        float cx = 2 * (frame.getLeft() + frame.getWidth() / 2f + frame.getTranslationX());
        float cy = 2 * (frame.getTop() + frame.getHeight() / 2f + frame.getTranslationY());
        float w = 2 * frame.getWidth() * frame.getScaleX(), h = 2 * frame.getHeight() * frame.getScaleY();
        int model = colour(FRAMES - 1, 1);
        // Bounding box of pixels that exactly match the model colour. Minimums start at the size
        // and maximums at -1, so a picture without the model fails the edge assertions.
        int minX = picture.getWidth(), maxX = -1, minY = picture.getHeight(), maxY = -1;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.getPixel(x, y) == model) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        // the frame's edge column is smoothed over one scaled source pixel
        assertEquals(cx + w / FRAME_W / 2, minX, 3);
        // The right edge is the scaled half-width from the centre. Top and bottom are half the
        // scaled height away, because the colour fills the full frame height.
        assertEquals(cx + w / 2, maxX, 3);
        assertEquals(cy - h / 2, minY, 3);
        assertEquals(cy + h / 2, maxY, 3);
        // the transparent half shows the camera's wall, as does the corner
        assertEquals(CameraFragment.WALL_COLOR, picture.getPixel((int) (cx - w / 4), (int) (cy - h / 4)));
        assertEquals(CameraFragment.WALL_COLOR, picture.getPixel(2, 2));

        activity.findViewById(R.id.imageViewVirtTrash).performClick();
        // Trashing the model brings back the add button and hides the frame.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewVirtAddLuminaire).getVisibility());
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void sampleOrGalleryBackgroundReplacesCameraInThePicture() throws IOException {
        ActivityVirtualConstructor_ activity = openConstructor();
        // This time the model starts at frame 0, row 0.
        pickLuminaire(activity, writeFrames(new File(RuntimeEnvironment.getApplication().getFilesDir(), "model"), FRAMES, ROWS), 0, 0);
        ImageView background = (ImageView) activity.findViewById(R.id.imageViewVirtSampleImageBackground);

        // a sample picture
        Intent result = chooseBackground(activity, new PickerAction() {
            public void on(ActivityStartndartImagesPicker_ picker) {
                GridView grid = (GridView) picker.findViewById(android.R.id.list);
                // The sample grid holds 12 pictures. Position 1 must come back as
                // R.drawable.sample002 in the backgroundId extra.
                assertEquals(12, grid.getAdapter().getCount());
                grid.performItemClick(grid.getChildAt(1), 1, 1);
            }
        });
        assertEquals(R.drawable.sample002, result.getIntExtra("backgroundId", 0));
        assertEquals(View.VISIBLE, background.getVisibility());

        // the camera again
        result = chooseBackground(activity, new PickerAction() {
            public void on(ActivityStartndartImagesPicker_ picker) {
                // This button returns to the camera with a null result intent, which
                // chooseBackground still accepts because the result code is RESULT_OK. The
                // background view then hides.
                picker.findViewById(R.id.button).performClick();
            }
        });
        assertEquals(null, result);
        assertEquals(View.GONE, background.getVisibility());

        // a gallery picture: the gallery hands back a content Uri of a green image
        final int green = 0xFF2E7D32;
        result = chooseBackground(activity, new PickerAction() {
            public void on(ActivityStartndartImagesPicker_ picker) {
                // This button asks the system for content with ACTION_GET_CONTENT. The test
                // answers with a content Uri whose stream it registers on the shadow resolver: a
                // 120 by 90 PNG filled with green.
                picker.findViewById(R.id.button1).performClick();
                ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
                assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
                Bitmap image = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
                image.eraseColor(green);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                Uri uri = Uri.parse("content://media/external/images/media/7");
                shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
                shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
                settle();
            }
        });
        // The picker returns the gallery image as a file, named in the filepath extra, which must
        // exist.
        assertTrue(new File(result.getStringExtra("filepath")).isFile());
        assertEquals(View.VISIBLE, background.getVisibility());

        activity.findViewById(R.id.buttonVirtTakePicture).performClick();
        settle();
        Bitmap picture = savedPicture();
        // With a background picture, the saved picture matches the background view's width instead
        // of being twice the screen. Screen coordinates are used below without scaling.
        assertEquals(background.getWidth(), picture.getWidth());
        assertEquals(green, picture.getPixel(2, 2));
        View frame = activity.findViewById(R.id.imageViewVirtual);
        // The model's right half shows colour(0, 0). Its transparent left half shows the green
        // background, as does the corner.
        assertEquals(colour(0, 0), picture.getPixel(frame.getLeft() + frame.getWidth() * 3 / 4, frame.getTop() + frame.getHeight() / 2));
        assertEquals(green, picture.getPixel(frame.getLeft() + frame.getWidth() / 4, frame.getTop() + frame.getHeight() / 2));
    }

    @Test
    public void playgroundShowsModelFramesTurnsAndSwitchesMode() throws IOException {
        // model 000000005 where the constructor saves its models
        writeFrames(new File(Utils.getPathWithFiles(RuntimeEnvironment.getApplication()), "virtual/alphed/000000005"), 20, 6);
        ActivityPlayGround_ activity = Robolectric.buildActivity(ActivityPlayGround_.class).setup().get();
        settle();
        // The playground starts at frame 0, row 0.
        assertEquals(colour(0, 0), shownColour(activity));
        View zoom = activity.findViewById(R.id.zoom);
        View frame = activity.findViewById(R.id.imageViewVirtual);
        float step = 30 * activity.getResources().getDisplayMetrics().density;
        // A leftward slide wraps frame 0 to frame 19, and a downward one moves to row 1, giving
        // colour(19, 1).
        drag(zoom, 100, 100, 100 - step, 100);
        drag(zoom, 100, 100, 100, 100 + step);
        assertEquals(colour(19, 1), shownColour(activity));

        activity.findViewById(R.id.change_mode).performClick();
        // After the mode switch the same leftward slide moves the frame by -step and leaves the
        // frame and row alone.
        drag(zoom, 100, 100, 100 - step, 100);
        assertEquals(-step, frame.getTranslationX(), 0.01f);
        assertEquals(colour(19, 1), shownColour(activity));
    }

    @Test
    public void backendModelIsListedPreparedAlphaMaskedAndPhotographedOverTheCamera() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityVirtualConstructor_ activity = openConstructor();
        activity.findViewById(R.id.viewVirtAddLuminaire).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the intent the constructor started, so it gets the same extras
        // a real launch would.
        final Activity3DLumsPicker_ picker = Robolectric.buildActivity(Activity3DLumsPicker_.class, request.intent).setup().get();

        // the list from /d3d/list, stored in the database
        final GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The list loads on background threads and posts back. waitFor keeps the looper running
        // until the single model's cell exists.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("OPL ECO 595", ((TextView) grid.getChildAt(0).findViewById(R.id.textViewSmallFamiliTitle)).getText().toString());
        assertEquals("Recessed panel", ((TextView) grid.getChildAt(0).findViewById(R.id.textViewSmallFamilyDescription)).getText().toString());
        // The listed model is stored with key 000000001, 4 frames and 2 rows.
        assertEquals(1, Virtual3DModel.count(Virtual3DModel.class, "KEY = ? AND FRAMES = 4 AND ROWS = 2", new String[]{"000000001"}));

        // the pick: download, unpack and masks, step by step in the progress dialog
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Set<String> messages = new HashSet<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The download posts its progress steps to the main looper. Running those tasks one at a
        // time lets the test read the dialog's message after each task; a plain settle would skip
        // the intermediate texts. The loop sleeps 5 ms while idle and stops when the picker
        // finishes or after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !picker.isFinishing() && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                if (progressDialog(picker) != null) messages.add(progressDialog(picker).textViewMessage.getText().toString());
            }
        }
        // Both step messages must have appeared, in any order; on failure the collected set is
        // printed.
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList(picker.getString(R.string.virtDownloadingFiles),
                picker.getString(R.string.virtPreparingImagesDialog))));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        File alphed = new File(Utils.getPathWithFiles(picker), "virtual/alphed/000000001");
        // The result points at the alpha-masked folder and reports 4 frames and 2 rows.
        assertEquals(alphed.getAbsolutePath(), result.getStringExtra("path"));
        assertEquals(4, result.getIntExtra("frames", 0));
        assertEquals(2, result.getIntExtra("rows", 0));
        // The downloaded archive's folder is gone once unpacking is done.
        assertFalse(new File(Utils.getPathWithFiles(picker), "virtual/zip").exists());
        // each stored frame is its colour picture where the mask is white, transparent elsewhere
        File data = new File(System.getProperty("backend.data"), "d3d/000000001/frames");
        String[] stored = alphed.list();
        // Sorting fixes stored[0], whose colour pixels supply the model colour searched for later.
        Arrays.sort(stored);
        // 4 frames times 2 rows gives 8 stored images.
        assertEquals(8, stored.length);
        int model = 0;
        for (String name : stored) {
            Bitmap frame = BitmapFactory.decodeFile(new File(alphed, name).getPath());
            Bitmap colour = BitmapFactory.decodeFile(new File(data, name.replace("m.png", "c.png")).getPath());
            Bitmap mask = BitmapFactory.decodeFile(new File(data, name).getPath());
            for (int y = 0; y < frame.getHeight(); y++) {
                for (int x = 0; x < frame.getWidth(); x++) {
                    // A white mask pixel keeps the colour pixel; anything else must be fully
                    // transparent. model ends up as the last shown colour pixel of the first file
                    // in scan order.
                    boolean shown = mask.getPixel(x, y) == Color.WHITE;
                    assertEquals(name + " " + x + "," + y, shown ? colour.getPixel(x, y) : Color.TRANSPARENT, frame.getPixel(x, y));
                    if (shown && name.equals(stored[0])) model = colour.getPixel(x, y);
                }
            }
        }

        // the model over the camera picture
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The picker's real result is forwarded to the constructor, which then shows the model
        // over the camera.
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewVirtual).getVisibility());
        activity.findViewById(R.id.buttonVirtTakePicture).performClick();
        settle();
        Bitmap picture = savedPicture();
        // The corner shows the camera's wall colour. More than 1000 pixels must exactly match the
        // model colour taken from the first stored frame.
        assertEquals(CameraFragment.WALL_COLOR, picture.getPixel(2, 2));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int modelPixels = 0;
        for (int pixel : pixels) if (pixel == model) modelPixels++;
        assertTrue(modelPixels > 1000);
    }

    @Test
    public void cancelInTheProgressDialogStopsTheModelDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a model whose archive comes half and then waits
        final CountDownLatch rest = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which the model's URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.zip", exchange -> {
            // The response promises 8192 bytes but sends and flushes only 4096. The client can
            // report progress, then waits up to 20 seconds for the latch before the rest arrives.
            exchange.sendResponseHeaders(200, 8192);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[4096]);
            body.flush();
            try {
                rest.await(20, TimeUnit.SECONDS);
                body.write(new byte[4096]);
                body.close();
            } catch (Exception ignored) {
            }
        });
        server.start();
        // A single-thread executor runs queued tasks in order. Later, submitting an empty task and
        // waiting for it means the download task has finished; the default executor is restored in
        // finally.
        ExecutorService background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        try {
            Virtual3DModel model = new Virtual3DModel();
            model.setKey("000000009");
            model.setTitle("Slow model");
            model.setExtendedtitle("slow");
            model.setPhoto("/d3d/000000009.png");
            model.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/m.zip");
            // The stored size equals the length the server declares.
            model.setSize(8192);
            final Activity3DLumsPicker_ picker = pickOnlyModel(model);
            // The percentage view showing means the download has started reporting progress. The
            // cancel block must be visible by then.
            waitFor(() -> progressDialog(picker) != null && progressDialog(picker).textViewPercentage.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, progressDialog(picker).viewCancelBlock.getVisibility());

            // Cancel is tapped first; only then is the rest of the body released.
            progressDialog(picker).viewCancelBlock.performClick();
            rest.countDown();
            background.submit(() -> { }).get(20, TimeUnit.SECONDS);
            settle();
            // After cancelling, the picker stays open, the dialog is gone and no alpha-masked
            // folder exists for the model.
            assertFalse(picker.isFinishing());
            assertEquals(null, progressDialog(picker));
            assertFalse(new File(Utils.getPathWithFiles(picker), "virtual/alphed/000000009").exists());
        } finally {
            // Counting down again in finally releases the server's handler if the test failed
            // before the earlier countdown; a latch already at zero is unaffected.
            rest.countDown();
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            background.shutdownNow();
            server.stop(0);
        }
    }

    @Test
    public void brokenModelArchiveEndsInAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an archive that breaks off inside its first entry
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        // A single entry of 8192 random bytes from a fixed seed. Random data barely compresses, so
        // cutting the archive in half lands inside this entry's data, and the seed keeps the bytes
        // the same on every run.
        entries.putNextEntry(new ZipEntry("r0f0c.png"));
        byte[] data = new byte[8192];
        new Random(1).nextBytes(data);
        entries.write(data);
        entries.close();
        final byte[] half = Arrays.copyOf(zip.toByteArray(), zip.size() / 2);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.zip", exchange -> {
            // The declared length matches the half that is sent, so the HTTP transfer itself
            // completes and only the archive is broken.
            exchange.sendResponseHeaders(200, half.length);
            exchange.getResponseBody().write(half);
            exchange.close();
        });
        server.start();
        ExecutorService background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        try {
            Virtual3DModel model = new Virtual3DModel();
            model.setKey("000000008");
            model.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/m.zip");
            model.setSize(half.length);
            Activity3DLumsPicker_ picker = pickOnlyModel(model);
            background.submit(() -> { }).get(20, TimeUnit.SECONDS);
            settle();
            // A broken archive shows the cannot-unzip toast, closes the dialog and keeps the
            // picker open.
            assertEquals(picker.getString(R.string.virtCannotUnzipFiles), ShadowToast.getTextOfLatestToast());
            assertEquals(null, progressDialog(picker));
            assertFalse(picker.isFinishing());
            // the broken archive and its half-written entry are closed again
            assertEquals(0, Backend.openFilesIn(Utils.getPathWithFiles(picker)));
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            background.shutdownNow();
            server.stop(0);
        }
    }

    @Test
    public void zoomViewKeepsTheImageWithinItsLimits() {
        // at scale one a leftward drag leaves the image in place
        ImageZoomView view = redZoomView();
        // At scale one a drag 50 pixels left still leaves red at x = 90, so the image has not
        // shifted left.
        drag(view, 60, 50, 10, 50);
        assertEquals(Color.RED, drawnPixel(view, 90, 50));
        // zoomed and moved a little, it is not snapped to its far corner
        view = redZoomView();
        // After the pinch's zoom and small shift, the bottom-left pixel (10, 95) is still red.
        pinch(view, 50, 70, 250, 30, 290);
        assertEquals(Color.RED, drawnPixel(view, 10, 95));
    }

    /** Saves the model, the only one in the picker's grid, with the test frames and rows, and taps it there. */
    static Activity3DLumsPicker_ pickOnlyModel(Virtual3DModel model) throws Exception {
        // Frames and rows come from the test constants, so the pick returns FRAMES and ROWS.
        model.setFrames(FRAMES);
        model.setRows(ROWS);
        model.save();
        Activity3DLumsPicker_ picker = Robolectric.buildActivity(Activity3DLumsPicker_.class).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.gridView);
        // The picker loads its grid in the background. The wait requires exactly one adapter item
        // and one cell, so the saved model must be the only one stored.
        waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return picker;
    }

    static ImageZoomView redZoomView() {
        // The view is made without XML attributes and given a 100 by 100 red image.
        ImageZoomView view = new ImageZoomView(RuntimeEnvironment.getApplication(), null);
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        // Measuring and laying out at exactly 100 by 100 gives the view the same size as
        // drawnPixel's canvas.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        return view;
    }

    static int drawnPixel(View view, int x, int y) {
        // Draws the view into a fresh 100 by 100 bitmap and reads what it would show at (x, y).
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    static DialogProgress progressDialog(FragmentActivity activity) {
        // Gives null when no progress dialog is attached, which callers take to mean it was
        // dismissed.
        return (DialogProgress) activity.getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG);
    }

    /** Lets the main looper run until the condition holds (background work posts to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of settle, then a 20 ms sleep that gives background threads time to
        // post. The condition runs on the test thread after each settle, and the whole wait lasts
        // at least about 10 seconds before it fails.
        for (int i = 0; i < 500; i++) {
            settle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    interface PickerAction {
        void on(ActivityStartndartImagesPicker_ picker);
    }

    /** Opens the background picker from the fragment, lets the user act, returns its result to the fragment. */
    static Intent chooseBackground(Activity activity, PickerAction action) {
        // The picker is built from the started intent and the action then plays the user. The
        // picker must finish with RESULT_OK, and its result intent, possibly null, is delivered
        // back to the constructor and returned for checks.
        activity.findViewById(R.id.buttonVirtChosePicture).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivityStartndartImagesPicker_ picker = Robolectric.buildActivity(ActivityStartndartImagesPicker_.class, request.intent).setup().get();
        settle();
        action.on(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
        return result;
    }
}

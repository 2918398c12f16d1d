/*
 * An ImageView that supports pinch zoom between 1x and 5x and one-finger panning of the zoomed
 * image. onTouchEvent tracks the gesture mode and pan offset and feeds every event to a
 * ScaleGestureDetector, whose listener updates scaleFactor. onDraw then clamps the offset to the
 * display bounds and draws the image translated and scaled from the top-left corner. Redraws are
 * requested only while zooming or while dragging an image that is already zoomed.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;

public class ImageZoomView extends ImageView {

    /**
     * scaleFactor is always clamped to this range.
     */
    private static float MIN_ZOOM = 1.f;
    private static float MAX_ZOOM = 5.f;

    /**
     * Gesture modes stored in mode.
     */
    private static int NONE = 0;
    private static int DRAG = 1;
    private static int ZOOM = 2;

    private int mode;
    private float scaleFactor = 1.f;
    private float startX = 0.f;
    private float startY = 0.f;
    private float translateX = 0.f;
    private float translateY = 0.f;
    /**
     * The offset at the end of the last gesture. The next ACTION_DOWN subtracts it so that panning
     * continues from there.
     */
    private float previousTranslateX = 0.f;
    private float previousTranslateY = 0.f;
    private boolean dragged = false;
    /**
     * The bounds come from the whole display, not from this view's size.
     */
    private float displayWidth;
    private float displayHeight;
    private ScaleGestureDetector detector;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        detector = new ScaleGestureDetector(getContext(), new ScaleListener());

        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking removes the pointer index that pointer-down and pointer-up events carry in their
        // high bits.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;

                startX = event.getX() - previousTranslateX;
                startY = event.getY() - previousTranslateY;
                break;
            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - startX;
                translateY = event.getY() - startY;
                // startX + previousTranslateX is the touch-down position, so this is the distance
                // moved since touch-down: down at (100,100) and a move to (103,104) gives 5.
                double distance = Math
                        .sqrt(Math.pow(event.getX()
                                - (startX + previousTranslateX), 2) + Math
                                .pow(event.getY() - (startY + previousTranslateY), 2));
                if (distance > 0) {
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;

            // The pan offset is stored when a finger lifts, so the next gesture starts from it.
            case MotionEvent.ACTION_POINTER_UP:
                mode = DRAG;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                dragged = false;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
        }

        // The detector sees every event, including the ones handled above.
        detector.onTouchEvent(event);
        // At a scale of exactly 1 the clamp allows no offset, so a drag would not change the
        // drawing and is not redrawn.
        if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {
            invalidate();
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // translateX is kept between (1 - scaleFactor) * displayWidth and 0. At scale 2 on a 1000 px
        // wide display it is at least -1000. The clamped value is stored and carried into the next
        // drag.
        if (translateX * -1 < 0) {
            translateX = 0;
        } else if (translateX * -1 > (scaleFactor - 1) * displayWidth) {
            translateX = (1 - scaleFactor) * displayWidth;
        }
        // Same clamp vertically, using the display height.
        if (translateY * -1 < 0) {
            translateY = 0;
        } else if (translateY * -1 > (scaleFactor - 1) * displayHeight) {
            translateY = (1 - scaleFactor) * displayHeight;
        }
        // Translating before scaling shifts the scaled image; the scale itself is applied from the
        // view's origin.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        super.onDraw(canvas);
        canvas.restore();
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale steps multiply together: 2.0 followed by 3.0 gives 6.0, which is clamped to 5.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
            return true;
        }
    }
}

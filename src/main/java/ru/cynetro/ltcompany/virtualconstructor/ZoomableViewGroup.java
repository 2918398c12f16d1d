/*
 * Lays every visible child out centred in the padded area, then moves and scales it only through
 * view translation and scale, so gestures never cause a new layout. onTouchEvent sends each event
 * to one of two handlers. The zoom handler changes mPosX, mPosY and mScaleFactor, and
 * applyTransform pushes them to all children. The slide handler only counts finger travel and
 * calls the listener. Changing zoomMode keeps the offset and scale as they are until resetPosition
 * is called.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * Контейнер для изображения светильника. Дочерние view стоят по центру.
 * В режиме зума (zoomMode) перетаскивание двигает их, щипок масштабирует;
 * вне режима зума протяжка пальцем сообщает слушателю о сдвиге влево/вправо/вверх/вниз
 * (по одному вызову на каждые SLIDE_STEP_DP пройденного пальцем пути).
 */
public class ZoomableViewGroup extends ViewGroup {

    /**
     * путь пальца (в dp), за который срабатывает один сдвиг
     */
    private static final int SLIDE_STEP_DP = 20;

    /**
     * Bounds of mScaleFactor, applied after every pinch step: a factor that would reach 12 stays
     * at 10, and one that would drop to 0.05 stays at 0.1.
     */
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    public interface OnSlideListener {
        public void onSlideRight();

        public void onSlideLeft();

        public void onSlideTop();

        public void onSlideBot();
    }

    private OnSlideListener onSlideListener;

    private boolean zoomMode = false;
    /**
     * When false, onTouchEvent returns false, so on ACTION_DOWN this view refuses the gesture and
     * receives none of its later events.
     */
    private boolean anyToushEnabled = true;

    /**
     * сдвиг центра дочерних view относительно центра контейнера, в пикселях
     */
    private float mPosX = 0;
    private float mPosY = 0;
    /**
     * масштаб дочерних view (1 - как разложены)
     */
    private float mScaleFactor = 1f;

    private ScaleGestureDetector scaleDetector;

    private float lastTouchX;
    private float lastTouchY;
    /**
     * Pointer whose movement pans the children; it is INVALID_POINTER_ID between gestures, so a
     * move then finds no index and is ignored.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * точка, от которой отсчитывается следующий сдвиг
     */
    private float slideStartX;
    private float slideStartY;
    /**
     * SLIDE_STEP_DP converted to pixels once in init: with density 2 it is 40 px.
     */
    private float slideStep;

    public ZoomableViewGroup(Context context) {
        super(context);
        init(context);
    }

    public ZoomableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        slideStep = SLIDE_STEP_DP * getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last callback, so the factors
                // multiply: 1.0, then 1.2, then 0.9 gives 1.08.
                mScaleFactor *= detector.getScaleFactor();
                mScaleFactor = Math.max(MIN_SCALE, Math.min(mScaleFactor, MAX_SCALE));
                applyTransform();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container asks for its largest visible child plus padding, at least the suggested
        // minimum, and resolveSize fits that to the parent's spec. Children 300 and 200 wide with
        // 10 px padding on each side ask for 320, which an AT_MOST 250 spec cuts to 250.
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    /**
     * Every child is centred, so mPosX/mPosY are the offset of its centre from the centre of this
     * view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centre of the padded area in this view's own coordinates: width 400 with left padding 10
        // and right padding 30 gives (10 + 400 - 30) / 2 = 190.
        int centerX = (getPaddingLeft() + (r - l) - getPaddingRight()) / 2;
        int centerY = (getPaddingTop() + (b - t) - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // A child larger than the container gets a negative left or top and overflows
                // evenly on both sides.
                int left = centerX - width / 2;
                int top = centerY - height / 2;
                child.layout(left, top, left + width, top + height);
            }
        }
        // Re-applied after every layout, so children added since the last gesture also get the
        // current offset and scale.
        applyTransform();
    }

    /**
     * переносим сдвиг и масштаб на дочерние view (масштаб вокруг их центра: точка опоры по умолчанию)
     */
    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(mScaleFactor);
            child.setScaleY(mScaleFactor);
            child.setTranslationX(mPosX);
            child.setTranslationY(mPosY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!anyToushEnabled) {
            return false;
        }
        if (zoomMode) {
            return onZoomTouch(ev);
        } else {
            return onSlideTouch(ev);
        }
    }

    /**
     * режим зума: один палец двигает, два - масштабируют
     */
    private boolean onZoomTouch(MotionEvent ev) {
        // The detector must see every event, including the DOWN and the moves used for panning, or
        // it cannot follow a pinch.
        scaleDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // The active pointer can be absent from the event, for example when the id is
                // INVALID_POINTER_ID; the move is then ignored.
                if (pointerIndex < 0) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                // while pinching only the scale changes
                if (!scaleDetector.isInProgress()) {
                    mPosX += x - lastTouchX;
                    mPosY += y - lastTouchY;
                    applyTransform();
                }
                // Updated even during a pinch, so the pan that follows starts from the current
                // finger position instead of jumping by the whole pinch travel.
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = ev.getActionIndex();
                // the finger that moved the image was lifted: the other one takes over
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    // The remaining finger is index 1 if index 0 was lifted, otherwise index 0,
                    // which with three fingers down is any finger still touching.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }
        return true;
    }

    /**
     * режим поворота: каждые slideStep пути пальца по горизонтали или вертикали - один сдвиг
     */
    private boolean onSlideTouch(MotionEvent ev) {
        // Only DOWN and MOVE matter here: the next DOWN resets the start point, so UP and CANCEL
        // need no handling.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                slideStartX = ev.getX();
                slideStartY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Travel is measured from the last slide point, not from the previous event, so
                // slow small moves add up until they reach a step.
                float dx = ev.getX() - slideStartX;
                float dy = ev.getY() - slideStartY;
                // Horizontal wins when both axes have moved equally far. With slideStep 40, dx 45
                // and dy -30 gives one right slide, while dx -20 and dy 50 gives onSlideBot,
                // because screen y grows downward.
                if (Math.abs(dx) >= slideStep && Math.abs(dx) >= Math.abs(dy)) {
                    // Restarting from the current point makes the next slide need another full
                    // step, so a jump of 130 px with step 40 still gives only one call.
                    slideStartX = ev.getX();
                    slideStartY = ev.getY();
                    if (onSlideListener != null) {
                        if (dx > 0) {
                            onSlideListener.onSlideRight();
                        } else {
                            onSlideListener.onSlideLeft();
                        }
                    }
                } else if (Math.abs(dy) >= slideStep) {
                    slideStartX = ev.getX();
                    slideStartY = ev.getY();
                    if (onSlideListener != null) {
                        if (dy > 0) {
                            onSlideListener.onSlideBot();
                        } else {
                            onSlideListener.onSlideTop();
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public boolean isZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(boolean zoomMode) {
        this.zoomMode = zoomMode;
    }

    /**
     * false - касания не обрабатываются совсем
     */
    public void setAnyToushEnabled(boolean anyToushEnabled) {
        this.anyToushEnabled = anyToushEnabled;
    }

    /**
     * возвращаем изображение в центр и в исходный масштаб
     */
    public void resetPosition() {
        mPosX = 0;
        mPosY = 0;
        mScaleFactor = 1f;
        applyTransform();
    }

    public float getmScaleFactor() {
        return mScaleFactor;
    }

    public float getmPosX() {
        return mPosX;
    }

    public float getmPosY() {
        return mPosY;
    }
}

/* Stand-in for ImageLayout (library not served): only the members this app calls. */
package com.manuelpeinado.imagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws an image scaled to the view and lays its children out over it in image coordinates
 * (imageWidth x imageHeight units, origin top left).
 * <p>
 * Layout attributes (app namespace, R.styleable.ImageLayout): image (drawable), imageWidth and
 * imageHeight (integers; default: the drawable's own size), fit (enum auto=0, both=1,
 * horizontal=2, vertical=3: which view sides the image fills; auto picks from the measure specs:
 * both when both sides are bounded, else the bounded one), android:gravity (where the image sits
 * in extra space; default center).
 * <p>
 * Child attributes (R.styleable.ImageLayout_Layout, integers in image units): layout_centerX or
 * layout_left or layout_right, layout_centerY or layout_top or layout_bottom (position, in that
 * order of precedence; unset = image's left/top edge); layout_width / layout_height (exact size;
 * left+right or top+bottom also give it); else the child wraps its content, at most
 * layout_maxWidth / layout_maxHeight.
 */
public class ImageLayout extends ViewGroup {

    private static final int FIT_AUTO = 0;
    private static final int FIT_BOTH = 1;
    private static final int FIT_HORIZONTAL = 2;
    private static final int FIT_VERTICAL = 3;

    private Drawable image;
    private int imageWidth;
    private int imageHeight;
    private int fit;
    private int gravity;
    /** Screen pixels per image unit, and the image's place on screen; set by onMeasure/onLayout. */
    private float scale = 1;
    private final Rect imageRect = new Rect();

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLayout);
        image = a.getDrawable(R.styleable.ImageLayout_image);
        imageWidth = a.getInt(R.styleable.ImageLayout_imageWidth, 0);
        imageHeight = a.getInt(R.styleable.ImageLayout_imageHeight, 0);
        fit = a.getInt(R.styleable.ImageLayout_fit, FIT_AUTO);
        gravity = a.getInt(R.styleable.ImageLayout_android_gravity, Gravity.CENTER);
        a.recycle();
        if (image != null) takeDefaultImageSize();
    }

    /**
     * Shows the image resId in a coordinate space of imageWidth x imageHeight units.
     */
    public void setImageResource(int resId, int imageWidth, int imageHeight) {
        image = getContext().getResources().getDrawable(resId);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        requestLayout();
        invalidate();
    }

    private void takeDefaultImageSize() {
        if (imageWidth <= 0) imageWidth = image.getIntrinsicWidth();
        if (imageHeight <= 0) imageHeight = image.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int iw = Math.max(imageWidth, 1);
        int ih = Math.max(imageHeight, 1);

        int mode = fit;
        if (mode == FIT_AUTO) {
            boolean widthBound = widthMode != MeasureSpec.UNSPECIFIED;
            boolean heightBound = heightMode != MeasureSpec.UNSPECIFIED;
            mode = widthBound && heightBound ? FIT_BOTH : heightBound ? FIT_VERTICAL : FIT_HORIZONTAL;
        }
        float sx = widthMode == MeasureSpec.UNSPECIFIED ? 1 : (float) widthSize / iw;
        float sy = heightMode == MeasureSpec.UNSPECIFIED ? 1 : (float) heightSize / ih;
        scale = mode == FIT_HORIZONTAL ? sx : mode == FIT_VERTICAL ? sy : Math.min(sx, sy);

        int width = size(widthMode, widthSize, Math.round(iw * scale));
        int height = size(heightMode, heightSize, Math.round(ih * scale));
        setMeasuredDimension(width, height);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(lp.sizeX, lp.left, lp.right, lp.maxWidth, width),
                    childSpec(lp.sizeY, lp.top, lp.bottom, lp.maxHeight, height));
        }
    }

    private static int size(int mode, int specSize, int wanted) {
        if (mode == MeasureSpec.EXACTLY) return specSize;
        if (mode == MeasureSpec.AT_MOST) return Math.min(wanted, specSize);
        return wanted;
    }

    private int childSpec(int size, int start, int end, int max, int parentSize) {
        if (size == LayoutParams.UNSET && start != LayoutParams.UNSET && end != LayoutParams.UNSET)
            size = end - start;
        if (size != LayoutParams.UNSET)
            return MeasureSpec.makeMeasureSpec(Math.round(size * scale), MeasureSpec.EXACTLY);
        int limit = max != LayoutParams.UNSET ? Math.round(max * scale) : parentSize;
        return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = Math.round(Math.max(imageWidth, 1) * scale);
        int h = Math.round(Math.max(imageHeight, 1) * scale);
        Gravity.apply(gravity, w, h, new Rect(0, 0, r - l, b - t), imageRect);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int x = position(lp.centerX, lp.left, lp.right, cw) + imageRect.left;
            int y = position(lp.centerY, lp.top, lp.bottom, ch) + imageRect.top;
            child.layout(x, y, x + cw, y + ch);
        }
    }

    /** Screen offset, from the image's edge, of a child of size px. */
    private int position(int center, int start, int end, int size) {
        if (center != LayoutParams.UNSET) return Math.round(center * scale) - size / 2;
        if (start != LayoutParams.UNSET) return Math.round(start * scale);
        if (end != LayoutParams.UNSET) return Math.round(end * scale) - size;
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            image.setBounds(imageRect);
            image.draw(canvas);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    /**
     * A child's place and size in image units (UNSET when not given). The android:layout_width /
     * layout_height of a child are not used: its size comes from the image units or its content.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        static final int UNSET = Integer.MIN_VALUE;

        int sizeX = UNSET;
        int sizeY = UNSET;
        int maxWidth = UNSET;
        int maxHeight = UNSET;
        int centerX = UNSET;
        int centerY = UNSET;
        int left = UNSET;
        int top = UNSET;
        int right = UNSET;
        int bottom = UNSET;

        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            this();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLayout_Layout);
            sizeX = a.getInt(R.styleable.ImageLayout_Layout_layout_width, UNSET);
            sizeY = a.getInt(R.styleable.ImageLayout_Layout_layout_height, UNSET);
            maxWidth = a.getInt(R.styleable.ImageLayout_Layout_layout_maxWidth, UNSET);
            maxHeight = a.getInt(R.styleable.ImageLayout_Layout_layout_maxHeight, UNSET);
            centerX = a.getInt(R.styleable.ImageLayout_Layout_layout_centerX, UNSET);
            centerY = a.getInt(R.styleable.ImageLayout_Layout_layout_centerY, UNSET);
            left = a.getInt(R.styleable.ImageLayout_Layout_layout_left, UNSET);
            top = a.getInt(R.styleable.ImageLayout_Layout_layout_top, UNSET);
            right = a.getInt(R.styleable.ImageLayout_Layout_layout_right, UNSET);
            bottom = a.getInt(R.styleable.ImageLayout_Layout_layout_bottom, UNSET);
            a.recycle();
        }
    }
}

/*
 * Draws one bar of an energy-use chart: a filled bar whose height is currentValue scaled against
 * maxValue, a thin white base line under it, the price inside the bottom of the bar, the value
 * with a kilowatt unit above the bar, and the title along the bottom edge. The constructor takes
 * all the data once. init builds the paints and reads the item dimensions, and onSizeChanged
 * stores the view bounds. onDraw then places each element as a dp offset up from the bottom of
 * those bounds, and onMeasure reports the item dimensions as the minimum size.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import ru.cynetro.ltcompany.R;

public class ViewEnergEffGraph extends View {


    /**
     * The whole view area in pixels, set in onSizeChanged. onDraw measures every position from it,
     * so layout must set it before the first draw.
     */
    RectF mBounds;

    private Paint titlePaint;

    /**
     * Read from dimension resources. The getSuggestedMinimum overrides return these, and
     * heightOfItem also sets the tallest bar that onDraw can draw.
     */
    private int widthOfItem;
    private int heightOfItem;

    private String lumTitle;
    private String priceWothCurrency;

    private int mainColor;
    Paint linePaint;

    Paint barPaint;
    Paint pricePaint;
    /**
     * The bar height is currentValue taken as a share of maxValue.
     */
    private float maxValue;
    private float currentValue;
    Rect textBounds;


    public ViewEnergEffGraph(Context context, String title,  int mainColor, String priceWothCurrency, float maxValue, float currentValue) {
        super(context);
        init(title, mainColor, priceWothCurrency, maxValue, currentValue);
    }

    private void init(String title, int mainColor, String priceWothCurrency, float maxValue, float currentValue) {
        widthOfItem = getContext().getResources().getDimensionPixelSize(R.dimen.minWidthOfEnergCalc);
        heightOfItem = getContext().getResources().getDimensionPixelSize(R.dimen.minHeightOfEnergCalc);
        // Titles longer than 28 characters are cut to 27 characters plus an ellipsis, so a
        // 30-character title becomes 27 + 3 = 30 characters. A title of exactly 28 characters is
        // kept whole.
        lumTitle = title.length()>28?title.substring(0,27)+"...":title;
        this.priceWothCurrency = priceWothCurrency;
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        this.mainColor = mainColor;
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(mainColor);
        // The title uses the rounded pixel size of this dimension, while the price paint below
        // uses its unrounded float size.
        titlePaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textMedium));
        titlePaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(this.mainColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);

        pricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pricePaint.setTextAlign(Paint.Align.CENTER);
        pricePaint.setColor(Color.WHITE);
        pricePaint.setTextSize(getContext().getResources().getDimension(R.dimen.textMedium));

        // Reused on each draw to measure text, so onDraw allocates no Rect for this.
        textBounds = new Rect();



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mBounds = new RectF(0f, 0f, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        titlePaint.getTextBounds(lumTitle, 0, lumTitle.length(), textBounds);


        // The bar is never shorter than 30dp. Its tallest height leaves 60dp of the item height
        // for the texts below and above it.
        int minHeightOfBar = (int) dipToPixels(getContext(), 30f);

        int maxHeightOfBar = (int) (heightOfItem - dipToPixels(getContext(), 60f));
        // The bar is inset by this padding on each side, and the white base line by half of it, so
        // the line reaches 16dp past the bar on each side. The bar bottom sits 30dp above the view
        // bottom, the 2dp line fills 30dp to 28dp, the price baseline is 35dp up (inside the bar),
        // and the title baseline is half a text height above the bottom.
        int padding = (int) dipToPixels(getContext(), 32f);
        float heightOfBar;

        // Exact equality takes the full height directly. Otherwise the value is scaled as a
        // percentage: currentValue 50 of maxValue 200 gives 25%, so a 240px maximum becomes 60px.
        // Any result under the 30dp floor is raised to the floor.
        if (currentValue == maxValue){
            heightOfBar = maxHeightOfBar;
        } else {
            float percentageOfMaxHeight = (currentValue * 100f / maxValue);
            heightOfBar = (maxHeightOfBar * percentageOfMaxHeight) / 100f;
            if (heightOfBar< minHeightOfBar) {
                // Значит не влезло целевое значение при таких данных. Надо рисовать минимальную полоску.
                heightOfBar = minHeightOfBar;
            }
        }


        // Рисуем гистограмму
        canvas.drawRect( padding, mBounds.height() - dipToPixels(getContext(), 30f) - heightOfBar,
                mBounds.width() - padding, mBounds.height() - dipToPixels(getContext(), 30f),
                barPaint);
        // Рисуем заголовок
        canvas.drawText(lumTitle, mBounds.centerX(), mBounds.height() - textBounds.height() / 2, titlePaint);
        // Рисуем сплошную линию
        canvas.drawRect(padding/2, mBounds.height() - dipToPixels(getContext(), 30f),
                mBounds.width() - padding/2, mBounds.height() - dipToPixels(getContext(), 28f), linePaint);
        // Рисуем текст с ценой
        canvas.drawText(priceWothCurrency, mBounds.centerX(),
                 mBounds.height() - dipToPixels(getContext(), 35f), pricePaint);
        // String concatenation prints the float in its plain form, such as 12.5, followed by the
        // unit string.
        String valueWithMetric = currentValue + getContext().getString(R.string.energCalckiloWatt);
        // textBounds is measured again for the value label, using the title paint that draws it.
        // Its baseline sits 32dp above the view bottom plus the bar height, which is 2dp above the
        // bar top.
        titlePaint.getTextBounds(valueWithMetric, 0, valueWithMetric.length(), textBounds);
        // Рисуем текст с текущим значением
        canvas.drawText(valueWithMetric, mBounds.centerX(),
                mBounds.height() - dipToPixels(getContext(), 32f) - heightOfBar, titlePaint);

    }


    /**
     * Width is at least the padded item width and grows to the offered size. Height is the smaller
     * of the offered size and the padded item height, so the view never asks for more than
     * heightOfItem plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;

        //Get the width measurement
        int minw=getPaddingLeft() + getPaddingRight() +
                getSuggestedMinimumWidth();

        w = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));

        //Get the height measurement
        int minh = getPaddingBottom() + getPaddingTop() +
                getSuggestedMinimumHeight();

        h = Math.min(MeasureSpec.getSize(heightMeasureSpec), minh);

        setMeasuredDimension(w,h);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return widthOfItem;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return heightOfItem;
    }

    /**
     * Converts dp to pixels using the screen density, so at density 2.0 a value of 30dp gives
     * 60px. onDraw calls this for each offset on every draw.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

}

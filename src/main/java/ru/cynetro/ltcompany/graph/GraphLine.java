/*
 * Plots one or more series as polylines on arrowed axes and, when exactly two series are given,
 * marks where they first change order with a dashed vertical line and a years-and-months label.
 * Each value's list index sets its x position, as if each index were a year. Y is scaled between
 * the smallest and largest value over all series, so every series shares one scale. onMeasure
 * fixes width, height, padding and text size; onDraw uses them to compute that range, draw every
 * series in the color ActivityEnergyEffCalculator.getColor gives for its index, and call
 * paintCrossLine, which also fills yearCross and monthCross for the label. setArrayLines replaces
 * the data, clears the dashed marker and posts a redraw.
 */
package ru.cynetro.ltcompany.graph;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.ArrayList;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.enegryeffcalculator.ActivityEnergyEffCalculator;

public class GraphLine extends ParentGraph {
    private static final int MIN_WIDTH = 300;
    private static final int MIN_HEIGHT = 200;

    private float width;
    private float height;

    /**
     * Margin between the view edge and the axes; the initial dp value is replaced in every
     * onMeasure.
     */
    private float padding = dpToPx(20);

    /**
     * Value range over all series, recomputed at the start of each onDraw and shared by getGraphY
     * and paintCrossLine.
     */
    private float maxY;
    private float minY;

    /**
     * Each inner list is one series, indexed by position on x. onDraw reads the first element of
     * the first series, so at least one non-empty series is needed.
     */
    private ArrayList<ArrayList<Float>> arrayLines = new ArrayList<ArrayList<Float>>();
    private Path path;

    /**
     * Dashed crossing marker; onDraw only appends to it, and only resetCrossPath clears it.
     */
    private Path pathVertival;

    private Paint pVertical;

    /**
     * Index of the first point after the crossing, and the month within that span, both written by
     * paintCrossLine.
     */
    private int yearCross;
    private int monthCross;

    private int textColorLine;
    private float textSizeLine;


    public GraphLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        p = new Paint();
        path = new Path();
        pVertical = new Paint();
        pVertical.setStyle(Paint.Style.STROKE);
        pVertical.setColor(Color.WHITE);
        // Dashes of 10px drawn and 10px skipped.
        pVertical.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        pathVertival = new Path();

        TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GraphLines, 0, 0);
        try {
            textColorLine = attr.getColor(R.styleable.GraphLines_textColorLine, context.getResources().getColor(android.R.color.white));
            textSizeLine = attr.getDimension(R.styleable.GraphLines_textSizeLine, 0);
        } finally {
            attr.recycle();
        }

    }

    public ArrayList<ArrayList<Float>> getArrayLines() {
        return arrayLines;
    }

    public void setArrayLines(ArrayList<ArrayList<Float>> arrayLines) {
        this.arrayLines = arrayLines;
        // Clearing here keeps the previous data's crossing marker from being drawn with the new
        // data.
        resetCrossPath();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int startW = MeasureSpec.getSize(widthMeasureSpec);
        int startH = MeasureSpec.getSize(heightMeasureSpec);

        //Fixed value, minimum size
        width = dpToPx(MIN_WIDTH);
        height = dpToPx(MIN_HEIGHT);

        //the requested size is used only if it is larger than the minimum size
        //and at least one dimension is not AT_MOST
        if (pxToDp(startW) > MIN_WIDTH && pxToDp(startH) > MIN_HEIGHT
                && (widthMode != MeasureSpec.AT_MOST || heightMode != MeasureSpec.AT_MOST)) {
            if (widthMode == MeasureSpec.AT_MOST) {
                //Only take into account the height
                height = startH;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                //Only take into account the width
                width = startW;
            } else {
                width = startW;
                height = startH;
            }
        }
        // Padding is 5% of the height and the text is 70% of it, e.g. 400px gives 20px padding and
        // 14px text. An explicit text size instead sets padding to keep that 7:10 ratio (14px
        // gives 20px).
        padding = (height * 5) / 100;

        if (textSizeLine == 0) {
            p.setTextSize((padding * 7) / 10);
        } else {
            p.setTextSize(textSizeLine);
            padding = (textSizeLine * 10) / 7;
        }

        setMeasuredDimension((int) width, (int) height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        p.setColor(Color.WHITE);
        // The x axis runs along the bottom margin and the y axis along the left margin.
        canvas.drawLine(padding, height - padding, width - padding, height - padding, p);
        canvas.drawLine(padding, padding, padding, height - padding, p);

        // drawPath
        path.moveTo(padding, padding - dpToPx(9));
        path.lineTo(padding - dpToPx(3), padding);
        path.lineTo(padding + dpToPx(3), padding);
        path.close();
        path.moveTo(width - padding + dpToPx(9), height - padding);
        path.lineTo(width - padding, height - padding - dpToPx(3));
        path.lineTo(width - padding, height - padding + dpToPx(3));
        path.close();

        canvas.drawPath(path, p);


        // A common range is used so all series are comparable on one scale.
        minY = getMinFromLines(arrayLines);
        maxY = getMaxFromLines(arrayLines);

        //paint Lines
        for (int i = 0; i < arrayLines.size(); i++) {
            p.setColor(ActivityEnergyEffCalculator.getColor(i));
            buildLine(canvas, arrayLines.get(i));
        }

        // drawText

        p.setColor(textColorLine);
        p.setTextAlign(Paint.Align.LEFT);
        // Axis captions go beside the top of the y axis and above the end of the x axis.
        canvas.drawText(getContext().getString(R.string.graph_line_costs), (float) (1.2 * padding), (float) (1.2 * padding), p);

        canvas.drawText(getContext().getString(R.string.graph_line_time), width - (float) (2.2 * padding), height - (float) (1.2 * padding), p);

        // Only exactly two series get a crossing marker.
        if (arrayLines.size() == 2) {
            p.setTextAlign(Paint.Align.CENTER);
            float xCross = paintCrossLine(arrayLines.get(0), arrayLines.get(1));

            // paintCrossLine returns 0 when the series never change order.
            if (xCross != 0.0f) {

                // Utils.getNumEnding picks one of the three year words according to yearCross.
                String year = Utils.getNumEnding(yearCross, new String[]{getContext().getString(R.string.graph_line_year), getContext().getString(R.string.graph_line_year), getContext().getString(R.string.graph_line_year_let)});
                // The label joins the numbers and words with no added separators.
                String timeCross = yearCross + year + monthCross + getContext().getString(R.string.graph_line_month);
                canvas.drawText(timeCross, xCross, (float) (height - 0.3 * padding), p);

                pathVertival.moveTo(xCross, padding);
                pathVertival.lineTo(xCross, height - padding);

                canvas.drawPath(pathVertival, pVertical);
            }
        }

    }

    public void resetCrossPath() {
        pathVertival.reset();
    }

    /**
     * Joins consecutive points with straight segments; oldY starts at 0, which keeps the first
     * point from drawing a segment.
     */
    private void buildLine(Canvas canvas, ArrayList<Float> line) {

        float oldX = 0.0f;
        float oldY = 0.0f;
        for (int i = 0; i < line.size(); i++) {
            float x = getGraphX(i);
            float y = getGraphY(minY, maxY, line.get(i));

            //no segment before the first point
            if (oldY != 0.0f) {
                canvas.drawLine(oldX, oldY, x, y, p);
            }

            oldX = x;
            oldY = y;

        }
    }

    /**
     * X starts 15dp right of the y axis, and the span is stretched by 10/9 so indices 0 to 9 fill
     * it. At density 1 with width 600 and padding 20: origin 35, span 545 becomes about 605.6, and
     * index 9 maps to 580, the end of the x axis.
     */
    private float getGraphX(float year) {
        float wGM = padding + dpToPx(15);
        float wG = width - 2 * padding - dpToPx(15);
        wG = wG * 10 / 9;

        return wGM + (((year / 10)) * wG);
    }

    /**
     * Min maps to height - 2*padding and max to padding. With height 400 and padding 20, min lands
     * at 360 and max at 20.
     */
    private float getGraphY(float min, float max, float pointLine) {
        float hGM = height - 2 * padding;
        float hG = height - 3 * padding;

        return hGM - (((pointLine - min) / (max - min)) * hG);

    }

    /**
     * Starts from the first series' minimum and lowers it with each later series' minimum.
     */
    private float getMinFromLines(ArrayList<ArrayList<Float>> arrayLines) {

        float min = getMinFromLine(arrayLines.get(0));
        for (int i = 1; i < arrayLines.size(); i++) {
            if (getMinFromLine(arrayLines.get(i)) < min) {
                min = getMinFromLine(arrayLines.get(i));
            }

        }
        return min;
    }

    private float getMinFromLine(ArrayList<Float> line) {
        Float min = line.get(0);

        for (int i = 1; i < line.size(); i++) {

            if (line.get(i) < min) {
                min = line.get(i);
            }

        }
        return min;
    }

    private float getMaxFromLines(ArrayList<ArrayList<Float>> arrayLines) {

        Float max = getMaxFromLine(arrayLines.get(0));
        for (int i = 1; i < arrayLines.size(); i++) {
            if (getMaxFromLine(arrayLines.get(i)) > max) {
                max = getMaxFromLine(arrayLines.get(i));
            }
        }
        return max;
    }

    /**
     * Same scan as getMinFromLine with the comparison reversed.
     */
    private float getMaxFromLine(ArrayList<Float> lines) {
        Float max = lines.get(0);

        for (int i = 1; i < lines.size(); i++) {

            if (lines.get(i) > max) {
                max = lines.get(i);
            }
        }
        return max;
    }

    /**
     * Finds the first index where the two series swap order, compared with their order at index 0
     * (a tie there counts as the second being larger). Within the segment leading to that index,
     * both lines are written as y = kx + b in pixel coordinates and intersected at x = (b2 -
     * b1)/(k1 - k2). Returns 0 when no swap is found.
     */
    private float paintCrossLine(ArrayList<Float> firstLine, ArrayList<Float> secondLine) {

        float xCross;

        // Reset so a crossing found for earlier data does not survive a scan that finds none.
        yearCross = 0;

        boolean isFirstMore;
        if (firstLine.get(0) > secondLine.get(0)) {
            isFirstMore = true;
        } else {
            isFirstMore = false;
        }

        for (int i = 1; i < firstLine.size(); i++) {
            if (isFirstMore) {
                if (firstLine.get(i) < secondLine.get(i)) {
                    yearCross = i;
                    break;
                }
            } else {
                if (firstLine.get(i) > secondLine.get(i)) {
                    yearCross = i;
                    break;
                }
            }
        }

        /** Точка пересечения линий */
        if (yearCross == 0) {
            xCross = 0.0f;
        } else {
            /** Точки для первой линии */

            float x1l1 = getGraphX(yearCross - 1);
            float y1l1 = getGraphY(minY, maxY, firstLine.get(yearCross - 1));

            float x2l1 = getGraphX(yearCross);
            float y2l1 = getGraphY(minY, maxY, firstLine.get(yearCross));

            /** Точки для второй линии */
            float x1l2 = getGraphX(yearCross - 1);
            float y1l2 = getGraphY(minY, maxY, secondLine.get(yearCross - 1));

            float x2l2 = getGraphX(yearCross);
            float y2l2 = getGraphY(minY, maxY, secondLine.get(yearCross));


            float k1 = (y2l1 - y1l1) / (x2l1 - x1l1);
            float b1 = y1l1 - k1 * x1l1;

            float k2 = (y2l2 - y1l2) / (x2l2 - x1l2);
            float b2 = y1l2 - k2 * x1l2;

            //x точки пересечения
            xCross = (b2 - b1) / (k1 - k2);

            // Получаем номер месяца, в котором пересеклись линии
            monthCross = getMonthCross(xCross);
        }
        return xCross;
    }

    private int getMonthCross(float xCross) {
        // src is the crossing's index position, since getGraphX(10) - getGraphX(0) is the span of
        // ten indices. The whole part is dropped and the fraction of the year gives the full
        // months, e.g. 2.5 gives 6.
        double src = (xCross - padding - dpToPx(15)) * 10 / (getGraphX(10) - getGraphX(0));


        int res = (int) src;
        double res2 = src - res;
        // For a non-negative position this gives whole months from 0 to 11.
        return (int) (res2 * 12);
    }
}

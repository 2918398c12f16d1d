/*
 * Canvas that captures what a view draws: each drawText adds its string, each drawRect adds its
 * edges and paint colour, and each drawLine only adds to a count.
 */
package ru.cynetro.ltcompany.graph;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Test canvas that keeps the texts and rectangles a view draws, so a test can read what was drawn.
 */
public class RecordingCanvas extends Canvas {
    /**
     * Strings in the order drawText received them; where they were drawn is not kept.
     */
    public final ArrayList<String> texts = new ArrayList<String>();
    public final ArrayList<float[]> rects = new ArrayList<float[]>();
    public int lines;

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // Five values per entry: left, top, right, bottom, then the paint colour stored as a
        // float, which tests cast back with (int).
        rects.add(new float[]{left, top, right, bottom, paint.getColor()});
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        // Only the count is kept; the coordinates and paint are dropped.
        lines++;
    }
}

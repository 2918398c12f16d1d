/*
 * Robolectric tests draw the column graph and the line graph at a fixed 400 x 600 px size onto a
 * RecordingCanvas, then check the texts, rectangle edges, colours and line count it captured. Each
 * check follows one call to draw, which measures, lays out and draws the view in that order. The
 * column test draws three times: as the layout declares it, after the layout's button is clicked,
 * and as a view built with no attributes.
 */
package ru.cynetro.ltcompany.graph;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import ru.cynetro.ltcompany.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphTestActivityTest {

    /**
     * EXACTLY specs fix the size at 400 x 600, so fractions of the view become known pixels: 20 %
     * of the 600 px height is 120 and 95 % is 570. Layout must follow measure, because draw reads
     * the width and height that layout sets.
     */
    private static RecordingCanvas draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // measures the title's real width
    public void opensAndDrawsItsColumn() {
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // and findViewById works.
        ActivityTest_ activity = Robolectric.buildActivity(ActivityTest_.class).setup().get();
        GraphColumn graph = (GraphColumn) activity.findViewById(R.id.graph);

        RecordingCanvas canvas = draw(graph);
        // 50 of 50: the bar fills 20 %..95 % of the 600px height, in the layout's bar colour
        assertEquals(Arrays.asList("50.00 евроФФФФФФФФФФФ"), canvas.texts);
        float[] bar = canvas.rects.get(0);
        // Top edge: 0.20 * 600 = 120; the bottom edge on the next line is 0.95 * 600 = 570.
        assertEquals(120f, bar[1], 0.5f);
        assertEquals(570f, bar[3], 0.5f);
        // Slot 4 of a recorded rectangle holds the paint colour as a float, so it is cast back to
        // int before it is compared.
        assertEquals(activity.getResources().getColor(R.color.graphColumnColor), (int) bar[4]);

        // The click changes the unit in the title, so the graph is drawn again to read the new
        // text; the assertion message is the text itself, so a failure shows what was drawn.
        activity.findViewById(R.id.button).performClick();
        canvas = draw(graph);
        assertTrue(canvas.texts.get(0), canvas.texts.get(0).endsWith(".00 rub"));
        // the short title fits: the bar is back at 20 %..80 % of the 400px width
        assertEquals(80f, canvas.rects.get(0)[0], 0.5f);

        // declared without colours: the defaults are colours, not their resource ids
        canvas = draw(new GraphColumn(activity, null));
        assertEquals(activity.getResources().getColor(R.color.graphColumnColor), (int) canvas.rects.get(0)[4]);
        // The second rectangle drawn is painted white.
        assertEquals(Color.WHITE, (int) canvas.rects.get(1)[4]);
    }

    @Test
    public void lineGraphLabelsTheCrossingWithYearAndMonth() {
        ActivityTest_ activity = Robolectric.buildActivity(ActivityTest_.class).setup().get();
        // The view is built with null attributes, so it runs on its defaults.
        GraphLine graph = new GraphLine(activity, null);
        // a(i) = 100 + 10i and b(i) = 54 + 30i cross at i = 2.3: b passes a at index 3, 0.3 of a
        // year (3.6 months, 3 full months) after index 2
        ArrayList<Float> a = new ArrayList<Float>();
        ArrayList<Float> b = new ArrayList<Float>();
        for (int i = 0; i < 10; i++) {
            a.add(100f + 10 * i);
            b.add(54f + 30 * i);
        }
        // Both series go in one list; each has 10 values.
        graph.setArrayLines(new ArrayList<ArrayList<Float>>(Arrays.asList(a, b)));

        RecordingCanvas canvas = draw(graph);
        String year = activity.getString(R.string.graph_line_year);
        assertTrue(canvas.texts.toString(),
                canvas.texts.contains("3" + year + "3" + activity.getString(R.string.graph_line_month)));
        // Ten values give 9 segments per series, so 2 series give 2 * 9 = 18 lines; the other 2
        // lines are drawn apart from the series.
        assertEquals(2 + 2 * 9, canvas.lines);
    }
}

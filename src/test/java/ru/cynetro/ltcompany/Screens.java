/*
 * until combines Backend.waitFor with idle, so each round moves the main looper's clock forward
 * and runs what fell due, which lets delayed posts fire too. texts walks a view tree depth first,
 * and cellTexts and click apply it to each child of an adapter view.
 */
package ru.cynetro.ltcompany;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test support: what a screen shows, and waiting for what its loaders deliver from background threads. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (with its clock) until the condition holds. */
    public static void until(final Callable<Boolean> condition) {
        Backend.waitFor(() -> {
            idle();
            return condition.call();
        });
    }

    public static void idle() {
        // idleFor moves the looper's clock forward by 50 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The non-empty texts of the visible views under the given one, in screen order. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // An INVISIBLE or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        // Any TextView subclass, such as a Button, counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** The texts of a grid's or list's cells from the given child on, in screen order. */
    public static List<String> cellTexts(AdapterView<?> grid, int fromChild) {
        List<String> result = new ArrayList<>();
        for (int i = fromChild; i < grid.getChildCount(); i++) {
            result.addAll(texts(grid.getChildAt(i)));
        }
        return result;
    }

    /** Taps the cell that shows the text, as the grid reports a tap. */
    public static void click(AdapterView<?> grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (texts(cell).contains(text)) {
                // Child index becomes adapter position: with first visible position 4, child 2 is
                // position 6.
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        // The error lists every cell's texts to show what was on screen.
        throw new AssertionError("no cell " + text + " in " + cellTexts(grid, 0));
    }
}

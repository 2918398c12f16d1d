/*
 * Base class for custom chart views: a subclass sets the shared Paint and uses the density helpers
 * to turn dp sizes into pixels.
 */
package ru.cynetro.ltcompany.graph;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Базовый класс графиков: общая кисть и перевод dp в пиксели и обратно.
 */
public class ParentGraph extends View {

    /**
     * кисть, которой рисует наследник (создаётся в его конструкторе)
     */
    Paint p;

    /**
     * The two-argument View constructor lets subclasses be inflated from XML layouts.
     */
    public ParentGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * dp в пиксели по плотности экрана, например 20dp при плотности 2.0 дают 40px
     */
    protected float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * пиксели в dp по плотности экрана
     */
    protected float pxToDp(int px) {
        // This is the reverse of dpToPx, so 40px at density 2.0 gives 20dp.
        return px / getResources().getDisplayMetrics().density;
    }
}

/*
 * Shows the room-size inputs of the illumination calculator: length, width, ceiling height and
 * working plane, each in a floating-label field, plus a square-meters label. A caller fills the
 * fields through bindData, which also reports every later edit to a listener. The caller pushes
 * the computed area back through setSquare.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EViewGroup(R.layout.view_ilum_calc_room)
public class ViewIlumCalcRoom extends LinearLayout {

    /**
     * Set by view lookup after the layout is inflated and null until then, so init and bindData
     * must not run before that point.
     */
    @ViewById
    FloatLabelEditText ediTextIlimCalcLength;
    @ViewById
    FloatLabelEditText ediTextIlimCalcWidth;
    @ViewById
    FloatLabelEditText ediTextIlimCalcCeilingHeight;
    @ViewById
    FloatLabelEditText ediTextIlimCalcWorkingPlane;
    @ViewById
    TextView textViewIllumCalcSquare;

    public ViewIlumCalcRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewIlumCalcRoom(Context context) {
        super(context);
    }

    @AfterViews
    void init() {
        // The square label is made visible only on tablets; on other devices it keeps whatever
        // visibility the layout gives it.
        if (Utils.isItTablet(getContext())) {
            textViewIllumCalcSquare.setVisibility(VISIBLE);
        }
    }

    /**
     * Attaches one shared watcher to all four fields, then writes the starting values as formatted
     * by Utils.formatFloatForCalc. Each call adds another watcher, so binding twice makes every
     * edit reach the listener twice.
     */
    public void bindData(final FragmentIlluminationCalculatorFigure.OnFigureSizesChanged onFigureSizesChangedListener, float length, float width, float ceilinhHeight, float workingPlane) {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit in any field sends all four current texts, not only the changed one, so
                // the listener always receives a full set of raw, unparsed sizes.
                onFigureSizesChangedListener.onFigureSizeChanged(ediTextIlimCalcLength.getText(),
                        ediTextIlimCalcWidth.getText(),
                        ediTextIlimCalcCeilingHeight.getText(),
                        ediTextIlimCalcWorkingPlane.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ediTextIlimCalcLength.getEditText().addTextChangedListener(textWatcher);
        ediTextIlimCalcWorkingPlane.getEditText().addTextChangedListener(textWatcher);
        ediTextIlimCalcCeilingHeight.getEditText().addTextChangedListener(textWatcher);
        ediTextIlimCalcWidth.getEditText().addTextChangedListener(textWatcher);
        // Values are written after the watcher is attached, so filling the fields can itself
        // report sizes. An early report can then carry the new length alongside the old width,
        // height and working plane.
        ediTextIlimCalcLength.setText(Utils.formatFloatForCalc(length));
        ediTextIlimCalcWidth.setText(Utils.formatFloatForCalc(width));
        ediTextIlimCalcCeilingHeight.setText(Utils.formatFloatForCalc(ceilinhHeight));
        ediTextIlimCalcWorkingPlane.setText(Utils.formatFloatForCalc(workingPlane));
    }

    public void setSquare(int square) {
        // For example, a square of 25 gives "25 " followed by the square-meters string resource.
        textViewIllumCalcSquare.setText(square + " " + getContext().getString(R.string.illumCalcSquareMeters));
    }
}

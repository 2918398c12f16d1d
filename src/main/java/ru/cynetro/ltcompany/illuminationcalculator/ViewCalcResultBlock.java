/*
 * Result block of the illumination calculator: shows the luminaire count from calculate on phones,
 * and hides both its text views for a zero result or when Utils.isItTablet returns true.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

/**
 * Вьюшка блока результата расчета
 */
@EViewGroup(R.layout.view_illum_calc_result_block)
public class ViewCalcResultBlock extends RelativeLayout {
    @ViewById
    TextView textViewIllumCalcResultText;
    @ViewById
    TextView textViewIllumCalcResult;

    public ViewCalcResultBlock(Context context) {
        super(context);
    }

    public ViewCalcResultBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero stands for no result, as calculate returns it when data is missing or no reflection
     * column matches. The text views are assigned only after inflation, so this must not run
     * before the layout is in place.
     */
    public void bindData(int result) {
        if (result == 0) {
            textViewIllumCalcResult.setVisibility(GONE);
            textViewIllumCalcResultText.setVisibility(GONE);
        } else {
            if (!Utils.isItTablet(getContext())) {
                textViewIllumCalcResult.setText(String.valueOf(result));
                textViewIllumCalcResult.setVisibility(VISIBLE);
                textViewIllumCalcResultText.setVisibility(VISIBLE);
            } else {
                textViewIllumCalcResult.setVisibility(GONE);
                textViewIllumCalcResultText.setVisibility(GONE);
            }
        }
    }
}

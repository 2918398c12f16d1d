/*
 * Tile for picking a luminaire: a tap is passed to the listener, and the tile shows an add icon
 * with a prompt until a luminaire key is set, then the luminaire's photo and name.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EViewGroup(R.layout.view_illum_calc_choose_product)
public class ViewChooseProduct extends LinearLayout {
    @ViewById
    View viewChooseProductCalc;
    @ViewById
    TextView textViewIllumCalcAddLamp;
    @ViewById
    ImageView imageViewChooseLumPhoto;

    public ViewChooseProduct(Context context) {
        super(context);

    }

    public ViewChooseProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the click listener; the listener passed in is kept and called on every
     * tap, so it must stay valid while the view is shown.
     */
    public void bindData(final OnChooseProductListener chooseProductClick, ValuesToCalculate values) {
        viewChooseProductCalc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProductClick.onChoodeProductClick();
            }
        });
        // A null or empty key means no luminaire has been chosen, since only setLuminaireInfo sets
        // it.
        if (TextUtils.isEmpty(values.getLuminaireKey())) {
            // CENTER draws the icon unscaled, while CENTER_INSIDE below shrinks the photo to fit
            // when it is larger than the view.
            imageViewChooseLumPhoto.setScaleType(ImageView.ScaleType.CENTER);
            imageViewChooseLumPhoto.setImageResource(R.drawable.add_lamp);
            textViewIllumCalcAddLamp.setText(R.string.lalcIllumChooseProduct);
        } else {
            imageViewChooseLumPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Utils.displayImage(getContext(), values.getLuminairePhotoPath(), imageViewChooseLumPhoto);
            textViewIllumCalcAddLamp.setText(values.getLuminaireName());
        }
    }

    public interface OnChooseProductListener {
        void onChoodeProductClick();
    }
}

/*
 * Shows the room drawing with its four size labels, the unlit or lit image, and, on tablets, the
 * lamp count. Sizes can arrive before the views are injected, so setSizesOfFigure buffers them in
 * the temp fields and init applies and clears them. The count and the image id are saved instance
 * state and are reapplied in init. Also declares the callback interface the host activity
 * implements to receive room-size edits.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.manuelpeinado.imagelayout.ImageLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EFragment(R.layout.fragment_illum_calc_figure)
public class FragmentIlluminationCalculatorFigure extends Fragment{

    /**
     * Tag under which the tablet layout adds and finds this fragment.
     */
    public static final String TAG = "FragmentIlluminationCalculatorFigure";

    @ViewById(R.id.viewIllumCalcFigureSizes)
    ImageLayout imageLayoutFigureSizes;

    @ViewById(R.id.ilumCalcFigureLength)
    TextView textViewLength;

    @ViewById(R.id.ilumCalcFigureWidth)
    TextView textViewWidth;

    @ViewById(R.id.ilumCalcFigureCeilingHeight)
    TextView textViewCeilingHeight;

    @ViewById(R.id.ilumCalcFigurePlaneHeight)
    TextView textViewPlaneHeight;

    @ViewById(R.id.textViewIllumCalcFigureResult)
    TextView textViewResult;

    /**
     * Hold sizes received while the views are absent; all four are set together, and a null
     * tempLength means nothing is pending.
     */
    String tempLength;
    String tempWidth;
    String tempCeilinhHeight;
    String tempWorkingPlane;

    /**
     * Lamp count shown on tablets, where 0 means there is no count to show.
     */
    @InstanceState
    int result;

    /**
     * Starts as the unlit image; the activity switches it to the lit one after a nonzero
     * calculation, and it is kept across recreation.
     */
    @InstanceState
    int imageId = R.drawable.ilum_calc_figure_light_off;

    @AfterViews
    void init() {

        // tempLength alone serves as the marker because setSizesOfFigure always fills all four
        // fields at once.
        if (tempLength != null) {

            setSizesOfFigure(tempLength, tempWidth, tempCeilinhHeight, tempWorkingPlane);

            tempLength = null;
            tempCeilinhHeight = null;
            tempWidth = null;
            tempWorkingPlane = null;
        }

        if (result != 0)
            setResults(result);

        imageLayoutFigureSizes.setImageResource(imageId, 500, 500);
    }

    public void setImageLayoutImage(int imageId) {
        // Stores the id before drawing so it survives recreation; the image layout must already be
        // injected when this is called.
        this.imageId = imageId;

        imageLayoutFigureSizes.setImageResource(imageId, 500, 500);
    }

    public void setSizesOfFigure(String length, String width, String ceilinhHeight, String workingPlane) {

        // A null length view is taken to mean the views are not injected yet, and then all four
        // values are buffered.
        if (textViewLength != null) {

            textViewLength.setText(length);
            textViewWidth.setText(width);
            textViewCeilingHeight.setText(ceilinhHeight);
            textViewPlaneHeight.setText(workingPlane);
        } else {

            tempLength = length;
            tempCeilinhHeight = ceilinhHeight;
            tempWidth = width;
            tempWorkingPlane = workingPlane;
        }
    }

    public void setResults(int numberOfLamps) {

        // The count is always kept, but the text is only shown on tablets; textViewResult must
        // exist by then.
        result = numberOfLamps;
        if (Utils.isItTablet(getActivity())) {

            textViewResult.setVisibility(View.VISIBLE);
            textViewResult.setText(getString(R.string.calcIllumLampsCounter) + ": " + numberOfLamps);
        }
    }

    public Bitmap getDrawingCacheOfImage() {
        // Enables and builds the view's drawing cache and returns it, so the bitmap shows the
        // figure as currently drawn, labels included.
        imageLayoutFigureSizes.setDrawingCacheEnabled(true);
        imageLayoutFigureSizes.buildDrawingCache();
        return imageLayoutFigureSizes.getDrawingCache();
    }

    public interface OnFigureSizesChanged{

        public void onFigureSizeChanged(String length, String width, String ceilinhHeight, String workingPlane);
    }
}

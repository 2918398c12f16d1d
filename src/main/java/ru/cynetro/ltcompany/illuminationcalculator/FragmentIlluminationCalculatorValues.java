/*
 * Holds the calculator's input form: the room, lighting and product-chooser blocks, all bound to
 * one ValuesToCalculate that survives recreation. Defaults from DefaultValuesIllumCalc fill it
 * when nothing was saved. Room edits go to the host activity, which calls setRoomSizes back here.
 * Lighting edits arrive through the listener methods. Choosing a product opens the luminaire
 * chooser, whose result loads that luminaire's usage-coefficient table from a CSV file.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.illuminationcalculator.defaultfalues.DefaultValuesIllumCalc;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;

@EFragment(R.layout.fragment_ilum_calc_values)
public class FragmentIlluminationCalculatorValues extends Fragment implements
        ViewIllumCalcLighting.OnLightingBlockCnangeListener,
        ViewChooseProduct.OnChooseProductListener{

    public static final String TAG = "FragmentIlluminationCalculatorValues";

    /**
     * Request code for the luminaire chooser, matched by onResultLiminairePick.
     */
    public static final int REQ_LUM_CHOOSER = 101;

    @ViewById
    ViewIlumCalcRoom viewIllumCalcRoomBlock;

    @ViewById
    ViewIllumCalcLighting viewIllumCalcLightingBlock;

    @ViewById
    ViewChooseProduct viewIllumCalcIllumChooseBlock;

    /**
     * The host activity, set in onAttach before init passes it to the room block.
     */
    FragmentIlluminationCalculatorFigure.OnFigureSizesChanged onFigureSizesChangedListener;

    /**
     * Null until init runs, so setRoomSizes and the change callbacks assume the views were already
     * set up.
     */
    @InstanceState
    ValuesToCalculate valuesToCalculate;

    @AfterViews
    void init() {

        // Defaults are rebuilt on every init, even when saved values exist, because the lighting
        // block also receives them.
        DefaultValuesIllumCalc defaultValuesIllumCalc = getValuesForCalc();

        if (valuesToCalculate == null)
            valuesToCalculate = new ValuesToCalculate(defaultValuesIllumCalc);

        viewIllumCalcRoomBlock.bindData(onFigureSizesChangedListener,
                valuesToCalculate.getLength(), valuesToCalculate.getWidth(),
                valuesToCalculate.getHeight(), valuesToCalculate.getWorkingHeight());

        viewIllumCalcLightingBlock.bindData(this, defaultValuesIllumCalc, valuesToCalculate);
        viewIllumCalcIllumChooseBlock.bindData(this, valuesToCalculate);

        // Reapplies the remembered luminaire each time the views are created, so its coefficient
        // table is read from file again.
        if (((AcivityIlluminationCalculator) getActivity()).getLuminaireKey() != null)
            applyLuminaire(((AcivityIlluminationCalculator) getActivity()).getLuminaireKey());
    }

    public void setRoomSizes(float length, float width, float ceilinhHeight, float workingPlane) {

        valuesToCalculate.setRoomSizes(length, width, ceilinhHeight, workingPlane);

        // The area is truncated to an int: 3.5 × 2.5 = 8.75 is shown as 8.
        viewIllumCalcRoomBlock.setSquare((int) (length * width));
    }

    @OnActivityResult(REQ_LUM_CHOOSER)
    void onResultLiminairePick(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            // The chooser returns the luminaire key in the "id" extra.
            String lumKey = data.getStringExtra("id");
            applyLuminaire(lumKey);
        }
    }

    /**
     * A null key shows the not-enough-data dialog. An unknown key or a missing CSV file changes
     * nothing and shows no dialog. The key is stored on the activity before the file is read.
     */
    private void applyLuminaire(String lumKey) {

        if (lumKey != null) {

            Luminaire lum = Luminaire.findByKey(Luminaire.class, lumKey, MyApplication.LANG);

            if (lum != null) {

                ((AcivityIlluminationCalculator) getActivity()).setLuminaireKey(lumKey);

                try {

                    // The luminaire's parsed coefficient path is appended directly after
                    // "images_and_files", with no separator added here.
                    File csvFile = new File(Utils.getPathWithFiles(getActivity()) + "/" + Utils.getLangForServer() + "/images_and_files" + lum.getUsagecoefficientParsed());
                    if (csvFile.exists() && csvFile.isFile()) {

                        // Reads semicolon-separated rows; each row becomes one array of cell
                        // strings.
                        CSVReader csvReader = new CSVReader(new FileReader(csvFile), ';');
                        List<String[]> list = csvReader.readAll();
                        /**Convert the list to an array*/
                        String tabelUsageCoeff[][] = new String[list.size()][];
                        // Copies the rows into the array sized to match the list.
                        tabelUsageCoeff = list.toArray(tabelUsageCoeff);
                        csvReader.close();
                        // The luminaire and its table are set only after the file is fully read;
                        // the chooser block is then rebound to show the new product.
                        valuesToCalculate.setLuminaireInfo(lum);
                        valuesToCalculate.setUsageCoeffTable(tabelUsageCoeff);
                        viewIllumCalcIllumChooseBlock.bindData(this, valuesToCalculate);
                    }
                } catch (FileNotFoundException e) {

                    // A read failure leaves the previous luminaire in place and tells the user
                    // data is missing.
                    e.printStackTrace();
                    Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
                } catch (IOException e) {

                    e.printStackTrace();
                    Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
                }
            }
        } else {

            Utils.showNotEnoughtDataDialog(getActivity(), getFragmentManager());
        }
    }

    private DefaultValuesIllumCalc getValuesForCalc() {

        // A fresh set of defaults, filled by initDefaultValues before use.
        DefaultValuesIllumCalc values = new DefaultValuesIllumCalc();
        values.initDefaultValues();
        return values;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // The host must implement the room-size callback, or attaching fails with a
            // ClassCastException that names the activity.
            onFigureSizesChangedListener = (FragmentIlluminationCalculatorFigure.OnFigureSizesChanged) activity;
        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement OnFigureSizesChanged");
        }
    }

    @Override
    public void onReflectionCoefficientChanged(String reflectionCoefficient) {
        // The reflection choice is passed on unparsed, as the lighting block gives it.
        valuesToCalculate.setReflectionCoefficient(reflectionCoefficient);
    }

    @Override
    public void onReserveCoefficientChanged(float reserveCoefficient) {
        valuesToCalculate.setReserveCoefficient(reserveCoefficient);
    }


    @Override
    public void onIllluminationLevelChanged(String illluminationLevel) {

        // Comma or dot decimal; while the field is empty or partial the previous level stays.
        try {
            // "500,5" becomes 500.5; empty or partial input such as "" or "," throws, and the
            // previous level is kept.
            valuesToCalculate.setIlluminationLevel(Float.valueOf(illluminationLevel.replace(',', '.')));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChoodeProductClick() {

        // Opens the chooser; its result comes back to onResultLiminairePick through
        // REQ_LUM_CHOOSER.
        ActivityLuminaireChooser_.intent(this).startForResult(REQ_LUM_CHOOSER);
    }

    /**
     * Returns the lamp count. 0 means a field is unfilled or the luminaire's table has no column
     * for the reflection, and the user gets a toast. Only nonzero results are sent to analytics.
     */
    public int calculate() {

        //check if all fields are filled after calculation
        int result;
        // ValuesToCalculate does the calculation; a 0 result shows the fill-all-fields toast, and
        // a nonzero one logs the luminaire name.
        if ((result = valuesToCalculate.calculate()) == 0) {

            Utils.showToast(getActivity(), getString(R.string.illumCalcFillAllFields));
        } else {

            Utils.sendGAAction("Illumination calculator", getActivity(), "Calculate", "Calculate illum calc", valuesToCalculate.getLuminaireName());
        }
        return result;
    }
}

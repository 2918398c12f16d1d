package ru.cynetro.ltcompany.illuminationcalculator;

import android.support.v4.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.utils.Preferences_;

@RunWith(RobolectricTestRunner.class)
public class IllumCalcTest {

    @Test
    public void opens() {
        new Preferences_(RuntimeEnvironment.getApplication()).language().put("en");
        AcivityIlluminationCalculator_ a = Robolectric.buildActivity(AcivityIlluminationCalculator_.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " " + f.getTag());
        Spinner s = (Spinner) a.findViewById(R.id.spinnerCalcIllumReflectionCoeff);
        System.out.println("REFL " + s.getAdapter().getCount() + " sel " + s.getSelectedItem());
        Spinner r = (Spinner) a.findViewById(R.id.spinnerCalcIllumReservCoeff);
        System.out.println("RES " + r.getAdapter().getCount() + " sel " + r.getSelectedItem());
        TextView l = (TextView) a.findViewById(R.id.ilumCalcFigureLength);
        for (int id : new int[]{R.id.ilumCalcFigureLength, R.id.ilumCalcFigureWidth, R.id.ilumCalcFigureCeilingHeight, R.id.ilumCalcFigurePlaneHeight})
            System.out.println("FIG " + ((TextView) a.findViewById(id)).getText());
        com.micromobs.android.floatlabel.FloatLabelEditText w = (com.micromobs.android.floatlabel.FloatLabelEditText) a.findViewById(R.id.ediTextIlimCalcWidth);
        w.getEditText().setText("");
        w.getEditText().append("8");
        System.out.println("FIG2 " + ((TextView) a.findViewById(R.id.ilumCalcFigureWidth)).getText() + " " + a.findViewById(R.id.textViewIllumCalcSquare).getVisibility()+ ((TextView)a.findViewById(R.id.textViewIllumCalcSquare)).getText());
        a.findViewById(R.id.buttonCalculate).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

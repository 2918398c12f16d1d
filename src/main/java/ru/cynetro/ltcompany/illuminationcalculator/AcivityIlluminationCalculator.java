/*
 * Runs the illumination calculator screen. On a layout with a pager, the values form and the room
 * figure are two tabs; on a tablet layout, both fragments sit in fixed containers and are found by
 * tag. Room-size edits come back here through onFigureSizeChanged and are sent to the figure as
 * text and to the values fragment as floats. The Calculate button asks the values fragment for a
 * lamp count, shows it, and lights the figure. Sharing needs a nonzero count and emails a
 * generated PDF built from the values, the figure bitmap and the count.
 */
package ru.cynetro.ltcompany.illuminationcalculator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.documentsgenerator.DocumentsGenerator;

@EActivity(R.layout.activity_illumonation_calc)
@OptionsMenu(R.menu.activity_energ_eff_calc)
public class AcivityIlluminationCalculator extends ParentRootMenuActivity implements FragmentIlluminationCalculatorFigure.OnFigureSizesChanged {

    /**
     * Only the pager layout has the indicator and pager, so both are null on the tablet layout;
     * init picks its mode from that.
     */
    @ViewById(R.id.indicator)
    TabPageIndicator indicator;
    @ViewById(R.id.pager)
    ViewPager viewPager;

    @Bean
    DocumentsGenerator generator;

    /**
     * Stays null in tablet mode, and onFigureSizeChanged branches on that.
     */
    MyFragmentPagerAdapter adapterTabs;

    @ViewById
    ViewCalcResultBlock viewIlumCaclResultBlock;

    /**
     * Last lamp count from a calculation, where 0 means nothing has been calculated yet; it is
     * kept across recreation so init can rebind it and sharing can check it.
     */
    @InstanceState
    int result;

    /**
     * Comes in as an intent extra and is updated when the values fragment applies a luminaire;
     * that fragment reads it back in its own init to reload the luminaire.
     */
    @Extra
    @InstanceState
    String luminaireKey;

    @AfterViews
    void init() {

        Utils.sendGAScreenName("Illumination calculator", this);
        getSupportActionBar().setTitle(R.string.mainMenuIllCalc);
        // Shows the restored count after recreation, or 0 on first start.
        viewIlumCaclResultBlock.bindData(result);

        if (viewPager != null && indicator != null) {

            // Page 0 holds the values form and page 1 holds the figure, matching getItem.
            adapterTabs = new MyFragmentPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapterTabs);
            indicator.setViewPager(viewPager);

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Hides the keyboard on every tab switch so a text field on the page left
                    // behind does not keep it open.
                    Utils.hideKyeboard(AcivityIlluminationCalculator.this, viewPager);
                }
            });
        } else {

            //in case tablet
            FragmentIlluminationCalculatorFigure fragmentFigure = (FragmentIlluminationCalculatorFigure) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorFigure.TAG);
            // Looks up by tag first, so fragments the manager restored after recreation are reused
            // and only missing ones are added.
            if (fragmentFigure == null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.containerFigure, FragmentIlluminationCalculatorFigure_.builder().build(), FragmentIlluminationCalculatorFigure.TAG).commit();
            }

            FragmentIlluminationCalculatorValues fragmentValue = (FragmentIlluminationCalculatorValues) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorValues.TAG);
            if (fragmentValue == null) {

                getSupportFragmentManager().beginTransaction().replace(R.id.containerValues, FragmentIlluminationCalculatorValues_.builder().build(), FragmentIlluminationCalculatorValues.TAG).commit();
            }
        }
    }

    /**
     * Receives room size edits. The strings go to the figure as text and to the values fragment as
     * floats.
     */
    @Override
    public void onFigureSizeChanged(String length, String width, String ceilinhHeight, String workingPlane) {

        // A non-null adapter means pager mode; otherwise both fragments are found by their tags.
        if (adapterTabs != null) {

            // instantiateItem returns the figure fragment already attached at position 1, or makes
            // one through getItem; before its views exist, the figure buffers the sizes itself.
            FragmentIlluminationCalculatorFigure fragment = (FragmentIlluminationCalculatorFigure) adapterTabs.instantiateItem(viewPager, 1);
            if (fragment != null) {

                fragment.setSizesOfFigure(length, width, ceilinhHeight, workingPlane);
            }

            FragmentIlluminationCalculatorValues fragmentValues = getValuesFragment();
            if (fragmentValues != null) {

                setRoomSizes(fragmentValues, length, width, ceilinhHeight, workingPlane);
            }
        } else {

            FragmentIlluminationCalculatorValues fragmentValue = (FragmentIlluminationCalculatorValues) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorValues.TAG);
            if (fragmentValue != null) {

                setRoomSizes(fragmentValue, length, width, ceilinhHeight, workingPlane);
            }

            FragmentIlluminationCalculatorFigure fragmentFigure = (FragmentIlluminationCalculatorFigure) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorFigure.TAG);
            if (fragmentFigure != null) {

                fragmentFigure.setSizesOfFigure(length, width, ceilinhHeight, workingPlane);
            }
        }
    }

    /**
     * Passes the sizes as floats (comma or dot decimal); while a field is empty or partial the
     * previous sizes stay.
     */
    private static void setRoomSizes(FragmentIlluminationCalculatorValues fragment, String length, String width,
                                     String ceilinhHeight, String workingPlane) {
        // All four strings are parsed before the call, so if any one fails (for example "" or
        // "."), none are set. "3,5" becomes "3.5" and then 3.5f.
        try {
            fragment.setRoomSizes(Float.valueOf(length.replace(',', '.')), Float.valueOf(width.replace(',', '.')),
                    Float.valueOf(ceilinhHeight.replace(',', '.')), Float.valueOf(workingPlane.replace(',', '.')));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Called only when the adapter has no fragment yet for the position, so each page is
            // built once per fragment manager state.
            return position == 0 ? FragmentIlluminationCalculatorValues_.builder().build() : FragmentIlluminationCalculatorFigure_.builder().build();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return position == 0 ? getString(R.string.ilumCalcValueForm) : getString(R.string.ilumCalcFigure);
        }
    }

    /**
     * Tablet detection here uses Utils.isItTablet, not the null check on the pager views in init;
     * on the non-tablet path, adapterTabs must already be set.
     */
    private FragmentIlluminationCalculatorValues getValuesFragment() {

        return Utils.isItTablet(this) ? (FragmentIlluminationCalculatorValues) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorValues.TAG) :
                (FragmentIlluminationCalculatorValues) adapterTabs.instantiateItem(viewPager, 0);
    }

    private FragmentIlluminationCalculatorFigure getFigureFragment() {

        return Utils.isItTablet(this) ? (FragmentIlluminationCalculatorFigure) getSupportFragmentManager().findFragmentByTag(FragmentIlluminationCalculatorFigure.TAG) :
                (FragmentIlluminationCalculatorFigure) adapterTabs.instantiateItem(viewPager, 1);
    }

    /**
     * Recomputes only when the values fragment is found; otherwise the previous result is used for
     * the figure update below.
     */
    @Click(R.id.buttonCalculate)
    public void onCalculateClick() {

        //check if all fields are filled after calculation
        FragmentIlluminationCalculatorValues fragment = getValuesFragment();
        if (fragment != null) {

            result = fragment.calculate();
            viewIlumCaclResultBlock.bindData(result);
        }

        // A nonzero count switches the figure to the lit image; only on tablets is the count also
        // written on the figure, because on the pager layout it shows in the result block.
        if (result != 0) {

            FragmentIlluminationCalculatorFigure fragmentFigure = getFigureFragment();
            if (fragmentFigure != null) {

                fragmentFigure.setImageLayoutImage(R.drawable.ilum_calc_figure_light_on);

                if (Utils.isItTablet(this)) {

                    fragmentFigure.setResults(result);
                }
            }
        }
    }

    public String getLuminaireKey() {
        return luminaireKey;
    }

    public void setLuminaireKey(String luminaireKey) {
        this.luminaireKey = luminaireKey;
    }

    @OptionsItem(R.id.menu_action_share)
    void onShareMenuClick() {

        // Sharing a zero result is refused with a toast asking to calculate first.
        if (result == 0) {
            Utils.showToast(this, getString(R.string.energEffCalcBeforeSharing));
        } else {

            final FragmentIlluminationCalculatorValues fragmentValues = getValuesFragment();
            if (fragmentValues != null) {

                final FragmentIlluminationCalculatorFigure fragmentFigure = getFigureFragment();
                if (fragmentFigure != null) {

                    // Builds the PDF from the values fragment's inputs, a drawing-cache bitmap of
                    // the figure, and the lamp count; both fragments must be found, or nothing
                    // happens.
                    generator.generatePdfIllumCalcResults(this, getSupportFragmentManager(), fragmentValues.valuesToCalculate,
                            fragmentFigure.getDrawingCacheOfImage(), result, new DocumentsGenerator.OnGeneratingListener() {
                                @Override
                                @UiThread
                                public void onGeneratingComplete(String pathToFile) {

                                    // Any failure while handing the file to email is printed and
                                    // ignored, so the screen stays open.
                                    try {
                                        DocumentsGenerator.sendEmailWithFile(AcivityIlluminationCalculator.this, pathToFile, getString(R.string.pdfWathlisyEmailIllumCalcSubject));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }
    }
}

/*
 * Checks the numbers from ItemForEnergyCalc.calculate for the catalogue's LED and non-LED
 * reference luminaires against costs traced by hand in the comments. setUp installs the English
 * catalogue, opens the calculator activity that items need for strings, and fixes the shared
 * inputs so each formula gives round figures. getResults holds the cumulative cost by year: index
 * 0 is the first year and index 9 the tenth.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.cynetro.ltcompany.Backend;
import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.database.parser.Luminaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ItemForEnergyCalc.calculate on the catalogue's two reference luminaires against costs worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCalculatorComputationTest {

    private Activity activity;
    private DefaultValuesEnergEffCalc common;

    @Before
    public void setUp() {
        Backend.install(Constants.LANG_ENG, false);
        // The activity is passed to the ItemForEnergyCalc constructor and to calculate, and it
        // also supplies the currency strings.
        activity = Robolectric.buildActivity(ActivityEnergyEffCalculator_.class).setup().get();
        // D = 200 days, H = 10 h, E = 5 per kWh, g = 0.1
        common = new DefaultValuesEnergEffCalc();
        common.setYearDays(200);
        common.setDayHours(10);
        common.setKwH(5);
        // A growth of 0.1 raises the electricity cost by a factor of 1.1 each year, which gives
        // the powers of 1.1 in the tenth-year sums.
        common.setElectrGrowth(0.1f);
    }

    private ItemForEnergyCalc item(String key) {
        // Each call reads the luminaire again from the English rows, so items never share state.
        return new ItemForEnergyCalc(Luminaire.findByKey(Luminaire.class, key, Constants.LANG_ENG), activity);
    }

    @Test
    public void ledItemFirstAndTenthYear() {
        // 1015000160 "RASTER 595 LED": 40 W = 0.04 kW, 3500 RUB; 2 pieces with 10 % discount, mounting 500,
        // connection 300 per kW
        ItemForEnergyCalc led = item("1015000160");
        assertTrue(led.isLed());
        // The rouble currency is chosen before calculate, so the price used is 3500.
        led.setCurrency(activity.getString(R.string.energCalcRub));
        led.setModelNumber(2);
        led.setDiscount(10);
        // common is rebuilt in setUp before each test, so this tariff never reaches the non-LED
        // test.
        common.setConnectionTarif(300);
        led.calculate(common, activity);

        // year 1: electricity 5*200*10*0.04*2 = 800; connection 300*2*0.04 = 24;
        // price 0.9*3500*2 = 6300; mounting 500*2 = 1000  -> 8124
        assertEquals(8124f, led.getResults().get(0), 0.01f);
        // year 10: 8124 + 800*(1.1 + 1.1^2 + ... + 1.1^9) = 8124 + 800*14.9374246 = 20073.94
        assertEquals(20073.94f, led.getResults().get(9), 0.05f);
        // kWh over ten years: 0.04 kW * 2 * 10 h * 200 days * 10 = 1600
        assertEquals(1600f, led.getResultPowerForColumnGraph(), 0.01f);
    }

    @Test
    public void notLedItemFirstAndTenthYearCountLampsOfAllLuminaires() {
        // 1042000020 "RASTER 2x36 T8": 80 W = 0.08 kW with 2 lamps, 20 EUR; 3 pieces, mounting 20,
        // lamp life 2000 h, lamp 10 + disposal 5 + replacement 15
        ItemForEnergyCalc fl = item("1042000020");
        assertFalse(fl.isLed());
        fl.setCurrency(activity.getString(R.string.energCalcEur));
        fl.setModelNumber(3);
        fl.setMountingPrice(20);
        // 200 days of 10 hours is 2000 hours a year, so a lamp life of 2000 hours means exactly
        // one change a year.
        fl.setLampLife(2000);
        fl.setLampPrice(10);
        fl.setLampUtilCost(5);
        fl.setLampChangeCost(15);
        fl.calculate(common, activity);

        // year 1: electricity 5*200*10*0.08*3 = 2400; price 20*3 = 60; mounting 20*3 = 60;
        // lamps: 200*10/2000 = 1 change a year of 2*3 = 6 lamps at 10+5+15 = 30 -> 180  => 2700
        assertEquals(2700f, fl.getResults().get(0), 0.01f);
        // year 10: 2700 + 2400*14.9374246 + 9*180 = 2700 + 35849.82 + 1620 = 40169.82
        assertEquals(40169.82f, fl.getResults().get(9), 0.1f);
    }
}

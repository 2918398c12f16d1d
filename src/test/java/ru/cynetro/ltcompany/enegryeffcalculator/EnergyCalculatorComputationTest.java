package ru.cynetro.ltcompany.enegryeffcalculator;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.database.parser.Lamptype;
import ru.cynetro.ltcompany.database.parser.Luminaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ItemForEnergyCalc.calculate against costs worked out by hand from the inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCalculatorComputationTest {

    private Activity activity;
    private DefaultValuesEnergEffCalc common;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ActivityEnergyEffCalculator_.class).setup().get();
        lampType("LT-LED", "LED");
        lampType("LT-FL", "Fluorescent");
        // D = 200 days, H = 10 h, E = 5 per kWh, g = 0.1
        common = new DefaultValuesEnergEffCalc();
        common.setYearDays(200);
        common.setDayHours(10);
        common.setKwH(5);
        common.setElectrGrowth(0.1f);
    }

    private static void lampType(String key, String title) {
        Lamptype type = new Lamptype();
        type.setKey(key);
        type.setTitle(title);
        type.save();
    }

    private ItemForEnergyCalc item(String lampType, float watt, int lamps, float rub, float eur) {
        Luminaire lum = new Luminaire();
        lum.setKey("L-" + lampType);
        lum.setTitle("Luminaire " + lampType);
        lum.setLamptype_id(lampType);
        lum.setWattage(watt);
        lum.setNumberoflamps(lamps);
        lum.setLuminaire_price_rub(rub);
        lum.setLuminaire_price_eur(eur);
        return new ItemForEnergyCalc(lum, activity);
    }

    @Test
    public void ledItemFirstAndTenthYear() {
        // 100 W = 0.1 kW, 2 pieces at 1000 RUB with 10 % discount, mounting 500, connection 300 per kW
        ItemForEnergyCalc led = item("LT-LED", 100, 1, 1000, 12);
        assertTrue(led.isLed());
        led.setCurrency(activity.getString(R.string.energCalcRub));
        led.setModelNumber(2);
        led.setDiscount(10);
        common.setConnectionTarif(300);
        led.calculate(common, activity);

        // year 1: electricity 5*200*10*0.1*2 = 2000; connection 300*2*0.1 = 60;
        // price 0.9*1000*2 = 1800; mounting 500*2 = 1000  -> 4860
        assertEquals(4860f, led.getResults().get(0), 0.01f);
        // year 10: 4860 + 2000*(1.1 + 1.1^2 + ... + 1.1^9) = 4860 + 2000*14.9374246 = 34734.85
        assertEquals(34734.85f, led.getResults().get(9), 0.05f);
        // kWh over ten years: 0.1 kW * 2 * 10 h * 200 days * 10 = 4000
        assertEquals(4000f, led.getResultPowerForColumnGraph(), 0.01f);
    }

    @Test
    public void notLedItemFirstAndTenthYearCountLampsOfAllLuminaires() {
        // 200 W = 0.2 kW with 2 lamps, 3 pieces at 50 EUR, mounting 20, lamp life 2000 h,
        // lamp 10 + disposal 5 + replacement 15
        ItemForEnergyCalc fl = item("LT-FL", 200, 2, 4000, 50);
        assertFalse(fl.isLed());
        fl.setCurrency(activity.getString(R.string.energCalcEur));
        fl.setModelNumber(3);
        fl.setMountingPrice(20);
        fl.setLampLife(2000);
        fl.setLampPrice(10);
        fl.setLampUtilCost(5);
        fl.setLampChangeCost(15);
        fl.calculate(common, activity);

        // year 1: electricity 5*200*10*0.2*3 = 6000; price 50*3 = 150; mounting 20*3 = 60;
        // lamps: 200*10/2000 = 1 change a year of 2*3 = 6 lamps at 10+5+15 = 30 -> 180  => 6390
        assertEquals(6390f, fl.getResults().get(0), 0.01f);
        // year 10: 6390 + 6000*14.9374246 + 9*180 = 6390 + 89624.55 + 1620 = 97634.55
        assertEquals(97634.55f, fl.getResults().get(9), 0.1f);
    }
}

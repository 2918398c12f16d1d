/*
 * Holds one luminaire's inputs for an energy-cost comparison and computes a ten-year cumulative
 * cost series from them. An instance is filled either from a Luminaire record, whose lamp type
 * decides the LED or non-LED formula, or from a Parcel, and setters then adjust prices, counts and
 * lamp parameters. calculate reads the shared tariffs from DefaultValuesEnergEffCalc, runs one of
 * the two formulas and replaces results with ten running totals, which getResults and
 * getResultPowerForColumnGraph then expose. The currency field has to be set, through setCurrency
 * or setModelPrice, before calculate runs, because the price lookup calls equals on it.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Lamptype;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.utils.Log;

public class ItemForEnergyCalc implements Parcelable{
    private String lumKey;
    private String lumPhoto;
    private String lumTitle;
    private boolean isLed;
    private float modelPower;
    private float modelPriceRur;
    private float modelPriceEur;
    /**
     * Lamps per luminaire; only the non-LED replacement costs use it.
     */
    private int numberOfLamps;
    /**
     * Defaults stay in force until setters or a Parcel override them; modelNumber is the count of
     * luminaires and multiplies every per-luminaire cost.
     */
    private float modelNumber = 1;
    private float mountingPrice = 500;
    private float discount = 0;
    private float lampLife = 8000;
    private float lampPrice = 100;
    private float lampUtilCost = 50;
    private float lampChangeCost = 100;
    /**
     * currency is the label currently chosen; currencyRu and currencyEur are the two labels from
     * string resources that it is compared against.
     */
    private String currency;
    private String currencyRu;
    private String currencyEur;
    private float resultPowerForColumnGraph;
    /**
     * Ten cumulative totals after calculate, with index 0 being the first year; on a new object
     * the list stays empty until calculate runs.
     */
    private ArrayList<Float> results = new ArrayList<>();

    /**
     * Every call assigns a freshly built list to results, so a list obtained earlier from
     * getResults keeps its old values.
     */
    public void calculate(DefaultValuesEnergEffCalc def, Activity context) {
        if (this.isLed) {
            this.calculateLed(def);
        } else {
            this.calculateNotLed(def);
        }
        // Annual energy in kWh (kW power × luminaire count × hours per day × days per year),
        // multiplied by ten; e.g. 0.05 kW × 2 × 10 h × 250 days = 250 kWh, stored as 2500.
        this.resultPowerForColumnGraph = this.modelPower * this.modelNumber * def.getDayHours() * def.getYearDays() * 10f;
        // Reports a "Calculate" analytics action tagged with the luminaire title; context is used
        // only for this call.
        Utils.sendGAAction("Enegry efficiency calculator", context, "Calculate", "Calculate energ eff", lumTitle);
    }

    /**
     * First year is energy plus connection, discounted purchase and mounting; each later year adds
     * only that year's energy, at a tariff compounded by electrGrowth.
     */
    private void calculateLed(DefaultValuesEnergEffCalc def) {
            Log.d("LED");
            float electricityCost = def.getKwH();
            float daysPerYear = def.getYearDays();
            float hoursPerDay = def.getDayHours();
            float modelPower = this.modelPower;
            float modelNumber = this.modelNumber;
            float connectionCost = def.getConnectionTarif();
            float modelCost = this.getModelPrice();
            float modelDiscount = this.discount;
            float electrGrowth = def.getElectrGrowth();

            float curYearSum = 0;

            // E.g. tariff 5, 250 days, 10 h, 0.05 kW and 2 luminaires give 5 × 250 × 10 × 0.05 × 2
            // = 1250.
            float result1 = electricityCost * daysPerYear * hoursPerDay * modelPower * modelNumber; // price of elec
            // Connection is charged per kW of installed power: tariff 100 × 2 × 0.05 = 10.
            float result2 = connectionCost * modelNumber * modelPower; // connect everything
            // Discount is a percentage: 10 on a price of 2000 for 2 luminaires gives 0.9 × 2000 ×
            // 2 = 3600, and 100 makes the purchase free.
            float result3 = (100f - modelDiscount) / 100f * modelCost * modelNumber; // discount
            // Default 500 × 2 = 1000, so the first-year total in this example is 1250 + 10 + 3600
            // + 1000 = 5860.
            float result4 = this.mountingPrice * modelNumber; //adding mounting price

            float totalResult = result1 + result2 + result3 + result4;
            // later years accumulate on top of the first year's total
            curYearSum = totalResult;

            Log.d("first year = " + totalResult);
            ArrayList<Float> resultsForTable = new ArrayList<>();
            resultsForTable.add(totalResult);

            // Nine more years after the first, so the list always holds ten entries.
            for (int i = 1; i < 10; i++) {
                // electrGrowth is a fraction: 0.05 in year i = 1 gives 5 × 1.05 = 5.25, so energy
                // is 1312.5 and the running total becomes 7172.5.
                float currentElectCost = (float) Math.pow(1f + electrGrowth, i) * electricityCost;
                result1 = currentElectCost * daysPerYear * hoursPerDay * modelPower * modelNumber;

                totalResult = curYearSum + result1;
                curYearSum = totalResult;
                resultsForTable.add(totalResult);
            }

        for (Float f:resultsForTable){
            Log.d("value: "+f);
        }
            results = resultsForTable;
    }

    /**
     * Same one-time costs as the LED case, plus yearly lamp purchase, utilisation and change work,
     * which recur in every year.
     */
    private void calculateNotLed(DefaultValuesEnergEffCalc def){
        Log.d("NOT LED");
        float electricityCost = def.getKwH();
        float daysPerYear = def.getYearDays();
        float hoursPerDay = def.getDayHours();
        float modelPower = this.modelPower;
        float connectionCost = def.getConnectionTarif();
        float modelNumber = this.modelNumber;
        float modelCost = this.getModelPrice();
        float mountingCost = this.mountingPrice;
        float lampLife = this.lampLife;
        // lamps of all modelNumber luminaires are replaced, as every other cost counts all of them
        float numberOfLamps = this.numberOfLamps * this.modelNumber;
        float lampCost = this.lampPrice;
        float lampMaintenanceCost = this.lampUtilCost;
        float lampChangeCost = this.lampChangeCost;
        float modelDiscount = this.discount;
        float electrGrowth = def.getElectrGrowth();


        float curYearSum = 0;
        float result1 = electricityCost * daysPerYear * hoursPerDay * modelPower * modelNumber; // price of elec
        float result2 = connectionCost * modelNumber * modelPower; // connect everything
        float result3 = (100f - modelDiscount) / 100f * modelCost * modelNumber; // discount
        float result4 = mountingCost * modelNumber;//adding mounting price


        // Replacements per year are operating hours divided by lamp life: 250 × 10 / 8000 = 0.3125
        // per lamp; with 2 lamps in each of 2 luminaires that is 1.25 lamps, × price 100 = 125.
        float result5 = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampCost;
        // Same replacement count priced at lampUtilCost (default 50), and in the next line at
        // lampChangeCost (default 100).
        float result5a = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampMaintenanceCost;
        float result5b = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampChangeCost;

        float totalResult = result1 + result2 + result3 + result4 + result5 + result5a + result5b;
        // later years accumulate on top of the first year's total
        curYearSum = totalResult;

        Log.d("first year: "+totalResult);
        ArrayList<Float> resultsForTable = new ArrayList<>();
        resultsForTable.add(totalResult);

        // Later years add escalated energy and the lamp costs; purchase, connection and mounting
        // are counted only once.
        for (int i = 1; i < 10; i++) {
            float currentElectCost = (float) Math.pow(1f + electrGrowth, i) * electricityCost;

            result1 = currentElectCost * daysPerYear * hoursPerDay * modelPower * modelNumber;

            // None of the lamp terms depend on i, so they add the same amount every year.
            result5 = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampCost;
            result5a = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampMaintenanceCost;
            result5b = daysPerYear * hoursPerDay / lampLife * numberOfLamps * lampChangeCost;
            totalResult = curYearSum + result1 + result5 + result5a + result5b;
            curYearSum = totalResult;

            resultsForTable.add(totalResult);
        }

        results = resultsForTable;

    }

    public float getLampPrice() {
        return lampPrice;
    }

    public void setLampPrice(float lampPrice) {
        this.lampPrice = lampPrice;
    }

    public float getModelPower() {
        return modelPower;
    }

    public void setModelPower(float modelPower) {
        this.modelPower = modelPower;
    }

    /**
     * Any currency label other than currencyRu, the EUR one included, returns the EUR price.
     */
    public float getModelPrice() {
        if(this.currency.equals(this.currencyRu)){
            return modelPriceRur;
        } else {
            return modelPriceEur;
        }
    }

    /**
     * Records the currency as well, so a later getModelPrice reads back the same field that was
     * just written; any label other than currencyRu writes the EUR price.
     */
    public void setModelPrice(float newPrice, String currency) {
        this.currency = currency;
        if(currency.equals(currencyRu)){
            this.modelPriceRur = newPrice;
        } else {
            this.modelPriceEur = newPrice;
        }
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getLumTitle() {
        return lumTitle;
    }

    public void setLumTitle(String lumTitle) {
        this.lumTitle = lumTitle;
    }

    public int getNumberOfLamps() {
        return numberOfLamps;
    }

    public void setNumberOfLamps(int numberOfLamps) {
        this.numberOfLamps = numberOfLamps;
    }

    public float getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(float modelNumber) {
        this.modelNumber = modelNumber;
    }

    public float getLampLife() {
        return lampLife;
    }

    public void setLampLife(float lampLife) {
        this.lampLife = lampLife;
    }

    public String getLumKey() {
        return lumKey;
    }

    public void setLumKey(String lumKey) {
        this.lumKey = lumKey;
    }

    public String getLumPhoto() {
        return lumPhoto;
    }

    public void setLumPhoto(String lumPhoto) {
        this.lumPhoto = lumPhoto;
    }

    public boolean isLed() {
        return isLed;
    }

    public void setLed(boolean isLed) {
        this.isLed = isLed;
    }

    public float getLampUtilCost() {
        return lampUtilCost;
    }

    public void setLampUtilCost(float lampUtilCost) {
        this.lampUtilCost = lampUtilCost;
    }

    public float getMountingPrice() {
        return mountingPrice;
    }

    public void setMountingPrice(float mountingPrice) {
        this.mountingPrice = mountingPrice;
    }

    public float getLampChangeCost() {
        return lampChangeCost;
    }

    public void setLampChangeCost(float lampChangeCost) {
        this.lampChangeCost = lampChangeCost;
    }

    public float getResultPowerForColumnGraph() {
        return resultPowerForColumnGraph;
    }

    public void setResultPowerForColumnGraph(float resultPowerForColumnGraph) {
        this.resultPowerForColumnGraph = resultPowerForColumnGraph;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Float> getResults() {
        return results;
    }

    public void setCurrency(String currency){this.currency = currency;}

    public float getModelPriceRur() {
        return modelPriceRur;
    }

    public void setModelPriceRur(float modelPriceRur) {
        this.modelPriceRur = modelPriceRur;
    }

    public float getModelPriceEur() {
        return modelPriceEur;
    }

    public void setModelPriceEur(float modelPriceEur) {
        this.modelPriceEur = modelPriceEur;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lumKey);
        dest.writeString(this.lumPhoto);
        dest.writeString(this.lumTitle);
        // Stored as one byte, and read back as true for any nonzero value.
        dest.writeByte(isLed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.modelPower);
        dest.writeFloat(this.modelPriceRur);
        dest.writeFloat(this.modelPriceEur);
        dest.writeInt(this.numberOfLamps);
        dest.writeFloat(this.modelNumber);
        dest.writeFloat(this.mountingPrice);
        dest.writeFloat(this.discount);
        dest.writeFloat(this.lampLife);
        dest.writeFloat(this.lampPrice);
        dest.writeFloat(this.lampUtilCost);
        dest.writeFloat(this.lampChangeCost);
        // The list is written as a Serializable ArrayList and cast back on read.
        dest.writeSerializable(this.results);
        dest.writeFloat(this.resultPowerForColumnGraph);
        dest.writeString(this.currency);
        dest.writeString(this.currencyRu);
        dest.writeString(this.currencyEur);
    }

    /**
     * Leaves the strings null and the numeric fields at the defaults above.
     */
    public ItemForEnergyCalc() {
    }

    /**
     * Looks up the lamp type for MyApplication.LANG; if none is found, every field keeps its
     * default and the strings, currency labels included, stay null.
     */
    public ItemForEnergyCalc(Luminaire data, Context context) {
        final String lampTypeId = data.getLamptype_id();
        Lamptype lampType = Lamptype.findByKey(Lamptype.class, lampTypeId, MyApplication.LANG);

        if (lampType != null) {
            Log.d("lamptype id: "+lampTypeId+" / "+lampType.getTitle());
            // LED is detected only by an exact title match against "LED".
            this.isLed = lampType.getTitle().equals("LED");
            this.lumKey = data.getKey();
            this.lumPhoto = data.getTeaserParsed();
            this.lumTitle = data.getTitle();
            this.numberOfLamps = data.getNumberoflamps();
            float watt = data.getWattage();
            // Watts to kW: 50 W gives 0.05, the unit every formula above expects.
            float kw = watt/1000;
            this.modelPower = kw;
            this.modelPriceRur = data.getLuminaire_price_rub();
            this.modelPriceEur = data.getLuminaire_price_eur();
            // These labels come from the same resources the currency spinner lists, so the equals
            // checks in getModelPrice and setModelPrice match spinner selections.
            this.currencyRu = context.getString(R.string.energCalcRub);
            this.currencyEur = context.getString(R.string.energCalcEur);
        }
    }

    /**
     * Reads the fields in writeToParcel's order.
     */
    private ItemForEnergyCalc(Parcel in) {
        this.lumKey = in.readString();
        this.lumPhoto = in.readString();
        this.lumTitle = in.readString();
        this.isLed = in.readByte() != 0;
        this.modelPower = in.readFloat();
        this.modelPriceRur = in.readFloat();
        this.modelPriceEur = in.readFloat();
        this.numberOfLamps = in.readInt();
        this.modelNumber = in.readFloat();
        this.mountingPrice = in.readFloat();
        this.discount = in.readFloat();
        this.lampLife = in.readFloat();
        this.lampPrice = in.readFloat();
        this.lampUtilCost = in.readFloat();
        this.lampChangeCost = in.readFloat();
        this.results = (ArrayList<Float>) in.readSerializable();
        this.resultPowerForColumnGraph = in.readFloat();
        this.currency = in.readString();
        this.currencyRu = in.readString();
        this.currencyEur = in.readString();
    }

    /**
     * Lets the Android framework rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ItemForEnergyCalc> CREATOR = new Parcelable.Creator<ItemForEnergyCalc>() {
        @Override
        public ItemForEnergyCalc createFromParcel(Parcel source) {
            return new ItemForEnergyCalc(source);
        }

        @Override
        public ItemForEnergyCalc[] newArray(int size) {
            return new ItemForEnergyCalc[size];
        }
    };
}

/*
 * Holds the user's calculation inputs with their starting values: days per year, hours per day,
 * electricity price growth, price per kWh and connection tariff. The activity keeps one instance
 * as instance state through Parcelable, and the input views read and write it through the setters.
 * Every item's calculation uses the same instance.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultValuesEnergEffCalc implements Parcelable {
    /**
     * Defaults that apply until the user edits them; a new instance from the no-argument
     * constructor always starts from these.
     */
    private float yearDays = 248;
    private float dayHours = 10;
    private float electrGrowth=0.12F;
    private float kwH = 4.02F;
    private float connectionTarif = 0F;

    public DefaultValuesEnergEffCalc() {
    }

    public float getYearDays() {
        return yearDays;
    }

    public void setYearDays(float yearDays) {
        this.yearDays = yearDays;
    }

    public float getDayHours() {
        return dayHours;
    }

    public void setDayHours(float dayHours) {
        this.dayHours = dayHours;
    }

    public float getElectrGrowth() {
        return electrGrowth;
    }

    public void setElectrGrowth(float electrGrowth) {
        this.electrGrowth = electrGrowth;
    }

    public float getKwH() {
        return kwH;
    }

    public void setKwH(float kwH) {
        this.kwH = kwH;
    }

    public float getConnectionTarif() {
        return connectionTarif;
    }

    public void setConnectionTarif(float connectionTarif) {
        this.connectionTarif = connectionTarif;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; a new field needs to be
        // added to both in the same position, or restored values end up in the wrong fields.
        dest.writeFloat(this.yearDays);
        dest.writeFloat(this.dayHours);
        dest.writeFloat(this.electrGrowth);
        dest.writeFloat(this.kwH);
        dest.writeFloat(this.connectionTarif);
    }

    private DefaultValuesEnergEffCalc(Parcel in) {
        this.yearDays = in.readFloat();
        this.dayHours = in.readFloat();
        this.electrGrowth = in.readFloat();
        this.kwH = in.readFloat();
        this.connectionTarif = in.readFloat();
    }

    /**
     * Android uses this to rebuild the object when saved instance state is restored.
     */
    public static final Parcelable.Creator<DefaultValuesEnergEffCalc> CREATOR = new Parcelable.Creator<DefaultValuesEnergEffCalc>() {
        @Override
        public DefaultValuesEnergEffCalc createFromParcel(Parcel source) {
            return new DefaultValuesEnergEffCalc(source);
        }

        @Override
        public DefaultValuesEnergEffCalc[] newArray(int size) {
            return new DefaultValuesEnergEffCalc[size];
        }
    };
}

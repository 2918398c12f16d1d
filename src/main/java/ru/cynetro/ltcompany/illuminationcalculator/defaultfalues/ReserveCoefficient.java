/*
 * One reserve-coefficient choice: a float value plus a flag marking the default entry, read by
 * Jackson through the no-argument constructor or built directly.
 */
package ru.cynetro.ltcompany.illuminationcalculator.defaultfalues;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.cynetro.ltcompany.base.Utils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReserveCoefficient {

    private float value;
    @JsonProperty("default")
    private boolean isDefault;

    public ReserveCoefficient() {
    }

    public ReserveCoefficient(float value, boolean isDefault) {
        this.value = value;
        this.isDefault = isDefault;
    }

    public float getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The text form is the value passed through Utils.formatFloatForCalc, the same formatting the
     * room view uses for its size fields.
     */
    @Override
    public String toString() {
        return Utils.formatFloatForCalc(value);
    }
}

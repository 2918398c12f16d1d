/*
 * One reflection-coefficient choice: a text such as "70 50 20" plus a flag marking the default,
 * read by Jackson through the no-argument constructor or built directly.
 */
package ru.cynetro.ltcompany.illuminationcalculator.defaultfalues;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReflectionCoefficient {

    @JsonProperty("reflection")
    private String reflection;
    @JsonProperty("default")
    private boolean isDefault;

    public ReflectionCoefficient() {
    }

    public ReflectionCoefficient(String reflection, boolean isDefault) {
        this.reflection = reflection;
        this.isDefault = isDefault;
    }

    public String getReflection() {
        return reflection;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The text form is the bare reflection string with no added formatting.
     */
    @Override
    public String toString() {
        return reflection;
    }

}

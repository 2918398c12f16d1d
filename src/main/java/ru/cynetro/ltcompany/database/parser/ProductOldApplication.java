/*
 * Application group of the old catalogue: BaseElement's key, title and language, plus a sort
 * weight bound from JSON.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Application group of the old catalogue (SMALL_FAMILY.APPLICATION_OLD_KEY_PARSED points to its
 * key). Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductOldApplication extends BaseElement<ProductOldApplication> {

    /**
     * Sort order of the groups, largest first; 0 when the key is missing.
     */
    @JsonProperty("weight")
    private int weight;

    public int getWeight() {
        return weight;
    }

    /**
     * Jackson calls this only when the key is present, so a missing key leaves the default 0.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }
}

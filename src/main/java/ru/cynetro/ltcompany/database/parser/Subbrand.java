/*
 * Describes one subbrand read from JSON. Description and weight are stored as received; the teaser
 * is read but kept out of storage, and only teaserParsed, filled through its setter, is persisted.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subbrand extends BaseElement<Subbrand>{

    @JsonProperty("description")
    private String description; // описание

    private String teaserParsed; // отрывок из описания
    @JsonProperty("teaser")
    @Ignore
    private String teaser; // отрывок из описания
    /**
     * weight is an int, so a key missing from the JSON leaves 0.
     */
    @JsonProperty("weight")
    private int weight;

    public String getTeaserParsed() {
        return teaserParsed;
    }

    /**
     * teaserParsed has no JSON key, so it stays null until this setter is called.
     */
    public void setTeaserParsed(String teaserParsed) {
        this.teaserParsed = teaserParsed;
    }



    public String getDescription() {
        return description;
    }


    public String getTeaser() {
        return teaser;
    }



    public int getWeight() {
        return weight;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

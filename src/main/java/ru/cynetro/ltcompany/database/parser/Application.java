/*
 * Element read from JSON with teaser, description and weight, where the raw teaser is excluded
 * from storage by @Ignore and teaserParsed is the stored counterpart.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Application extends BaseElement<Application>{

    @Ignore
    @JsonProperty("teaser")
    private String teaser;
    @JsonProperty("description")
    private String description;
    /**
     * Stays 0 when the JSON has no weight property.
     */
    @JsonProperty("weight")
    private int weight;
    /**
     * Not annotated, so Jackson binds it only through its setter name, teaserParsed.
     */
    private String teaserParsed;

    public String getTeaserParsed() {
        return teaserParsed;
    }

    public void setTeaserParsed(String teaserParsed) {
        this.teaserParsed = teaserParsed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Sets the inherited title; no setTitle override is declared in this class.
     */
    public void setTile(String title) {
        this.title = title;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}

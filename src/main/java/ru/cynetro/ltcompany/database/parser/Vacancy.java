/*
 * Holds one vacancy read from JSON. None of its fields carries @Ignore, so description, location,
 * state and contact person id are all stored exactly as received, and unknown keys are skipped.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Vacancy extends BaseElement<Vacancy> {
    @JsonProperty("description")
    private String description;
    @JsonProperty("location")
    private String location;
    /**
     * state and contact_person_id are longs, so a key missing from the JSON leaves 0 rather than
     * null.
     */
    @JsonProperty("state")
    private long state;
    @JsonProperty("contact_person_id")
    private long contact_person_id;

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public long getState() {
        return state;
    }

    public long getContact_person_id() {
        return contact_person_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setContact_person_id(long contact_person_id) {
        this.contact_person_id = contact_person_id;
    }
}

/*
 * Holds one project parsed by Jackson and stored with Sugar ORM. The description and location text
 * are stored as they arrive. The raw images, applications and small_families strings are read from
 * JSON but kept out of the table by @Ignore. The lat and lng coordinates are also kept out of the
 * table and are set only through their setters.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Project extends BaseElement<Project> {
    @JsonProperty("description")
    private String description;
    @JsonProperty("images")
    @Ignore
    private String images;
    @JsonProperty("applications")
    @Ignore
    private String applications;
    @JsonProperty("small_families")
    @Ignore
    private String smallfamilies;
    /**
     * Stored as raw text. Turning it into lat and lng is left to other code.
     */
    @JsonProperty("location")
    private String location;
    /**
     * The point of the project on the map, read from LOCATION ("lat", "lng") by the map loaders.
     */
    @Ignore
    private double lat;
    @Ignore
    private double lng;

    public String getDescription() {
        return description;
    }

    public String getImages() {
        return images;
    }

    @Ignore
    public String getApplications() {
        return applications;
    }

    public String getSmallfamilies() {
        return smallfamilies;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Overridden only to assign the inherited key field directly.
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApplications(String applications) {
        this.applications = applications;
    }

    public void setSmallfamilies(String smallfamilies) {
        this.smallfamilies = smallfamilies;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

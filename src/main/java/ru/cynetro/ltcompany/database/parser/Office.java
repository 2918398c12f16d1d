/*
 * Record of one of the maker's offices, bound from JSON by Jackson and stored by Sugar, with the
 * same shape as Distributor minus the web and multiclient fields. country and city carry no JSON
 * annotation and are set apart from location. Every accessor only reads or writes its field.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The maker's own office. Field names follow the JSON keys (columns NAME, LOGO, LOCATION...).
 * Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Office extends BaseElement<Office> {
    @JsonProperty("name")
    private String name;
    @JsonProperty("logo")
    private String logo;
    /**
     * JSON text {"country","postcode","city","streetname","streetnumber"}.
     */
    @JsonProperty("location")
    private String location;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("email")
    private String email;
    /**
     * lat and lng stay 0.0 when the JSON lacks these keys.
     */
    @JsonProperty("lat")
    private double lat;
    @JsonProperty("lng")
    private double lng;
    /**
     * Copied from location by the parser, for the country and city lists.
     */
    private String country;
    /**
     * Set in the same way as country.
     */
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Changes only the raw text; country and city keep their old values.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

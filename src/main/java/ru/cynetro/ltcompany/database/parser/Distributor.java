/*
 * Record of one distributor outlet, bound from JSON by Jackson and stored by Sugar. The annotated
 * fields keep the JSON values as they arrive. country and city carry no JSON annotation and are
 * set apart from location. Every getter and setter is a plain accessor with no checks or
 * conversion.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Distributor's outlet. Field names follow the JSON keys, so the columns are OFFICIALNAME,
 * MULTICLIENT, LOGO1 and so on. Outlets of one distributor share the MULTICLIENT key, which the
 * lists compare as text ("0" is read as an office). Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Distributor extends BaseElement<Distributor> {
    @JsonProperty("name")
    private String name;
    @JsonProperty("official_name")
    private String official_name;
    /**
     * Kept as text rather than a number, so the lists compare it as a string.
     */
    @JsonProperty("multiclient")
    private String multiclient;
    @JsonProperty("logo1")
    private String logo1;
    /**
     * JSON text {"country","postcode","city","street","housenumber"}.
     */
    @JsonProperty("location")
    private String location;
    /**
     * Phone, email and web are stored as sent, with no format check.
     */
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("email")
    private String email;
    @JsonProperty("web")
    private String web;
    /**
     * lat and lng stay 0.0 when the JSON lacks these keys, since a primitive cannot be null.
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

    public String getOfficial_name() {
        return official_name;
    }

    public void setOfficial_name(String official_name) {
        this.official_name = official_name;
    }

    public String getMulticlient() {
        return multiclient;
    }

    public void setMulticlient(String multiclient) {
        this.multiclient = multiclient;
    }

    public String getLogo1() {
        return logo1;
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Stores only the raw text; country and city are not updated here, so they must be set
     * separately.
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

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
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

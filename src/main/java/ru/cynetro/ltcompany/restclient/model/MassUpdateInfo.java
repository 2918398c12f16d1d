/*
 * Holds a mass update response: a status code plus update data for each entry, keyed by integers
 * that Jackson parses from the JSON object keys; unknown fields are ignored.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MassUpdateInfo {

    @JsonProperty("code")
    public int code;

    @JsonProperty("data")
    public Map<Integer, MassUpdateInfoData> data;



}

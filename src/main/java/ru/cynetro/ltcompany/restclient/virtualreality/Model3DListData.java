/*
 * Holds the models of a list response keyed by model key, starting as an empty map.
 */
package ru.cynetro.ltcompany.restclient.virtualreality;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

import ru.cynetro.ltcompany.database.parser.Virtual3DModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Model3DListData {
    private Map<String, Virtual3DModel> models = new HashMap<String, Virtual3DModel>();

    /**
     * Returns the live map, not a copy, so changes made by callers show here.
     */
    public Map<String, Virtual3DModel> getModels() {
        return models;
    }

}

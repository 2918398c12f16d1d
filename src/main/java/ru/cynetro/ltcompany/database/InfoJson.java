/*
 * Holds four public fields that Jackson binds from JSON by name, ignoring any other JSON
 * properties.
 */
package ru.cynetro.ltcompany.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoJson {

    public String revision_id;
    public boolean compact;
    public String type;
    public boolean complete;

}

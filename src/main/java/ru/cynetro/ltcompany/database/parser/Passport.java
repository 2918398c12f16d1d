/*
 * Describes one file, by its path and title, tied to a luminaire through luminaireKey. The fields
 * have no @JsonProperty, so Jackson binds them through the setter names filepath, filetitle and
 * luminaireKey.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Passport extends BaseElement<Passport> {
    private String filepath;
    private String filetitle;
    private String luminaireKey;

    public String getLuminaireKey() {
        return luminaireKey;
    }

    public void setLuminaireKey(String luminaireKey) {
        this.luminaireKey = luminaireKey;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }
}

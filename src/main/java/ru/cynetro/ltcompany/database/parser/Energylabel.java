/*
 * File record linked to a luminaire by luminaireKey, with a file path and a file title; unlike
 * Certificate, it leaves the title and key setters to BaseElement.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Energylabel extends BaseElement<Energylabel> {

    /**
     * Null until it is set by a JSON luminaireKey property or by setLuminaireKey.
     */
    private String luminaireKey;

    public String getLuminaireKey() {
        return luminaireKey;
    }

    public void setLuminaireKey(String luminaireKey) {
        this.luminaireKey = luminaireKey;
    }

    private String filepath;
    private String filetitle;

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

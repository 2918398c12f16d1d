/*
 * File record tied to a luminaire by luminaireKey, holding a file path and a file title; its title
 * and key setters assign the inherited fields directly.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Certificate extends BaseElement<Certificate> {

    /**
     * Stays null unless the JSON carries luminaireKey or setLuminaireKey is called.
     */
    private String luminaireKey;

    public String getLuminaireKey() {
        return luminaireKey;
    }

    public void setLuminaireKey(String luminaireKey) {
        this.luminaireKey = luminaireKey;
    }

    /**
     * Jackson maps these under the all-lowercase names filepath and filetitle.
     */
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

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }



}

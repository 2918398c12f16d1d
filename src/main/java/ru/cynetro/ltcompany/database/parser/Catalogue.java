/*
 * Element with six plain fields that Jackson fills through their setters by property name,
 * skipping any JSON properties it cannot map.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Catalogue extends BaseElement<Catalogue> {
    /**
     * The three int fields stay 0 and the String fields stay null when their property is absent
     * from the JSON.
     */
    private int published;
    private int archived;
    /**
     * year is kept as text, not as a number.
     */
    private String year;
    private String thumbnail;
    private String download;
    private int highlight;

    public int getPublished() {
        return published;
    }

    public int getArchived() {
        return archived;
    }

    public String getYear() {
        return year;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDownload() {
        return download;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }
}

/*
 * Element holding one digest edition's text, download, thumbnail and cover image, plus two int
 * fields and a publication time string, each bound from JSON through its setter by name.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LightingDigest extends BaseElement<LightingDigest>{

    private String edition;
    private String description;
    private String download;
    /**
     * featured and published stay 0 when the JSON omits them.
     */
    private int featured;
    private int published;
    /**
     * Jackson derives the name published_at from getPublished_at and setPublished_at, which
     * matches the underscore JSON key.
     */
    private String published_at;
    private String thumbnail;

    public String getEdition() {
        return edition;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload() {
        return download;
    }

    public int getFeatured() {
        return featured;
    }

    public int getPublished() {
        return published;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * Declared after the methods but bound like the other fields, under the JSON name coverImage.
     */
    private String coverImage;
}

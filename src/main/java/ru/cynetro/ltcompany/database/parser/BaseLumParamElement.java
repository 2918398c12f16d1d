/*
 * Adds a stored icon path to the key, title and language that every catalogue record has, read and
 * written through plain accessors.
 */
package ru.cynetro.ltcompany.database.parser;

/**
 * Luminaire parameter shown with an icon; ICON holds the image path relative to the image folder.
 */
public class BaseLumParamElement<T> extends BaseElement<T> {

    protected String icon;

    public BaseLumParamElement() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

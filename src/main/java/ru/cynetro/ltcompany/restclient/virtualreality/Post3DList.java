/*
 * Request body for the 3D model list, carrying only the language code.
 */
package ru.cynetro.ltcompany.restclient.virtualreality;

public class Post3DList {

    private String lang;

    public Post3DList(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}

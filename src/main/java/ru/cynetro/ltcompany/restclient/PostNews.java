/*
 * Request bean that Jackson turns into the JSON body of the news-list call, one property per
 * getter.
 */
package ru.cynetro.ltcompany.restclient;

/**
 * Body of /news/list: {"lang":"rus"|"eng","pagination":cursor}; an empty pagination asks for the
 * first page.
 */
public class PostNews {

    private String lang;
    /**
     * The pagination cursor is sent back as received; an empty value requests the first page.
     */
    private String pagination;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPagination() {
        return pagination;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }
}

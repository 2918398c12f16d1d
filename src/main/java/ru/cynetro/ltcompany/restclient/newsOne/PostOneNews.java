/*
 * Request bean that Jackson turns into the body of the single-news request, with the language and
 * the key of the item to fetch.
 */
package ru.cynetro.ltcompany.restclient.newsOne;

/**
 * Body of /news/details: {"lang":"rus"|"eng","key":news key}.
 */
public class PostOneNews {

    private String lang;
    /**
     * This is the key value from a news list item.
     */
    private String key;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

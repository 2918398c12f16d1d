/*
 * Element whose teaser is read from JSON but kept out of storage by @Ignore, while teaserParsed is
 * stored; the title and key setters write the inherited fields directly.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Accessory extends BaseElement<Accessory> {

    /**
     * Only the JSON side uses teaser; Sugar ORM creates no column for it.
     */
    @Ignore
    @JsonProperty("teaser")
    private String teaser;
    private String teaserParsed;

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getTeaserParsed() {
        return teaserParsed;
    }

    public void setTeaserParsed(String teaserParsed) {
        this.teaserParsed = teaserParsed;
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

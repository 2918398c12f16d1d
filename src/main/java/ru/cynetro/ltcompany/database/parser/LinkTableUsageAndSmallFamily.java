/*
 * Stored join row linking a small family key to a usage key, carrying the MyApplication.LANG value
 * read when the object is constructed.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

public class LinkTableUsageAndSmallFamily extends SugarRecord<LinkTableUsageAndSmallFamily> {

    protected String smallFamilyKey;
    protected String usageKey;

    protected int LANG = MyApplication.LANG;

    /**
     * Empty constructor that Sugar ORM uses to create rows when loading them.
     */
    public LinkTableUsageAndSmallFamily(){}

    /**
     * Argument order is the small family key first, then the usage key.
     */
    public LinkTableUsageAndSmallFamily(String smallFamilyKey, String usageKey) {
        this.smallFamilyKey = smallFamilyKey;
        this.usageKey = usageKey;
    }

    public String getSmallFamilyKey() {
        return smallFamilyKey;
    }
    public String getUsageKey() {
        return usageKey;
    }

    public void setSmallFamilyKey(String smallFamilyKey) {
        this.smallFamilyKey = smallFamilyKey;
    }
    public void setUsageKey(String usageKey) {
        this.usageKey = usageKey;
    }
}

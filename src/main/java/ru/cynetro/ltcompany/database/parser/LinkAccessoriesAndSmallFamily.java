/*
 * Stored join row pairing a small family key with an accessory key, tagged with the language that
 * was current when the row object was built.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

public class LinkAccessoriesAndSmallFamily extends SugarRecord<LinkAccessoriesAndSmallFamily> {
    protected String smallFamilyKey;
    protected String accessoryKey;

    /**
     * Copied from MyApplication.LANG before either constructor body runs.
     */
    protected int LANG = MyApplication.LANG;

    /**
     * Sugar ORM builds rows through this empty constructor when it reads them back.
     */
    public LinkAccessoriesAndSmallFamily(){}

    /**
     * Argument order is the small family key first, then the accessory key.
     */
    public LinkAccessoriesAndSmallFamily(String smallFamilyKey, String accessoryKey) {
        this.smallFamilyKey = smallFamilyKey;
        this.accessoryKey = accessoryKey;
    }

    public String getSmallFamilyKey() {
        return smallFamilyKey;
    }

    public String getAccessoryKey() {
        return accessoryKey;
    }

    public void setSmallFamilyKey(String smallFamilyKey) {
        this.smallFamilyKey = smallFamilyKey;
    }

    public void setAccessoryKey(String accessoryKey) {
        this.accessoryKey = accessoryKey;
    }
}

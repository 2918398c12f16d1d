/*
 * Stored row describing a database revision: its revision id, whether it is active and compact,
 * and the language it belongs to.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

public class DataBaseState extends SugarRecord<DataBaseState> {

    protected boolean isActive;
    protected String revisionId;

    protected boolean isCompact;

    /**
     * Read from MyApplication.LANG when each object is constructed, so a later change to that
     * value does not alter objects already built.
     */
    protected int lang = MyApplication.LANG;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public boolean isCompact() {
        return isCompact;
    }

    public void setCompact(boolean compact) {
        isCompact = compact;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }
}

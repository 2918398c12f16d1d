package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

/**
 * Join row linking a project to a small family by string keys.
 */
public class LinkTableSmallFamilyAndProjects extends SugarRecord<LinkTableSmallFamilyAndProjects> {
    protected String projectKey;
    /**
     * Sugar derives the column name from this field, so renaming it changes the stored column.
     */
    protected String smallFamlyKey;

    /**
     * Tags each row with the language current at construction.
     */
    protected int LANG = MyApplication.LANG;

    public LinkTableSmallFamilyAndProjects(){}

    public LinkTableSmallFamilyAndProjects(String projectKey, String smallFamilyKey) {
        this.projectKey = projectKey;
        this.smallFamlyKey = smallFamilyKey;
    }

    public String getProjectKey() {
        return projectKey;
    }
    public String getSmallFamlyKey() {
        return smallFamlyKey;
    }


    public void setSmallFamlyKey(String smallFamlyKey) {
        this.smallFamlyKey = smallFamlyKey;
    }
    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }
}

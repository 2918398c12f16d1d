package ru.cynetro.ltcompany.database.parser;

/**
 * Join row linking a project to a small family by string keys. Extends BaseElement for its LANG,
 * _id and getRawData (KEY and TITLE stay empty).
 */
public class LinkTableSmallFamilyAndProjects extends BaseElement<LinkTableSmallFamilyAndProjects> {
    protected String projectKey;
    /**
     * Sugar derives the column name from this field, so renaming it changes the stored column.
     */
    protected String smallFamlyKey;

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

/*
 * Stored join row linking a project key to an application key, with LANG taken from
 * MyApplication.LANG when the object is constructed.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

public class LinkTableApplicationsAndProjects extends SugarRecord<LinkTableApplicationsAndProjects> {

    protected String projectKey;
    protected String applicationKey;

    protected int LANG = MyApplication.LANG;

    /**
     * Needed by Sugar ORM, which creates rows through this constructor when loading them.
     */
    public LinkTableApplicationsAndProjects(){}

    /**
     * Keys are stored as given; neither one is checked for null or empty.
     */
    public LinkTableApplicationsAndProjects(String projectKey, String applicationKey) {
        this.projectKey = projectKey;
        this.applicationKey = applicationKey;
    }

    public String getProjectKey() {
        return projectKey;
    }
    public String getApplicationKey() {
        return applicationKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }
    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }
}

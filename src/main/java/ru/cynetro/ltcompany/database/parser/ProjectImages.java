/*
 * Stores one row that links a project key to an image path. It extends SugarRecord directly and
 * has no JSON annotations.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import ru.cynetro.ltcompany.base.MyApplication;

public class ProjectImages extends SugarRecord<ProjectImages> {
    /**
     * Copied from MyApplication.LANG each time the object is constructed, so a record saved later
     * keeps the language that was current at construction, not at save.
     */
    protected int LANG = MyApplication.LANG;
    protected String projectKey;
    protected String imagePath;

    /**
     * Sugar ORM needs a no-argument constructor to build records read from the table.
     */
    public ProjectImages() {
    }

    public ProjectImages(String projectKey, String imagePath) {
        this.projectKey = projectKey;
        this.imagePath = imagePath;
    }

    public String getProjectKey() {
        return this.projectKey;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

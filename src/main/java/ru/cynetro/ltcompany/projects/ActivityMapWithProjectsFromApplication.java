/*
 * Map of projects limited to one application: this subclass only supplies the query text through
 * getSelectClause. The key field and the map and loader handling come from
 * ParentActivityMapWithProjects.
 */
package ru.cynetro.ltcompany.projects;

import android.support.v4.app.LoaderManager;

import java.util.List;

import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Project;

@EActivity
public class ActivityMapWithProjectsFromApplication extends ParentActivityMapWithProjects implements
        LoaderManager.LoaderCallbacks<List<Project>> {

    @Override
    protected String getSelectClause() {
        String TABLE_LINK_TABLE_PROJECT_AND_APPLICATION_WHERE = "";
        if (!key.equals("")) {
            // Экранируем кавычки в ключе
            TABLE_LINK_TABLE_PROJECT_AND_APPLICATION_WHERE = " AND " + "LINK_TABLE_APPLICATIONS_AND_PROJECTS"
                    + "." + "APPLICATION_KEY" + " "
                    + "=" + " '" + key.replace("'", "''") + "' ";
        }

        // Выбираем все проекты из БД
        return " SELECT PROJECT.*, " + " PROJECT_IMAGES" + "." + "IMAGE_PATH" + " "
                + " FROM " + "PROJECT" + " "
                + "LEFT JOIN " + "PROJECT_IMAGES" + " ON " + "PROJECT.KEY" + " = " + "PROJECT_IMAGES.PROJECT_KEY" + " "
                + "LEFT JOIN LINK_TABLE_APPLICATIONS_AND_PROJECTS ON "
                + "LINK_TABLE_APPLICATIONS_AND_PROJECTS.PROJECT_KEY" + " = " + "PROJECT.KEY" + " "
                + "WHERE PROJECT.LANG =  " + MyApplication.LANG + " AND "
                + "PROJECT_IMAGES" + "." + "IMAGE_PATH" + " "
                + "!=" + " '' " + TABLE_LINK_TABLE_PROJECT_AND_APPLICATION_WHERE + " GROUP BY PROJECT.KEY ";
    }
}

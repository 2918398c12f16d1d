/*
 * Lists the projects linked to one application, optionally filtered by a title search. It supplies
 * its parent list class with the SQL and with a way to open a map of that application's projects.
 */
package ru.cynetro.ltcompany.projects;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;

import org.androidannotations.annotations.EFragment;

import ru.cynetro.ltcompany.base.MyApplication;

@EFragment
public class FragmentProjectsInApplication extends ParentFragmentProjectsList implements LoaderManager.LoaderCallbacks<Cursor> {


	public static final String TAG = "FragmentProductsInCategory";

	/**
	 * Returns projects in the current language that are linked to application key and have a
	 * non-empty image path. Aliases rename description and image path to EXTENDEDTITLE_PARSED and
	 * PHOTO_PARSED. GROUP BY leaves one row per project, and SQLite chooses which image row
	 * supplies the photo. A search for it's adds LIKE '%it''s%'; a null search adds no filter.
	 */
	@Override
	protected String getSelectClause() {
		// single quotes in the search text are doubled so they stay inside the SQL literal
		String searchString = curSearch == null ? "" : " AND PROJECT.TITLE LIKE '%" + curSearch.replace("'", "''") +"%'";
		return "SELECT PROJECT._id, " +
				"PROJECT.KEY AS KEY, " +
				"PROJECT.TITLE AS TITLE, " +
				"PROJECT.DESCRIPTION AS EXTENDEDTITLE_PARSED, " +
				"PROJECT_IMAGES.IMAGE_PATH AS PHOTO_PARSED " +
				"FROM PROJECT " +
				"LEFT JOIN PROJECT_IMAGES ON PROJECT.KEY = PROJECT_IMAGES.PROJECT_KEY " +
				"LEFT JOIN LINK_TABLE_APPLICATIONS_AND_PROJECTS ON LINK_TABLE_APPLICATIONS_AND_PROJECTS.PROJECT_KEY = PROJECT.KEY " +
				"WHERE PROJECT.LANG = " + MyApplication.LANG +
				"  AND " +
				" LINK_TABLE_APPLICATIONS_AND_PROJECTS.APPLICATION_KEY = '" + key.replace("'", "''") + "' " +
				"AND PROJECT_IMAGES.IMAGE_PATH != '' " +
				searchString +
				" GROUP BY PROJECT.KEY " +
				" ORDER BY TITLE ";
	}

	@Override
	protected void openActivityMapWithProjects(String key, String title) {
		ActivityMapWithProjectsFromApplication_.intent(getActivity()).key(key).title(title).start();
	}


}

/*
 * Lists projects in a grid from a cursor; subclasses supply the SQL query and how to open the map
 * view. init sets the action bar title and empty view and starts loader 0. onCreateLoader shows
 * the progress view and runs the subclass query in ProjectsInCategoryLoader. onLoadFinished swaps
 * the cursor into AdapterProjects, and a tap reads TITLE and KEY from that cursor to open the
 * project.
 */
package ru.cynetro.ltcompany.projects;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentSearchFragment;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Project;

@EFragment
@OptionsMenu(R.menu.menu_projects_list)
public abstract class ParentFragmentProjectsList extends ParentSearchFragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener {

    public static final String TAG = "FragmentProductsInCategory";

    @FragmentArg
    String key;
    @FragmentArg("title")
    String title;

    @ViewById(android.R.id.empty)
    View emptyView;

    private AdapterProjects adapterProjects;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_products_in_category;
    }

    @Override
    public void initList(GridView gridView) {
        gridView.setEmptyView(emptyView);
        adapterProjects = new AdapterProjects(getActivity(), null);
        gridView.setAdapter(adapterProjects);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is read from the adapter's cursor, so the query must return
                // TITLE and KEY columns.
                Cursor c = adapterProjects.getCursor();
                c.moveToPosition(position);
                openProjectInfo(c.getString(c.getColumnIndex("TITLE")), c.getString(c.getColumnIndex("KEY")));
            }
        });
    }

    @AfterViews
    void init() {
        setHasOptionsMenu(true);
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        ab.setTitle(title);
        gridView.setEmptyView(emptyView);
        // initLoader reuses an existing loader and its cursor; restartLoader below runs the query
        // again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress view is set each time a loader is created; setDataView replaces it when
        // loading finishes or resets.
        setProgressView();
        return new ProjectsInCategoryLoader(getActivity(), getSelectClause());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setDataView();
        // swapCursor does not close the old cursor; the LoaderManager closes the cursors it
        // delivered.
        adapterProjects.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        setDataView();
        // Dropping the cursor on reset stops the adapter from reading one the loader is closing.
        adapterProjects.swapCursor(null);
    }

    @Override
    protected int getSerachHintId() {
        return R.string.projectSearchHint;
    }

    @Override
    protected void restartLoader() {
        // A new loader calls getSelectClause again, so a changed clause takes effect.
        getLoaderManager().restartLoader(0, null, this);
    }

    @OptionsItem(android.R.id.home)
    public void homeSelected() {
        getFragmentManager().popBackStack();
    }

    @OptionsItem(R.id.showProjectsOnMap)
    void onShowOnMapClick() {
        openActivityMapWithProjects(key,title);
    }

    public static final class ProjectsInCategoryLoader extends SimpleCursorLoader {
        private String select;

        public ProjectsInCategoryLoader(Context context, String select) {
            super(context);
            this.select = select;
        }

        @Override
        public Cursor loadInBackground() {
            // The query runs off the main thread, and the unread cursor goes to onLoadFinished.
            return Project.getRawData(select, null);
        }
    }

    /**
     * Must return a complete SELECT statement, not just a WHERE part.
     */
    abstract protected String getSelectClause();

    abstract protected void openActivityMapWithProjects(String key, String title);
}

/*
 * Lists the applications that have projects with images in a grid, beneath a header that showcases
 * one randomly picked project with its image pager, title, description and location. init sets the
 * action bar title, builds the header from getRandomProjectWithImages and starts loader 0, whose
 * ApplicationsCursorLoader fills the grid. The random pick is an offset kept in saved state, so
 * the same project is shown again after recreation. The header info view and
 * openSomethingByHighlightsClick open the shown project. Tapping an application logs an analytics
 * event and opens FragmentProjectsInApplication in the projects container, and the menu offers a
 * map of all projects.
 */
package ru.cynetro.ltcompany.projects;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.Project;
import ru.cynetro.ltcompany.database.parser.ProjectImages;
import ru.cynetro.ltcompany.products.ParentFragmentWithListAndViewPageHeader;

/**
 * A simple {@link Fragment} subclass.
 */
@EFragment
@OptionsMenu(R.menu.menu_projects_list)
public class FragmentProjects extends ParentFragmentWithListAndViewPageHeader implements LoaderManager.LoaderCallbacks<Cursor> {


	public static final String TAG = "FragmentProjects";

	@InstanceState
	int firstVisibleItem = 0;

	/**
	 * Offset of the showcased project among projects with images; -1 means none has been picked
	 * yet. Saved with the instance state so recreation shows the same project.
	 */
	@InstanceState
	int randomProhectPossition = -1;

	private AdapterApplicationsWithProjects adapterApplications;

	/**
	 * Assigned only when a real project row is loaded; it stays null when no project has images,
	 * which openSomethingByHighlightsClick checks.
	 */
	private ProjectWithImages project;

	HighligtsPageAdapter adapterHighligts;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_projects;
	}

	@AfterViews
	void init() {
		// Lets the fragment contribute the items of its @OptionsMenu to the action bar.
		setHasOptionsMenu(true);
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.activityProjectsTitle);

		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_projects, null);

		// May be an empty placeholder with null texts and no images when nothing qualifies. The
		// header then has zero pages, an empty title and hidden description and location.
		ProjectWithImages project = getRandomProjectWithImages();

		adapterHighligts = new HighligtsPageAdapter(getFragmentManager(), project);
		initViewPagerHeader(headerView, adapterHighligts);
		TextView textViewPromoTitle = (TextView) headerView.findViewById(R.id.textViewProjectTitle);
		TextView textViewPromoDescr = (TextView) headerView.findViewById(R.id.textViewProjectDescription);
		TextView textViewPromoLocation = (TextView) headerView.findViewById(R.id.textViewProjectLocation);
		View viewProjectInfo = headerView.findViewById(R.id.viewProjectInfo);
		viewProjectInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(project == null) {
					return;
				}
				openProjectInfo(project.getTitle(), project.getKey());
			}
		});


		textViewPromoTitle.setText(project.getTitle());
		if(TextUtils.isEmpty(project.getDescription())) {
			textViewPromoDescr.setVisibility(View.GONE);
		} else {
			textViewPromoDescr.setText(Html.fromHtml(project.getDescription()));
		}

		if(TextUtils.isEmpty(project.getLocation())) {
			textViewPromoLocation.setVisibility(View.GONE);
		} else {
			textViewPromoLocation.setText(project.getLocation());
		}

		// The grid starts empty; onLoadFinished supplies the applications cursor.
		adapterApplications = new AdapterApplicationsWithProjects(getActivity());
		gridView.setAdapter(adapterApplications);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first getNumColumns grid positions are not cursor rows, so they are
				// subtracted: with 2 columns, position 5 reads cursor row 3.
				int currentPosition = position - gridView.getNumColumns();
				Cursor c = adapterApplications.getCursor();
				c.moveToPosition(currentPosition);
				// Sends an analytics screen event carrying the application title before the
				// fragment is opened.
				Utils.sendGAScreenNameWithParam("Projects in application", getActivity(), "Open screen", "Open projects in application", c.getString(c.getColumnIndex("TITLE")));
				// Opens the application's projects in projectsContainer, passing its KEY and TITLE
				// as arguments.
				openFragment(FragmentProjectsInApplication_.builder().key(c.getString(c.getColumnIndex("KEY"))).title(c.getString(c.getColumnIndex("TITLE"))).build(), R.id.projectsContainer, FragmentProjectsInApplication.TAG);
			}
		});

		setDataView();
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * The random offset is drawn only once. With no saved pick, it counts the distinct projects
	 * that have images in the current language and takes rand.nextInt(count); for example, a count
	 * of 4 gives 0 to 3. A count of 0 returns the empty placeholder without setting the project
	 * field. The second query groups rows by project and takes the one at that offset, assuming it
	 * exists. LOCATION is JSON with its backslashes removed: {"country":"A","city":"B"} becomes "A
	 * | B", a city alone gives "B", and a parse error, missing city or null column leaves it
	 * empty.
	 */
	private ProjectWithImages getRandomProjectWithImages() {
		String selectCount = "SELECT COUNT(DISTINCT PROJECT_KEY)" +
				" FROM PROJECT_IMAGES" +
				" WHERE LANG = " + MyApplication.LANG;
		if(randomProhectPossition == -1) {
			Cursor mCount= Project.getRawData(selectCount, null);
			mCount.moveToFirst();
			int count = mCount.getInt(0);
			mCount.close();
			if(count <= 0) {
				return new ProjectWithImages();
			}
			Random rand = new Random();
			randomProhectPossition = rand.nextInt(count);
		}
		String selectProject = "SELECT PROJECT.* FROM PROJECT_IMAGES " +
				" LEFT JOIN PROJECT ON PROJECT.KEY = PROJECT_IMAGES.PROJECT_KEY " +
				" WHERE PROJECT.LANG = " + MyApplication.LANG +
				" GROUP BY PROJECT.KEY " +
				" LIMIT 1 OFFSET " + randomProhectPossition;
		Cursor cProject = Project.getRawData(selectProject, null);
		cProject.moveToFirst();

		String location = "";
		try {
			JSONObject locationObject = new JSONObject(cProject.getString(cProject.getColumnIndex("LOCATION")).replaceAll("\\\\",""));
			StringBuilder sb = new StringBuilder();
			if(locationObject.has("country")) {
				sb.append(locationObject.getString("country"));
				sb.append(" | ");
			}
			sb.append(locationObject.getString("city"));
			location = sb.toString();
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		// This constructor takes key, title, description and location in that order.
		project = new ProjectWithImages(cProject.getString(cProject.getColumnIndex("KEY")),
				cProject.getString(cProject.getColumnIndex("TITLE")),
				cProject.getString(cProject.getColumnIndex("DESCRIPTION")),
				location);
		cProject.close();
		// Images are fetched by key and language after the cursor is closed.
		List<ProjectImages> projectImages = ProjectImages.find(ProjectImages.class, "PROJECT_KEY = '" + project.getKey().replace("'", "''") + "' AND LANG = " + MyApplication.LANG, null);
		project.setImages(projectImages);
		return project;
	}

	@OptionsItem(android.R.id.home)
	public void homeSelected() {
		// Up/home finishes the hosting activity.
		getActivity().finish();
	}

	/**
	 * All projects on the map, over this list; the map's "show as list" comes back here.
	 */
	@OptionsItem(R.id.showProjectsOnMap)
	void showProjectsOnMap() {
		openFragment(FragmentProjectsOnMap_.builder().build(), R.id.projectsContainer, FragmentProjectsOnMap.TAG);
	}

	@Override
	protected void openSomethingByHighlightsClick(int currentViewPagerPosition) {
		// The field is null when no project has images, so there is nothing to open.
		if(project == null) {
			return;
		}
		openProjectInfo(project.getTitle(), project.getKey());
	}


	/**
	 * One FragmentPageProjectImage_ per image path, built on demand; the placeholder's empty list
	 * gives zero pages.
	 */
	private class HighligtsPageAdapter extends FragmentStatePagerAdapter {

		private ProjectWithImages project;

		public HighligtsPageAdapter(FragmentManager fm, ProjectWithImages project) {
			super(fm);
			this.project = project;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return FragmentPageProjectImage_.builder().imagePath(project.getImages().get(position).getImagePath()).build();
		}

		@Override
		public int getCount() {
			return project.getImages().size();
		}
	}

	@Override
	public void initList(GridView gridView) {

	}

	@Override
	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	@Override
	protected void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Progress shows while loading; the finish and reset callbacks switch back to the data
		// view.
		setProgressView();
		return new ApplicationsCursorLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setDataView();
		adapterApplications.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setDataView();
		// Drops the adapter's cursor so the grid no longer reads the one being released.
		adapterApplications.swapCursor(null);
	}


	/**
	 * Loads the applications in the current language that are linked to at least one project with
	 * a non-empty image path, one row per application, ordered by title. The class is static, so
	 * the loader keeps no reference to the fragment.
	 */
	public static final class ApplicationsCursorLoader extends SimpleCursorLoader {
		public ApplicationsCursorLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor loadInBackground() {
			return Application.getRawData("SELECT APPLICATION.* FROM LINK_TABLE_APPLICATIONS_AND_PROJECTS " +
					" LEFT JOIN APPLICATION ON APPLICATION.KEY = LINK_TABLE_APPLICATIONS_AND_PROJECTS.APPLICATION_KEY " +
					" LEFT JOIN PROJECT_IMAGES ON PROJECT_IMAGES.PROJECT_KEY = LINK_TABLE_APPLICATIONS_AND_PROJECTS.PROJECT_KEY " +
					" WHERE APPLICATION.LANG = " + MyApplication.LANG + " AND PROJECT_IMAGES.IMAGE_PATH != '' " +
					" GROUP BY LINK_TABLE_APPLICATIONS_AND_PROJECTS.APPLICATION_KEY " +
					" ORDER BY APPLICATION.TITLE",
					null);
		}
	}

	/**
	 * The public no-arg constructor makes the empty placeholder, with null texts and an empty
	 * image list. The full constructor leaves images null until setImages is called.
	 */
	public class ProjectWithImages {
		String key, title, description, location;
		private ProjectWithImages(String key, String title, String description, String location) {
			this.key = key;
			this.title = title;
			this.description = description;
			this.location = location;
		}
		public ProjectWithImages() {
			images = new ArrayList<ProjectImages>();
		}
		List<ProjectImages> images;

		public String getLocation() {
			return location;
		}

		public List<ProjectImages> getImages() {
			return images;
		}

		public void setImages(List<ProjectImages> images) {
			this.images = images;
		}

		public String getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}
	}

}

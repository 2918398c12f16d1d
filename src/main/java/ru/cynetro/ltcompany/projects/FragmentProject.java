/*
 * Shows one project, chosen by the key argument, as a grid of the small families linked to it,
 * under a header that pages through the project's images and shows its title, description and
 * location. init builds the header synchronously from getProjectWithImages, whose result feeds
 * both the text views and HighligtsPageAdapter, then starts loader 0. SmallFamilyCursorLoader runs
 * its query through the loader framework, and the load callbacks swap its cursor into the grid
 * adapter and hide the used-projects heading when no rows come back. A tapped grid cell opens that
 * small family's product info.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.SimpleCursorLoader;
import ru.cynetro.ltcompany.database.parser.Project;
import ru.cynetro.ltcompany.database.parser.ProjectImages;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.products.AdapterNewProducts;
import ru.cynetro.ltcompany.products.ParentFragmentWithListAndViewPageHeader;

/**
 * A simple {@link Fragment} subclass.
 */
@EFragment
public class FragmentProject extends ParentFragmentWithListAndViewPageHeader implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final String TAG = "FragmentProject";
	/**
	 * Project key used in every query here; it must be non-null, since each query calls replace on
	 * it to double single quotes.
	 */
	@FragmentArg
	String key;

	@FragmentArg
	String title;

	/**
	 * Saved with the instance state and read and written through the overridden
	 * getFirstVisibleItem and setFirstVisibleItem below, so the grid position survives recreation.
	 */
	@InstanceState
	int firstVisibleItem = 0;

	@InstanceState
	int randomProhectPossition = -1;

	private AdapterNewProducts adapterSmallFamilies;

	private ProjectWithImages project;

	HighligtsPageAdapter adapterHighligts;

	/**
	 * Kept as a field, unlike the other header views, because onLoadFinished hides it when the
	 * project has no small families.
	 */
	TextView textViewProjectUsedProjects;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_projects;
	}

	@Override
	public void initList(GridView gridView) {

	}

	@AfterViews
	void init() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_project, null);
		ProjectWithImages project = getProjectWithImages();

		// The pager gets one page per image of the loaded project.
		adapterHighligts = new HighligtsPageAdapter(getFragmentManager(), project);
		initViewPagerHeader(headerView, adapterHighligts);
		TextView textViewPromoTitle = (TextView) headerView.findViewById(R.id.textViewProjectTitle);
		TextView textViewPromoDescr = (TextView) headerView.findViewById(R.id.textViewProjectDescription);
		TextView textViewPromoLocation = (TextView) headerView.findViewById(R.id.textViewProjectLocation);
		textViewProjectUsedProjects = (TextView) headerView.findViewById(R.id.textViewProjectUsedProjects);


		textViewPromoTitle.setText(project.getTitle());
		// A null or empty description hides its view; otherwise the text is rendered as HTML.
		if(TextUtils.isEmpty(project.getDescription())) {
			textViewPromoDescr.setVisibility(View.GONE);
		} else {
			textViewPromoDescr.setText(Html.fromHtml(project.getDescription()));
		}

		// Location is empty when its JSON could not be read, so that case hides the view too.
		if(TextUtils.isEmpty(project.getLocation())) {
			textViewPromoLocation.setVisibility(View.GONE);
		} else {
			textViewPromoLocation.setText(project.getLocation());
		}

		// Starts with no cursor; rows arrive through onLoadFinished.
		adapterSmallFamilies = new AdapterNewProducts(getActivity(), null);
		gridView.setAdapter(adapterSmallFamilies);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first getNumColumns grid positions are not cursor rows, so the column count
				// is subtracted before indexing the cursor: with 3 columns, position 4 reads
				// cursor row 1.
				int currentPosition = position - gridView.getNumColumns();
				Cursor c = adapterSmallFamilies.getCursor();
				c.moveToPosition(currentPosition);
				openProductInfo(c.getString(c.getColumnIndex("KEY")), c.getString(c.getColumnIndex("TITLE")), getActivity());
			}
		});

		// The data view is set before the loader starts; onCreateLoader then switches to the
		// progress view.
		setDataView();
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Reads the project row for key and language and assumes at least one row exists: the join
	 * starts from PROJECT_IMAGES, so a project without images gives an empty cursor and the column
	 * reads throw. LOCATION holds JSON that is parsed after its backslashes are stripped.
	 * {"country":"A","city":"B"} becomes "A | B", and {"city":"B"} becomes "B". A missing city,
	 * invalid JSON or a null column leaves location empty. The cursor is closed before the images
	 * are fetched and attached. The result is also stored in the project field.
	 */
	private ProjectWithImages getProjectWithImages() {
		String selectProject = "SELECT PROJECT.* FROM PROJECT_IMAGES " +
				" LEFT JOIN PROJECT ON PROJECT.KEY = PROJECT_IMAGES.PROJECT_KEY " +
				" WHERE PROJECT.LANG = " + MyApplication.LANG + " AND PROJECT.KEY = '" + key.replace("'", "''") + "'";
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
		// This constructor takes location, description, title and key in that order.
		project = new ProjectWithImages(location,
				cProject.getString(cProject.getColumnIndex("DESCRIPTION")),
				cProject.getString(cProject.getColumnIndex("TITLE")),
				cProject.getString(cProject.getColumnIndex("KEY")));
		cProject.close();

		List<ProjectImages> projectImages = ProjectImages.find(ProjectImages.class, "PROJECT_KEY = '" + project.getKey().replace("'", "''") + "' AND LANG = " + MyApplication.LANG, null);
		project.setImages(projectImages);
		return project;
	}

	@Override
	protected void openSomethingByHighlightsClick(int currentViewPagerPosition) {

	}

	/**
	 * Pages are built on demand from the image paths, so both the page count and each page follow
	 * the list set by setImages.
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
	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	@Override
	protected void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The progress view shows while the small families load; onLoadFinished and onLoaderReset
		// switch back to the data view.
		setProgressView();
		return new SmallFamilyCursorLoader(getActivity(), key);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setDataView();
		// An empty result hides the heading above the grid.
		if(data.getCount() == 0) {
			textViewProjectUsedProjects.setVisibility(View.GONE);
		}
		adapterSmallFamilies.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		setDataView();
		// Detaches the cursor the loader is dropping so the grid stops reading it.
		adapterSmallFamilies.swapCursor(null);
	}

	/**
	 * Lists small families in the current language that are linked to the project and have a
	 * non-empty PHOTO_PARSED, ordered by title. GROUP BY collapses duplicate link rows into one
	 * row per key. The class is static, so the loader holds no reference to the fragment.
	 */
	public static final class SmallFamilyCursorLoader extends SimpleCursorLoader {

		String projectKey;
		public SmallFamilyCursorLoader(Context context, String projectKey) {
			super(context);
			this.projectKey = projectKey;
		}

		@Override
		public Cursor loadInBackground() {
			return SmallFamily.getRawData("SELECT SMALL_FAMILY.* " +
					"FROM SMALL_FAMILY" +
					" LEFT JOIN LINK_TABLE_SMALL_FAMILY_AND_PROJECTS ON SMALL_FAMILY.KEY = LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.SMALL_FAMLY_KEY " +
					"WHERE LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.LANG = " + MyApplication.LANG +
					" AND LINK_TABLE_SMALL_FAMILY_AND_PROJECTS.PROJECT_KEY = '" + projectKey.replace("'", "''") + "' " +
					"AND SMALL_FAMILY.PHOTO_PARSED != '' " +
					"GROUP BY SMALL_FAMILY.KEY " +
					"ORDER BY TITLE",
					null);
		}
	}


	/**
	 * Header data holder; images stay null until setImages is called.
	 */
	public class ProjectWithImages {
		String location;
		String description;
		String title;
		String key;
		public ProjectWithImages(String location, String description, String title, String key) {
			this.location = location;
			this.description = description;
			this.title = title;
			this.key = key;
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

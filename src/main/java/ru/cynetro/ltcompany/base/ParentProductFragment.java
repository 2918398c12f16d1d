/*
 * onCreate caches the subclass layout id once. onCreateView inflates a flipper root, fills its
 * stub with that layout, finds the grid and passes it to initList before returning the root.
 * Subclasses switch between progress and data with the two set methods. Helper methods start the
 * product chooser, project and product detail screens and swap fragments with back-stack support.
 * An analytics event is sent only when a project opens and from the product overload that takes an
 * Activity.
 */
package ru.cynetro.ltcompany.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ViewFlipper;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.productdetails.ActivityProductDetails_;
import ru.cynetro.ltcompany.products.chooseproduct.ChooseProductActivity_;
import ru.cynetro.ltcompany.projects.ActivityProject_;

/**
 * Родительский класс фрагмента со списком продуктов: подставляет разметку наследника,
 * переключает состояния прогресса и данных и открывает экраны продуктов и проектов
 */
public abstract class ParentProductFragment extends Fragment
{
	public ViewFlipper viewFlipper;
	public GridView gridView;

	private static final int VIEW_PROGRESS = 0;
	private static final int VIEW_DATA = 1;
	private int mLayoutId;

	public abstract int getLayoutId();

	public abstract void initList(GridView grViewParent);
	
	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		// Read once per fragment instance; each rebuild of the view in onCreateView reuses this
		// value.
		mLayoutId = getLayoutId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		View contentView_ = inflater.inflate(R.layout.fragment_progress, container, false);
		// The root of fragment_progress is cast here, so that layout's root element must be a
		// ViewFlipper.
		viewFlipper = (ViewFlipper) contentView_;

		ViewStub viewStub = (ViewStub) contentView_.findViewById(R.id.viewStubParent);
		viewStub.setLayoutResource(mLayoutId);
		viewStub.inflate();
		gridView = (GridView) contentView_.findViewById(R.id.gridView);

		initList(gridView);

		return contentView_;
	}

	protected void setDataView()
	{
		viewFlipper.setDisplayedChild(VIEW_DATA);
	}

	protected void setProgressView()
	{
		viewFlipper.setDisplayedChild(VIEW_PROGRESS);
	}

	protected void openProductsInCategoryFragment(String smallFamilySelectFieldTitle, String smallFamilySelectFieldValue, String openActivityTitle)
	{
		// Starts the product chooser activity with the select field title, its value and the
		// screen title as intent extras.
		ChooseProductActivity_.intent(getActivity()).smallFamilySelectFieldTitle(smallFamilySelectFieldTitle).smallFamilySelectFieldValue(smallFamilySelectFieldValue).title(openActivityTitle).start();
	}
	
	protected void openProjectInfo(String projectName, String projectKey)
	{
		Utils.sendGAScreenNameWithParam(GAScreenNames.PROJECT, getActivity(), GAScreenNames.GA_CATEGORY_OPEN_SCREEN, "Open project info",projectName);

		ActivityProject_.intent(getActivity()).title(projectName).projectKey(projectKey).start();
	}
	
	protected void openProductInfo(String fKey, String fTitle, Activity activity)
	{
		// The analytics event uses the passed activity, while the intent is started from the
		// fragment's own host activity.
		Utils.sendGAScreenNameWithParam(GAScreenNames.OVERVIEW, activity, GAScreenNames.GA_CATEGORY_OPEN_SCREEN, "Open "+GAScreenNames.OVERVIEW, fTitle);

		ActivityProductDetails_.intent(getActivity()).smallFamilyKey(fKey).smallFamilyTitle(fTitle).start();
	}

	/**
	 * Opens the same details screen with a luminaire key added, but sends no analytics event.
	 */
	protected void openProductInfo(String fKey, String fTitle, String luminKey)
	{
		ActivityProductDetails_.intent(getActivity()).smallFamilyKey(fKey).smallFamilyTitle(fTitle).luminaireKey(luminKey).start();
	}
	
	protected void openFragment(Fragment fragment, int container, String title)
	{
		// Replaces whatever the container holds and tags the new fragment with the title, so it
		// can be found by that tag.
		getFragmentManager()
		.beginTransaction()
		.replace(container, fragment, title)
		//if we press "BACK" it will return to the previous state (entry)
		.addToBackStack(null)
		.commit();
	}
	

	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	protected void hideKyeboard(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

/*
 * Base activity for menu screens: after views are injected it enables the up arrow and sets the
 * action bar logo, and pressing that home item closes the activity. Subclasses share the flipper
 * state indices and a tablet check that reads a boolean resource.
 */
package ru.cynetro.ltcompany.base;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

import ru.cynetro.ltcompany.R;

@EActivity
public class ParentRootMenuActivity extends ActionBarActivity
{
	protected static final int VIEW_PROGRESS = 0;
	protected static final int VIEW_DATA = 1;
	protected static final int VIEW_ERROR = 2;


	@OptionsItem(android.R.id.home)
	public void homeSelected() {
		Log.d("Acme", "home pressed");
		finish();
	}

	@AfterViews
	public void initActionBar()
	{
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setLogo(R.drawable.ic_square_menu_action_bar);
	}

	public boolean isItTablet()
	{
		return getResources().getBoolean(R.bool.isTablet);
	}
}

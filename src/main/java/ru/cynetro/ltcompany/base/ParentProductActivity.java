/*
 * onCreate installs a shared progress layout and swaps its stub for the subclass layout. It then
 * finds the grid inside that layout and hands the grid to the subclass. Afterwards the subclass
 * uses the three set methods to switch the flipper between progress, data and error.
 */
package ru.cynetro.ltcompany.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ViewFlipper;

import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;

/**
 * Родительский класс активити со списком продуктов: подставляет разметку наследника
 * и переключает состояния прогресса, данных и ошибки
 */
@EActivity
public abstract class ParentProductActivity extends ActionBarActivity
{
	public ViewFlipper viewFlipper;
	public GridView gridView;

	/**
	 * Child positions in the flipper; they must match the order of its children in the progress
	 * layout.
	 */
	private static final int VIEW_PROGRESS = 0;
	private static final int VIEW_DATA = 1;
	private static final int VIEW_ERROR = 2;
	
	public abstract int getLayoutId();

	public abstract void gridViewInited(GridView grViewParent);

	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		setContentView(R.layout.activity_progress);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipperParent);

		ViewStub viewStub = (ViewStub) findViewById(R.id.viewStubParent);
		// The subclass layout must contain a view with id gridView, because that view is cast and
		// passed on right after inflation.
		viewStub.setLayoutResource(getLayoutId());
		viewStub.inflate();
		gridView = (GridView) findViewById(R.id.gridView);

		gridViewInited(gridView);
	}

	protected void setDataView()
	{
		viewFlipper.setDisplayedChild(VIEW_DATA);
	}

	protected void setProgressView()
	{
		viewFlipper.setDisplayedChild(VIEW_PROGRESS);
	}

	protected void setErrorView()
	{
		viewFlipper.setDisplayedChild(VIEW_ERROR);
	}

	protected void hideKyeboard(Context context, View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

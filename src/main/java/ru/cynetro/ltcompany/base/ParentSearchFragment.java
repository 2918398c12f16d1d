/*
 * Adds an action bar search box to the product fragment. The menu is inflated with a search item,
 * and its SearchView is styled and wired to this fragment. Each edit of the query stores the
 * trimmed text in curSearch and asks the subclass to restart its loader. curSearch is saved with
 * instance state and put back into the view whenever the menu is rebuilt or prepared.
 */
package ru.cynetro.ltcompany.base;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;

@EFragment
public abstract class ParentSearchFragment extends ParentProductFragment implements SearchView.OnQueryTextListener
{
	protected @InstanceState
	String curSearch;
	protected MenuItem item;
	protected SearchView searchView;

	protected @ViewById(android.R.id.empty)
	View emptyView;

	protected abstract void restartLoader();
	protected abstract int getSerachHintId();

	protected void createSearchMenuItem(Menu menu)
	{
		item = menu.findItem(R.id.item_search);

		searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint(getString(getSerachHintId()));

		final EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
		// Keeps editing inline instead of opening the full-screen landscape text editor.
		et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		et.setTextColor(getActivity().getResources().getColor(R.color.itemTitles));
		et.setHintTextColor(getActivity().getResources().getColor(R.color.itemDescriptions));

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					hideKyeboard(getActivity(), et);
					return true;
				}
				return false;
			}
		});

		// A restored query expands the box and is submitted again; setting the text also fires the
		// text-change callback, which restarts the loader.
		if(!TextUtils.isEmpty(curSearch))
		{
			searchView.setIconified(false);
			searchView.setQuery(curSearch, true);
		}

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		inflater.inflate(R.menu.menu_choose_product, menu);
		super.onCreateOptionsMenu(menu, inflater);

		createSearchMenuItem(menu);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// While the box is collapsed, changes only close the keyboard and never restart the
		// loader.
		if (searchView.isIconified()) {
			hideKyeboard(getActivity(), searchView);
		} else {

			// Empty text becomes null, and other text is trimmed, so "  lamp " becomes "lamp".
			// Whitespace-only text ends up as an empty string, not null.
			curSearch = TextUtils.isEmpty(newText) ? null : newText;
			if(curSearch!=null) curSearch = curSearch.trim();

			restartLoader();
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Needs onCreateOptionsMenu to have set searchView first; puts the stored query back
		// without submitting it.
		searchView.setQuery(curSearch, false);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(searchView!=null)
			hideKyeboard(getActivity(), searchView);
	}
}

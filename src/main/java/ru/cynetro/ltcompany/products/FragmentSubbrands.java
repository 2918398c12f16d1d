/*
 * Lists the subbrands for the current app language in a grid. Tapping one opens that subbrand's
 * products through the parent's category fragment, keyed by the SUBBRANDID field.
 */
package ru.cynetro.ltcompany.products;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.EFragment;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.database.parser.Subbrand;

@EFragment()
public class FragmentSubbrands extends ParentProductFragment {

	public static FragmentSubbrands newInstance() {
		return new FragmentSubbrands_();
	}

	@Override
	public int getLayoutId() {
		// Reuses the applications layout for this grid.
		return R.layout.fragment_applications;
	}

	@Override
	public void initList(final GridView gridView) {
		// The query runs synchronously here, so the data view can be shown right after the adapter
		// is set.
		gridView.setAdapter(new AdapterSubbrands(Subbrand.find(Subbrand.class,
				"LANG = " + MyApplication.LANG, null), getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Subbrand subbrand = (Subbrand) gridView.getAdapter().getItem(
						position);
				openProductsInCategoryFragment("SUBBRANDID", subbrand.getKey(),
						subbrand.getTitle());
			}
		});

		setDataView();
	}
}

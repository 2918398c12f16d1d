/*
 * Shows a grid of product types and installation types for the current language. A tap opens the
 * product list for that category, filtered by the matching id column.
 */
package ru.cynetro.ltcompany.products;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.androidannotations.annotations.EFragment;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.TypeOfInstallation;
import ru.cynetro.ltcompany.database.parser.TypeOfProduct;

@EFragment
public class FragmentProductType extends ParentProductFragment {

    private AdapterProductType adapter;

    public static FragmentProductType newInstance() {
        return new FragmentProductType_();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_type;
    }

    @Override
    public void initList(GridView gridView) {
        // Both lists are queried synchronously and passed to the adapter, which decides how they
        // are laid out.
        adapter = new AdapterProductType(getActivity(), TypeOfProduct.find(TypeOfProduct.class,
                "LANG = " + MyApplication.LANG, null), TypeOfInstallation.find(TypeOfInstallation.class, "LANG = " + MyApplication.LANG, null));
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseElement item = adapter.getItem(position);
                // Any item that is not a TypeOfProduct is treated as an installation type and
                // filters by TYPEOFINSTALLATIONID.
                if (item instanceof TypeOfProduct) {
                    openProductsInCategoryFragment("TYPEOFPRODUCTID", item.getKey(), item.getTitle());
                } else {
                    openProductsInCategoryFragment("TYPEOFINSTALLATIONID", item.getKey(), item.getTitle());
                }
            }
        });
        // The data is already loaded at this point, so the data view is shown right away without a
        // progress phase.
        setDataView();
    }
}

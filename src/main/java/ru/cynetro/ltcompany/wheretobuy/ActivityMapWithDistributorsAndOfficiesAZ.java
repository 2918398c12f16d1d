package ru.cynetro.ltcompany.wheretobuy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.Distributor;

@EActivity(R.layout.actovoty_map_with_single_project)
public class ActivityMapWithDistributorsAndOfficiesAZ extends ParentActivityMapWithDistributorsAndOfficies {

    @Extra
    String multiclientKey;

    @Override
    protected ArrayList<BaseElement> createListOfOfficiesOrDistributors() {

        // Returns every distributor row of the current language that shares this MULTICLIENT key.
        // If no row matches, the map gets an empty list.
        List<Distributor> distributors = Distributor
                .find(Distributor.class, "MULTICLIENT = ? AND LANG = ?", multiclientKey, String.valueOf(MyApplication.LANG));

        return new ArrayList<BaseElement>(distributors);
    }
}

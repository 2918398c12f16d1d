/*
 * Builds the marker list for a map of one city or country. Depending on the two flags from the
 * intent, it queries offices and distributors whose CITY or COUNTRY column equals locationName in
 * the current language. It returns the distributors first, then the offices.
 */
package ru.cynetro.ltcompany.wheretobuy;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.database.parser.Office;

@EActivity(R.layout.actovoty_map_with_single_project)
public class ActivityMapWithDistributorsAndOfficies extends ParentActivityMapWithDistributorsAndOfficies {
    @Extra
    String locationName;
    @Extra
    boolean isSearchByCity;
    @Extra
    boolean isLtOfficesActive;
    @Extra
    boolean isDistributorsActive;

    @Override
    protected ArrayList<BaseElement> createListOfOfficiesOrDistributors() {

        // The column name goes into the SQL text, while locationName and LANG stay bound
        // parameters. For example, isSearchByCity true gives "CITY = ? AND LANG = ?".
        String searchParametr = isSearchByCity ? "CITY" : "COUNTRY";

        // Both lists start empty, so a switched-off flag adds nothing, and both flags off returns
        // an empty list.
        List<Office> officies = new ArrayList<Office>();
        List<Distributor> distributors = new ArrayList<Distributor>();

        if (isLtOfficesActive) {
            officies = Office
                    .find(Office.class, searchParametr + " = ? AND LANG = ?", locationName, String.valueOf(MyApplication.LANG));
        }
        if (isDistributorsActive) {
            distributors = Distributor
                    .find(Distributor.class, searchParametr + " = ? AND LANG = ?", locationName, String.valueOf(MyApplication.LANG));
        }

        ArrayList<BaseElement> elements = new ArrayList<>();
        elements.addAll(distributors);
        elements.addAll(officies);

        return elements;
    }
}

/*
 * Hosts the where-to-buy screens. On first creation it logs the screen and adds the country list
 * fragment under a fixed tag. After recreation the fragment manager restores that tagged fragment,
 * the lookup finds it, and nothing is added or logged twice.
 */
package ru.cynetro.ltcompany.wheretobuy;

import android.support.v7.app.ActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EActivity(R.layout.activity_where_to_buy)
public class ActivityWhereToBuy extends ActionBarActivity {

    @AfterViews
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentWhereToBuyCountries fragment = (FragmentWhereToBuyCountries) getSupportFragmentManager().findFragmentByTag("FragmentWhereToBuyCountries");

        if (fragment == null) {
            Utils.sendGAScreenName("Where to buy", this);

            getSupportFragmentManager().beginTransaction().replace(R.id.containerWhereToBuy, new FragmentWhereToBuyCountries_(), "FragmentWhereToBuyCountries").commit();
        }
    }

}

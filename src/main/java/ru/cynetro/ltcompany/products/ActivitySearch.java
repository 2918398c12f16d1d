/*
 * Search screen: sets the activity_search layout and takes all other behaviour from
 * ParentRootMenuActivity.
 */
package ru.cynetro.ltcompany.products;

import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_search)
public class ActivitySearch extends ParentRootMenuActivity {

}

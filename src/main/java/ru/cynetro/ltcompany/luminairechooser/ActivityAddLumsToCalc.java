/*
 * Hosts the luminaire list for one small family. It passes the family key and the calculator mode
 * from the intent extras to a single fragment placed in the container.
 */
package ru.cynetro.ltcompany.luminairechooser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_luminaire_chooser)
public class ActivityAddLumsToCalc extends ParentRootMenuActivity {

	@Extra
	String smallFamilyKey;

	@Extra
	boolean isEnergCalc = false;

	@AfterViews
	void init() {
		FragmentAddToCalcFromOverview fragment = (FragmentAddToCalcFromOverview) getSupportFragmentManager().findFragmentByTag(FragmentAddToCalcFromOverview.TAG);
		// A fragment found under this tag was restored by the fragment manager, so adding another
		// would stack a duplicate.
		if (fragment == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentAddToCalcFromOverview_.builder().keyFamily(smallFamilyKey).isEnergCalc(isEnergCalc).build(), FragmentAddToCalcFromOverview.TAG).commit();
		}
	}
}

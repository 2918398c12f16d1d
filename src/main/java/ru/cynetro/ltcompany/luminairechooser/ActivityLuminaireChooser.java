/*
 * Starts the product chooser. It places the application-list fragment in the container with the
 * calculator mode and currency from the intent, then gives the action bar an up arrow and a logo.
 */
package ru.cynetro.ltcompany.luminairechooser;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ru.cynetro.ltcompany.R;

@EActivity(R.layout.activity_luminaire_chooser)
public class ActivityLuminaireChooser extends ActionBarActivity {

	@Extra
	String currentCurrency;

	@Extra
	boolean isEnergCalc = false;

	@AfterViews
	void init() {

		FragmentLuminaireChooserStart fragmentStart = (FragmentLuminaireChooserStart) getSupportFragmentManager().findFragmentByTag(FragmentLuminaireChooserStart.TAG);
		// The start fragment is added only when none was restored under its tag, so recreating the
		// activity keeps one instance.
		if (fragmentStart == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentLuminaireChooserStart_.builder().isEnergCalc(isEnergCalc).currentCurrency(currentCurrency).build(), FragmentLuminaireChooserStart.TAG).commit();
		}
	}
	@AfterViews
	public void initActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setLogo(R.drawable.ic_square_menu_action_bar);
	}
}

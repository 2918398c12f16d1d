/*
 * Hosts the virtual-lights camera screen and offers a shared under-construction alert. init adds
 * VirtualCameraFragment to R.id.container only when the framework fragment manager has none with
 * that tag, so recreation does not stack a second copy. Any positive dialog button delivered to
 * this activity closes it.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_virtual_constructor)
public class ActivityVirtualConstructor extends ParentRootMenuActivity implements ISimpleDialogListener {
    /**
     * Shows a titled message with a single OK button under the tag "alertDialog" in the given
     * manager.
     */
    public static void showUnderConstructionDialog(Context context, FragmentManager fm) {
        SimpleDialogFragment.createBuilder(context, fm)
                .setTitle(context.getString(R.string.virtualLightsUnderConstruction))
                .setMessage(context.getString(R.string.virtualLightsUnderConstructionMessage))
                .setPositiveButtonText(android.R.string.ok)
                .setTag("alertDialog")
                .show();
    }

    @AfterViews
    void init() {
        getSupportActionBar().setTitle(R.string.mainMenuVirtualLights);

        // Uses the framework fragment manager, not the support one, for both the lookup and the
        // transaction, so both must stay on the same manager.
        VirtualCameraFragment cameraFragment = (VirtualCameraFragment) getFragmentManager().findFragmentByTag("VirtualCameraFragment");
        if (cameraFragment == null) {
            cameraFragment = VirtualCameraFragment_.builder().build();

            getFragmentManager().beginTransaction().replace(R.id.container, cameraFragment, "VirtualCameraFragment").commit();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Finishes for every request code, so any positive-button dialog routed to this activity
        // closes the screen.
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}

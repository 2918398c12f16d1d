/*
 * Lets the user pick a background in one of three ways and returns the choice to the caller. A
 * tapped sample returns its drawable id as "backgroundId". The camera button returns RESULT_OK
 * with no intent. The gallery button opens an image chooser with request code 291, and its
 * callback returns "filepath". filePath is saved in instance state, so if the activity is
 * recreated while the gallery is open, the chooser can be rebuilt and given the result.
 */
package ru.cynetro.ltcompany.virtualconstructor;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.ParentRootMenuActivity;

@EActivity(R.layout.activity_virt_standart_images_picker)
public class ActivityStartndartImagesPicker extends ParentRootMenuActivity implements ImageChooserListener {

    @ViewById(android.R.id.list)
    GridView gridView;

    AdapterSampleImages adapter;

    private ImageChooserManager imageChooserManager;
    /**
     * Set from choose() and restored after recreation; reinitializeImageChooser passes it back to
     * a new chooser.
     */
    @InstanceState
    String filePath;


    @AfterViews
    void init() {
        getSupportActionBar().setTitle(getString(R.string.virtChooseImage));

        adapter = new AdapterSampleImages(this);
        gridView.setAdapter(adapter);
    }

    @ItemClick(android.R.id.list)
    void onItemClick(int position) {
        Intent data = new Intent();
        // The extra is the full-size drawable resource id from AdapterSampleImages.getItem.
        data.putExtra("backgroundId", adapter.getItem(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    @Click(R.id.button)
    void onCameraClick() {
        // No data intent is set, so the caller can tell the camera choice apart by the missing
        // extras.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Click(R.id.button1)
    void onGalleryClick() {
        // Request code 291 must match the @OnActivityResult value and the submit call, or the
        // result is never routed back.
        imageChooserManager = new ImageChooserManager(this,
                291, getString(R.string.app_name), true);

        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnActivityResult(291)
    void onChoosePictureFtomGallery(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // The manager field is not saved in instance state, so it is null when the activity
            // was recreated while the gallery was open.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            imageChooserManager.submit(291, intent);
        }

    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Chooser callbacks may arrive off the UI thread, so the result and finish calls are
        // posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null image leaves the picker open with no result set.
                if (image != null) {
                    Intent data = new Intent();
                    data.putExtra("filepath", image.getFilePathOriginal());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        // The error reason is shown as a long toast and the picker stays open.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityStartndartImagesPicker.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }



    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                291, getString(R.string.app_name), true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }


}

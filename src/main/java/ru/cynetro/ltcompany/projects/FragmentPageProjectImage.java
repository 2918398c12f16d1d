/*
 * Displays one project photo: the image path arrives as a fragment argument and is loaded into the
 * image view once views are injected.
 */
package ru.cynetro.ltcompany.projects;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EFragment(R.layout.page_project_image)
public class FragmentPageProjectImage extends Fragment {

    /**
     * Set through the generated builder's argument bundle, so it survives fragment recreation.
     */
    @FragmentArg
    String imagePath;              // Ccылка для отображения фотографии
    @ViewById(R.id.imageViewProjectPhoto) ImageView imageViewPhoto;

    @AfterViews
    void init(){
        Utils.displayImage(getActivity(), imagePath, imageViewPhoto);
    }

}

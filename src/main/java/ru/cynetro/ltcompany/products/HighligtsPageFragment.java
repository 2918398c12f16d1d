/*
 * Displays one highlight page: the image, title and description passed as fragment arguments are
 * bound to their views once AndroidAnnotations has injected them.
 */
package ru.cynetro.ltcompany.products;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EFragment(R.layout.page_highligts)
public class HighligtsPageFragment extends Fragment {

	@FragmentArg
	String image;
	@FragmentArg
	String title;
	@FragmentArg
	String description;
	@ViewById(R.id.imageViewSmallFamiliPhoto)
	ImageView imageViewPhoto;
	@ViewById(R.id.textViewSmallFamiliTitle)
	TextView textViewTitle;
	@ViewById(R.id.textViewSmallFamilyDescription)
	TextView textViewDescription;
	@FragmentArg
	String extendedTitle;

	@AfterViews
	public void init() {
		textViewTitle.setText(title);
		textViewDescription.setText(description);
		// The image argument goes to Utils.displayImage, with the activity as context, to be
		// loaded into the photo view.
		Utils.displayImage(getActivity(), image, imageViewPhoto);
	}

}

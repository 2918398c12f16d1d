/* Stand-in for image-chooser's ImageChooserListener (library not served): only the members this app calls. */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}

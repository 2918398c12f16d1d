/* Stand-in for image-chooser's ChosenImage (library not served): only the members this app calls. */
package com.kbeanie.imagechooser.api;

/**
 * The image the user picked, as a local file.
 */
public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /** Absolute path of the picked image file. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}

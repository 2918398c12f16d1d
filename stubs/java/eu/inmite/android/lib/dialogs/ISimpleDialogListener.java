/* Stand-in for android-styled-dialogs' ISimpleDialogListener (library not served): only the members this app calls. */
package eu.inmite.android.lib.dialogs;

/**
 * Implemented by the host activity (or target fragment) of a SimpleDialogFragment; each method
 * gets the request code the dialog was built with.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}

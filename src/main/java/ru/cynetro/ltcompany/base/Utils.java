/*
 * Static helpers used across the app for toasts, keyboard, dialogs and orientation locking, for
 * choosing and activating the stored DataBaseState, for loading product images and documents from
 * a language-specific local folder or the remote storage URL, for analytics hits, and for number
 * formatting and plural word-form selection. Image paths come from getImageFolder, which joins the
 * first external files directory with a folder chosen by MyApplication.LANG. Both displayImage
 * overloads try that local copy before the network. makeDataBaseStateActive leaves at most one row
 * active, and getDatabaseState() then returns that row.
 */
package ru.cynetro.ltcompany.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.restclient.LTRestClient;

public class Utils {

    /**
     * Shows the given text as a short-duration toast; the overload below takes a string resource
     * id instead.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the boolean resource R.bool.isTablet, so the answer depends on which resource
     * qualifier set supplies that value on the device.
     */
    public static boolean isItTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Returns the absolute path of the first app-specific external files directory. It returns
     * null when the platform gives no array, an empty one, or a null first entry, which is what
     * happens when that storage is unavailable.
     */
    public static String getPathWithFiles(Context context) {
        File[] storages = ContextCompat.getExternalFilesDirs(context, null);
        if (storages == null || storages.length == 0 || storages[0] == null) {
            return null;
        } else {
            return storages[0].getAbsolutePath();
        }
    }

    /**
     * Returns the first row flagged active, or null when none is; makeDataBaseStateActive keeps at
     * most one such row.
     */
    public static DataBaseState getDatabaseState() {
        List<DataBaseState> states = DataBaseState.find(DataBaseState.class, "IS_ACTIVE = ?", "1");
        if (states.size() == 0) {
            return null;
        } else {
            return states.get(0);
        }
    }

    /**
     * Looks up the row for a language code and compact flag, with the boolean stored as 1 or 0, so
     * isCompact true matches IS_COMPACT = 1. Only the first match is returned, and null when there
     * is none.
     */
    public static DataBaseState getDatabaseState(int lang, boolean isCompact) {
        int compact = (isCompact) ? 1 : 0;
        List<DataBaseState> states = DataBaseState.find(DataBaseState.class, "LANG = " + lang + " AND IS_COMPACT = " + compact);
        if (states.size() == 0) {
            return null;
        } else {
            return states.get(0);
        }
    }

    /**
     * Clears the active flag on every row and saves each one before activating the matching row,
     * so afterwards getDatabaseState() returns that row. If no row matches lang and isCompact, all
     * rows stay inactive and getDatabaseState() returns null.
     */
    public static void makeDataBaseStateActive(int lang, boolean isCompact) {
        List<DataBaseState> allStates = DataBaseState.listAll(DataBaseState.class);
        for (DataBaseState dataBaseState : allStates) {
            dataBaseState.setActive(false);
            dataBaseState.save();
        }
        DataBaseState databseState = getDatabaseState(lang, isCompact);
        if (databseState != null) {
            databseState.setActive(true);
            databseState.save();
        }
    }

    /**
     * Locks the device window in landscape or portrait mode
     */
    public static void lockScreenOrientation(Activity activity) {
        // Keep the screen orientation from changing
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = activity.getResources().getConfiguration();
        // Rotation is measured from the device's natural orientation, while
        // configuration.orientation is the current one. A landscape configuration at 0 or 180
        // degrees, or a portrait one at 90 or 270, therefore means the natural orientation is
        // landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Search for the natural position of the device
        if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) || (
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
            // Natural position is Landscape
            switch (rotation) {
                // On a landscape-natural device a 90-degree rotation is locked as reverse portrait
                // and 270 as portrait; the portrait-natural mapping below differs.
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                default:
                    break;
            }
        } else {
            // Natural position is Portrait
            switch (rotation) {
                // Example: a phone held upright reports ROTATION_0 with a portrait configuration
                // and is locked to portrait; turned to ROTATION_90 it is locked to landscape.
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * UnLocks the device window in the current orientation
     */
    public static void unlockScreenOrientation(Activity activity) {
        // Undoes lockScreenOrientation by letting the system choose the orientation again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Setting a background resource can replace the view's padding with padding taken from the
     * drawable, as with nine-patch images. The four padding values are therefore read first and
     * reapplied after the swap.
     */
    public static void setViewBackgroundWithoutResettingPadding(final View v, final int backgroundResId) {
        int paddingBottom = v.getPaddingBottom();
        int paddingLeft = v.getPaddingLeft();
        int paddingRight = v.getPaddingRight();
        int paddingTop = v.getPaddingTop();
        v.setBackgroundResource(backgroundResId);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void startDownloadSomeFile(Context context, String docUrl, String docTitle, String lumTitle) {
        // The extension is everything after the last dot, so "/docs/guide.pdf" yields "pdf".
        // Without any dot, lastIndexOf gives -1 and the whole docUrl becomes the extension.
        Integer point = docUrl.lastIndexOf(".");
        String ext = docUrl.substring(point + 1);

        Utils.showToast(context, context.getString(R.string.productOverviewDowbloadStarted));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // docUrl is appended as-is to the storage base URL.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://files.example/storage" + docUrl));
        // Example: lumTitle "Lamp A", docTitle "Spec 1/2" and "pdf" give "Lamp A_Spec 1/2.pdf".
        // Removing slashes and replacing spaces turns that into "Lamp_A_Spec_12.pdf", which is
        // used both as the download title and as the file name under the public Downloads
        // directory.
        String fileName = lumTitle + "_" + docTitle + "." + ext;
        fileName = fileName.replaceAll("/", "").replaceAll(" ", "_");
        request.setTitle(fileName);
        request.setDescription(context.getString(R.string.productOverviewDownloadingDocTitle));
        request.setVisibleInDownloadsUi(true);
        // The system notification stays visible while downloading and remains after completion,
        // and the media scanner may index the saved file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();

        // Enqueuing returns at once and DownloadManager runs the download itself; the toast above
        // is shown before the request is even queued.
        dm.enqueue(request);
    }

    /**
     * imageUrl is a relative path shared by the local folder and the remote storage. For example,
     * "/img/a.png" under ".../rus/images_and_files" is checked as
     * ".../rus/images_and_files/img/a.png" and loaded from disk if present; otherwise the same
     * path is fetched from the storage base URL. A null or empty imageUrl shows the no_image
     * drawable instead.
     */
    public static void displayImage(ImageLoader imageLoader, String imageFolder, String imageUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageFolder + imageUrl);
            if (file.exists()) {
                imageLoader.displayImage("file:///" + imageFolder + imageUrl, imageView);
            } else {
                imageLoader.displayImage("http://files.example/storage" + imageUrl, imageView);
            }
        } else {
            imageView.setImageResource(R.drawable.no_image);
        }
    }

    /**
     * Builds the external files dir plus "/rus/images_and_files" when MyApplication.LANG equals
     * LANG_RUS, and plus "/eng/images_and_files" for any other value. The language is read again
     * at each call.
     */
    public static String getImageFolder(Context context) {
        String imageFolder = getPathWithFiles(context);
        if (MyApplication.LANG == Constants.LANG_RUS) {
            imageFolder += "/rus";
        } else {
            imageFolder += "/eng";
        }
        imageFolder += "/images_and_files";
        return imageFolder;
    }

    /**
     * Does the same local-then-remote lookup as the overload above, but recomputes the folder on
     * every call and uses the ImageLoader singleton, whereas the adapter base classes cache both.
     */
    public static void displayImage(Context context, String imageUrl, ImageView imageView) {
        String imageFolder = getImageFolder(context);
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(imageFolder + imageUrl);
            if (file.exists()) {
                ImageLoader.getInstance().displayImage("file:///" + imageFolder + imageUrl, imageView);
            } else {
                ImageLoader.getInstance().displayImage("http://files.example/storage" + imageUrl, imageView);
            }
        } else {
            imageView.setImageResource(R.drawable.no_image);
        }
    }

    /**
     * Maps MyApplication.LANG to the server language code: "rus" for LANG_RUS, and "eng" for
     * LANG_ENG or any other value.
     */
    public static String getLangForServer() {
        String lang = "eng";
        if (MyApplication.LANG == Constants.LANG_ENG) {
            lang = "eng";
        } else if (MyApplication.LANG == Constants.LANG_RUS) {
            lang = "rus";
        }
        return lang;
    }

    /**
     * Applies the same mapping as getLangForServer to an explicit language code instead of the
     * global one.
     */
    public static String convertLangForServer(int lang) {
        String langStr = "eng";
        if (lang == Constants.LANG_ENG) {
            langStr = "eng";
        } else if (lang == Constants.LANG_RUS) {
            langStr = "rus";
        }
        return langStr;
    }

    /**
     * Hides the soft keyboard for the window the view is attached to, using the view's window
     * token and no flags.
     */
    public static void hideKyeboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Whole values print without decimals and other values with two, so 3.0f gives "3" and 2.456f
     * gives "2.46". String.format uses the default locale, so the separator can be a comma, as in
     * "2,46".
     */
    public static String formatFloatForCalc(float number) {
        if (number == (long) number)
            return String.format("%d", (long) number);
        else
            return String.format("%.2f", number);
    }

    /**
     * Shows a dialog with only an OK button, titled with the not-enough-data message; the
     * "alertDialog" tag identifies the fragment within the given FragmentManager.
     */
    public static void showNotEnoughtDataDialog(Context context, FragmentManager fragmentManager) {
        SimpleDialogFragment.createBuilder(context, fragmentManager).
                setTitle(context.getString(R.string.illumCalcNotEnoghtDataToCalculateItem)).
                setPositiveButtonText(android.R.string.ok).
                setTag("alertDialog").
                show();
    }

    /**
     * The activity's Application must be MyApplication, which supplies the shared Tracker. The
     * screen name is set only for this screen-view hit and reset to null afterwards, so later hits
     * on the same tracker are not tagged with it.
     */
    public static void sendGAScreenName(String screenName, Activity activity) {
        Tracker t = ((MyApplication) activity.getApplication()).getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(null);
    }

    /**
     * Sends a screen-view hit and then an event whose label is value, both carrying screenName,
     * and then clears the name as sendGAScreenName does.
     */
    public static void sendGAScreenNameWithParam(String screenName, Activity activity, String category, String action, String value) {
        Tracker t = ((MyApplication) activity.getApplication()).getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());

        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(value)
                .build());

        t.setScreenName(null);
    }

    /**
     * Works like sendGAScreenNameWithParam but sends only the event, with no screen-view hit.
     */
    public static void sendGAAction(String screenName, Activity activity, String category, String action, String value) {

        Tracker t = ((MyApplication) activity.getApplication()).getTracker();
        t.setScreenName(screenName);

        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(value)
                .build());

        t.setScreenName(null);
    }

    /**
     * Going through Float.toString keeps the decimal digits the float prints as, rather than its
     * exact binary value. So 2.675f becomes 2.675 and rounds half up to 2.68, while new
     * BigDecimal(2.675f) would start at 2.67499995... and give 2.67. The result goes back to
     * float, so it is the nearest float to that decimal.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Picks one of three word forms for a count: aEndings[0] for 1, 21, 101 and so on; aEndings[1]
     * for 2 to 4, 22 to 24 and so on; aEndings[2] for 0, 5 to 20 and every other case. The array
     * needs at least three entries.
     */
    public static String getNumEnding(int iNumber, String aEndings[]) {
        String sEnding;
        int i;
        // Only the last two digits matter. 112 becomes 12, falls in the 11 to 19 range and gives
        // aEndings[2], while 121 becomes 21 and gives aEndings[0]. Negative counts keep their sign
        // through both remainders and always reach aEndings[2].
        iNumber = iNumber % 100;
        if (iNumber >= 11 && iNumber <= 19) {
            sEnding = aEndings[2];
        } else {
            i = iNumber % 10;
            switch (i) {
                case (1): {
                    sEnding = aEndings[0];
                    break;
                }
                case (2):
                case (3):
                case (4): {
                    sEnding = aEndings[1];
                    break;
                }
                default: {
                    sEnding = aEndings[2];
                }
            }
        }
        return sEnding;
    }

    /**
     * Replaces the client's request factory with one whose connect and read timeouts are both
     * 15000 ms (15 seconds), then sets the template back on the client. The template obtained from
     * the client is changed in place.
     */
    public static void initRestTemplate(LTRestClient client) {
        RestTemplate restTemplate = client.getRestTemplate();
        SimpleClientHttpRequestFactory s = new SimpleClientHttpRequestFactory();
        s.setReadTimeout(15000);
        s.setConnectTimeout(15000);
        restTemplate.setRequestFactory(s);
        client.setRestTemplate(restTemplate);
    }

}

/*
 * Installs downloaded database update packages for one language into the local Sugar ORM tables
 * and the on-disk file store, and can also wipe a language's data again. parseData walks the
 * packages listed in an UpdateInfo. A "data" package is read from its unzipped folder by the
 * ParseHelper list that createListModelForParsing builds, one helper per table, inside one
 * transaction, after which the DataBaseState rows are adjusted. A "files" package is moved into
 * the images_and_files folder. Both public entry points temporarily set the shared static
 * MyApplication.LANG, because every delete and lookup the helpers run filters on it, and they put
 * the previous value back afterwards; progress, errors and completion go back to the hosting
 * activity.
 */
package ru.cynetro.ltcompany.database;

import android.app.Activity;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.orm.StringUtil;
import com.orm.SugarTransactionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Accessory;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.BallastType;
import ru.cynetro.ltcompany.database.parser.BaseElement;
import ru.cynetro.ltcompany.database.parser.Catalogue;
import ru.cynetro.ltcompany.database.parser.Certificate;
import ru.cynetro.ltcompany.database.parser.ClimaticZone;
import ru.cynetro.ltcompany.database.parser.Color;
import ru.cynetro.ltcompany.database.parser.ColorTemperature;
import ru.cynetro.ltcompany.database.parser.Contact_Person;
import ru.cynetro.ltcompany.database.parser.Cosfi;
import ru.cynetro.ltcompany.database.parser.Cri;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.database.parser.Designer;
import ru.cynetro.ltcompany.database.parser.Distributor;
import ru.cynetro.ltcompany.database.parser.EnergyEfficiencyClass;
import ru.cynetro.ltcompany.database.parser.Energylabel;
import ru.cynetro.ltcompany.database.parser.ExplosionGasEquipment;
import ru.cynetro.ltcompany.database.parser.ExplosionGasType;
import ru.cynetro.ltcompany.database.parser.ExplosionGasZone;
import ru.cynetro.ltcompany.database.parser.Explosionproof;
import ru.cynetro.ltcompany.database.parser.FileUploader;
import ru.cynetro.ltcompany.database.parser.Fireprotection;
import ru.cynetro.ltcompany.database.parser.Flickering;
import ru.cynetro.ltcompany.database.parser.Ip;
import ru.cynetro.ltcompany.database.parser.Lamptype;
import ru.cynetro.ltcompany.database.parser.LightingDigest;
import ru.cynetro.ltcompany.database.parser.LinkAccessoriesAndSmallFamily;
import ru.cynetro.ltcompany.database.parser.LinkTableApplicationsAndProjects;
import ru.cynetro.ltcompany.database.parser.LinkTableSmallFamilyAndProjects;
import ru.cynetro.ltcompany.database.parser.LinkTableUsageAndSmallFamily;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.MechanicalShockProtection;
import ru.cynetro.ltcompany.database.parser.Office;
import ru.cynetro.ltcompany.database.parser.Passport;
import ru.cynetro.ltcompany.database.parser.ProductOldApplication;
import ru.cynetro.ltcompany.database.parser.Programmingmethod;
import ru.cynetro.ltcompany.database.parser.Project;
import ru.cynetro.ltcompany.database.parser.ProjectImages;
import ru.cynetro.ltcompany.database.parser.Protectionclass;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.database.parser.Subbrand;
import ru.cynetro.ltcompany.database.parser.TemperatureRange;
import ru.cynetro.ltcompany.database.parser.TypeOfInstallation;
import ru.cynetro.ltcompany.database.parser.TypeOfProduct;
import ru.cynetro.ltcompany.database.parser.Usage;
import ru.cynetro.ltcompany.database.parser.Vacancy;
import ru.cynetro.ltcompany.database.parser.Voltage;
import ru.cynetro.ltcompany.products.filter.FilterCondition;
import ru.cynetro.ltcompany.restclient.GetDBUpdatesTask;
import ru.cynetro.ltcompany.restclient.MyException;
import ru.cynetro.ltcompany.restclient.model.UpdateInfo;
import ru.cynetro.ltcompany.restclient.model.UpdateInfoUpdate;
import ru.cynetro.ltcompany.utils.Log;

@EBean
public class ParcerTask {

    /**
     * The context the bean was built with, typed as Activity. It is cast to OnDeleteBaseComplete,
     * OnParceInterface and GetDBUpdatesTask.OnUpdateInterface, so a host missing one of them fails
     * with ClassCastException at the first callback of that kind.
     */
    @RootContext
    Activity activity;
    /**
     * Progress caption read from resources once at the start of parseData and repeated in every
     * publishParsingProgress call; it stays null until parseData has run.
     */
    String messageInDialog;

    /**
     * Implemented by the hosting activity; invoked on the main thread once every package of
     * parseData has been installed and the unzipped folder removed.
     */
    public interface OnParceInterface {
        void onParsingComplete();
    }

    /**
     * Implemented by the hosting activity to learn how deleteAllDataByCurrentLanguage ended; both
     * methods are called directly from the background thread, not posted to the main thread.
     */
    public interface OnDeleteBaseComplete {
        void onDeleteBaseComplete();
        void onDeleteBaseError();
    }

    /**
     * Reads the stream line by line and joins the lines with \n. Any line ending therefore becomes
     * \n, and a trailing \n is always added, even after a last line that had none; an empty stream
     * gives an empty string. The reader uses the platform default charset, and closing it also
     * closes the given stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips the line terminator, which is why one is appended back after every line.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns the whole file as text through convertStreamToString; parseAndUpdateData uses it to
     * hand a package file to org.json. The reader has already closed the stream, so the close
     * below has no further effect.
     */
    public static String getStringFromFile(File file) throws Exception {
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Background
    public void deleteAllDataByCurrentLanguage(final int lang) {
        // The same helper list parseData uses, so a table added there is wiped here as well.
        final ArrayList<ParseHelper> parceHelperList = createListModelForParsing();

        // Every delete query in the helpers filters on MyApplication.LANG, so it is switched to
        // the requested language for the transaction and restored right after it. Deleting one
        // language while the app shows another therefore leaves the shown language unchanged.
        int tempLanguage = MyApplication.LANG;
        MyApplication.LANG = lang;

        // A one-element array because the anonymous callback can only write to effectively final
        // locals. It turns true only when the callback reaches its last statement, so an exception
        // anywhere inside leaves it false.
        final boolean[] isTransactionSuccessfull = {false};
        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {
                // Each helper deletes its own table rows and, through its callbacks, its link rows
                // for the current language.
                for (ParseHelper parserItem : parceHelperList) {
                    parserItem.deleteAllItemsInTableByCurrentLanguage();
                }
                // Only the first matching state row is deleted.
                List<DataBaseState> dataBaseStates = DataBaseState.find(DataBaseState.class,
                        "LANG = " + lang, null);
                if (dataBaseStates.size() > 0) {
                    DataBaseState dataBaseState = dataBaseStates.get(0);
                    dataBaseState.delete();
                }
                isTransactionSuccessfull[0] = true;
            }
        });

        MyApplication.LANG = tempLanguage;

        // Files are removed only after the database part succeeded, so a failed transaction leaves
        // both the rows and the images in place.
        if (isTransactionSuccessfull[0]) {

            try {
                // parseData builds this same folder from updateInfo.lang, so the two must produce
                // the same folder name for the images to be found.
                String langFolderName = Utils.convertLangForServer(lang);
                String filesPath = Utils.getPathWithFiles(activity);

                // A null path means no storage is available; the rows are already gone and success
                // is still reported. Any exception while deleting files is only printed and never
                // turns the result into an error.
                if (filesPath != null) {
                    filesPath = filesPath + "/" + langFolderName;

                    File dest = new File(filesPath + "/images_and_files");
                    deleteRecursive(dest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            ((OnDeleteBaseComplete) activity).onDeleteBaseComplete();
        } else {
            ((OnDeleteBaseComplete) activity).onDeleteBaseError();
        }

    }

    /**
     * Installs every package of updateInfo in list order on a background thread. Each package must
     * already be unzipped to <files>/<lang>/unzipped/<name>/, holding info.json and, for data
     * packages, a <lang>/ folder with one sub-folder per table. The first package that fails stops
     * the run: LANG is restored, an error is posted and the remaining packages are skipped.
     */
    @Background
    public void parseData(final UpdateInfo updateInfo) {

        // Built once and shared by every data package of this run; the helpers hold only their
        // class, folder and callbacks, so nothing carries over between packages.
        final ArrayList<ParseHelper> parceHelperList = createListModelForParsing();

        messageInDialog = activity.getString(R.string.settingsParsinggDataDialog);

        // Null when storage is unavailable; then nothing is installed and the error built from
        // settingsPleaseMountSdCard is posted.
        String filesPath = Utils.getPathWithFiles(activity);

        if (filesPath != null) {
            filesPath = filesPath + "/" + updateInfo.lang;

            // Root of all unzipped packages; deleted as a whole once every package has been
            // installed.
            final String unzuppedPath = filesPath + "/unzipped";

            // Language in use before the update; restored on the error return as well as at the
            // normal end.
            int currentLanguage = MyApplication.LANG;

            // Any lang other than rus is treated as English. LANG must be set before the helpers
            // run because their deletes and lookups filter on it.
            if (updateInfo.lang.equals("rus")) {
                MyApplication.LANG = Constants.LANG_RUS;
            } else {
                MyApplication.LANG = Constants.LANG_ENG;
            }

            for (final UpdateInfoUpdate update : updateInfo.data.updates) {
                // A new mapper per package; disabling CAN_OVERRIDE_ACCESS_MODIFIERS keeps Jackson
                // from forcing access to non-public members.
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);

                try {
                    // The package folder name is the last segment of the url: for x/y/pkg42 it is
                    // pkg42. With no slash at all, lastIndexOf gives -1 and the whole url is used.
                    final String fileName = update.url.substring(update.url.lastIndexOf('/') + 1,
                            update.url.length());
                    // info.json supplies complete (full replacement versus incremental changes)
                    // and revision_id. A missing or unreadable file throws IOException, which
                    // aborts the whole run.
                    final InfoJson infoJson = mapper.readValue(new File(unzuppedPath + "/" + fileName + "/info.json"),
                            InfoJson.class);

                    Log.d("парсинг до версии " + infoJson.revision_id);

                    // A package whose type is neither data nor files has its info.json read and is
                    // then passed over.
                    if (update.type.equals("data")) {
                        final boolean[] isTransactionSuccessfull = {false};
                        // One transaction per data package: all table deletes, inserts and updates
                        // and the DataBaseState change are made inside it together.
                        SugarTransactionHelper.doInTansaction(new SugarTransactionHelper.Callback() {
                            @Override
                            public void manipulateInTransaction() {
                                // Progress counts helpers, not rows. With the 38 helpers of
                                // createListModelForParsing, the first step shows 1 of 38 at
                                // 100/38 = 2 percent and the last shows 38 of 38 at 100 percent;
                                // each step is published before its table is parsed.
                                int totalOnjects = parceHelperList.size();
                                int currentObject = 1;

                                // A complete package first empties every table for this language,
                                // links included, and only then loads each table afresh, so rows
                                // missing from the package do not survive and no table is emptied
                                // after another has started filling.
                                if (infoJson.complete) {
                                    for (ParseHelper parserItem : parceHelperList) {
                                        parserItem.deleteAllItemsInTableByCurrentLanguage();
                                    }

                                    for (ParseHelper parserItem : parceHelperList) {
                                        publishParsingProgress(currentObject, totalOnjects, (currentObject * 100) / totalOnjects);
                                        // The trailing slash is needed because ParseHelper appends
                                        // its folderName directly to this path.
                                        String filesToParsePath = unzuppedPath + "/" + fileName + "/" + updateInfo.lang + "/";
                                        parserItem.parseAndSaveData(filesToParsePath);
                                        currentObject++;
                                    }
                                } else {
                                    // An incremental package touches only what it lists: new keys
                                    // are inserted, existing keys are patched field by field, and
                                    // keys in removed.json are deleted.
                                    for (ParseHelper parserItem : parceHelperList) {
                                        publishParsingProgress(currentObject, totalOnjects, (currentObject * 100) / totalOnjects);
                                        String filesToParsePath = unzuppedPath + "/" + fileName + "/" + updateInfo.lang + "/";
                                        parserItem.parseAndUpdateData(filesToParsePath);
                                        currentObject++;
                                    }
                                }
                                // DataBaseState.find takes raw where text, so the boolean is
                                // written as 0 or 1.
                                int compact = 0;
                                if (updateInfo.isCompact) {
                                    compact = 1;
                                }

                                // Only one state row may be active: all rows, of every language,
                                // are switched off before the installed one is switched on.
                                List<DataBaseState> dataBaseStates = DataBaseState.listAll(DataBaseState.class);
                                for (DataBaseState state : dataBaseStates) {
                                    state.setActive(false);
                                    state.save();
                                }

                                dataBaseStates = DataBaseState.find(DataBaseState.class,
                                        "IS_COMPACT = " + compact + " AND LANG = " + MyApplication.LANG, null);
                                DataBaseState state;

                                // Reuses the row for this language and compactness if there is
                                // one, so repeated updates move its revision forward instead of
                                // adding rows.
                                if (dataBaseStates.size() != 0) {
                                    state = dataBaseStates.get(0);
                                } else {
                                    state = new DataBaseState();

                                    // When a full package is installed for a language that so far
                                    // had only a compact row, that compact row is deleted; a
                                    // compact package never removes a full one.
                                    if (!updateInfo.isCompact) {
                                        dataBaseStates = DataBaseState.find(DataBaseState.class,
                                                "IS_COMPACT = 1 AND LANG = " + MyApplication.LANG, null);

                                        if (dataBaseStates.size() != 0) {
                                            dataBaseStates.get(0).delete();
                                            Log.d("стала полная база, удаляем лайт версию этой базы");
                                        }
                                    }
                                }

                                // Marks the installed data as the active set, with the revision
                                // taken from info.json.
                                state.setActive(true);
                                state.setCompact(updateInfo.isCompact);
                                state.setRevisionId(infoJson.revision_id);
                                state.save();
                                // Reached only if every helper and state change above ran without
                                // throwing.
                                isTransactionSuccessfull[0] = true;
                            }
                        });
                        // A transaction that did not finish becomes an IOException, so the catch
                        // below restores LANG, reports the error and skips the remaining packages.
                        if (!isTransactionSuccessfull[0]) {
                            throw new IOException("data package " + fileName + " not installed");
                        }

                    } else if (update.type.equals("files")) {
                        // File moves are outside any transaction, and their IOExceptions are only
                        // logged here. A failing files package therefore does not stop the run,
                        // and the data already installed stays.
                        try {

                            File srcFolder = new File(unzuppedPath + "/" + fileName);
                            // Final home of this language's images and documents, the same folder
                            // that deleteAllDataByCurrentLanguage removes.
                            File dest = new File(filesPath + "/images_and_files");

                            // A complete files package replaces the folder: it is deleted, and
                            // every top-level entry of the package is moved in with createDestDir
                            // true, so dest is created again.
                            if (infoJson.complete) {
                                deleteRecursive(dest);

                                // listFiles of the package folder includes info.json, so it is
                                // moved into dest along with the content.
                                for (File dirToMove : srcFolder.listFiles()) {
                                    if (dirToMove.isDirectory()) {
                                        FileUtils.moveDirectoryToDirectory(dirToMove, dest, true);
                                    } else {
                                        FileUtils.moveFileToDirectory(dirToMove, dest, true);
                                    }
                                }
                            } else {
                                // An incremental package mixes three kinds of entries:
                                // removed.json listing relative paths to delete, sub-folders whose
                                // files replace those at the same place, and loose files replacing
                                // those directly under dest.
                                for (File dirToMove : srcFolder.listFiles()) {
                                    if (dirToMove.getName().equals("removed.json")) {
                                        // The file is a JSON array of paths relative to dest. For
                                        // example, an entry images/a.png deletes dest/images/a.png
                                        // if it exists; paths that are not there are skipped
                                        // silently.
                                        List<String> keysToRemove = mapper.readValue(dirToMove, mapper.getTypeFactory().
                                                constructCollectionType(List.class, String.class));
                                        for(String path : keysToRemove){
                                            File file = new File(dest.getAbsolutePath() + "/" + path);
                                            if(file.exists()){
                                                Log.d("удаляем файл  " + file.getAbsolutePath());
                                                file.delete();
                                            }
                                        }
                                    } else if (dirToMove.isDirectory()) {
                                        // Only entries two levels below the package root are
                                        // moved, that is <package>/<dir>/<sub>/<entry>; the inner
                                        // loop runs only for sub-directories of each top-level
                                        // folder.
                                        for (File fileToMove : dirToMove.listFiles()) {
                                            if(fileToMove.isDirectory()){
                                                for(File fileToMoveSecondLevel : fileToMove.listFiles()){
                                                    // same relative path under the destination folder
                                                    File file = new File (dest.getAbsolutePath() + "/" + fileToMoveSecondLevel.getAbsolutePath().replace(srcFolder.getAbsolutePath(), ""));
                                                    // An existing target is deleted first because
                                                    // Commons IO moveFileToDirectory refuses to
                                                    // overwrite an existing destination file.
                                                    if(file.exists()){
                                                        boolean result = file.delete();
                                                        Log.d(result + " удаляем файл " + file.getAbsolutePath());
                                                    }

                                                    // Example: <package>/images/a/b.png maps to
                                                    // dest/images/a/b.png, so newDest is dest/images/a,
                                                    // which moveFileToDirectory creates when it is
                                                    // missing.
                                                    File newDest = file.getParentFile();
                                                    FileUtils.moveFileToDirectory(fileToMoveSecondLevel, newDest, true);
                                                }
                                            }
                                        }
                                    } else {
                                        // A loose top-level file gets the same replace-then-move
                                        // step, directly under dest.
                                        File file = new File (dest.getAbsolutePath() + "/" +  dirToMove.getName());
                                        if(file.exists()){
                                            file.delete();
                                        }
                                        FileUtils.moveFileToDirectory(dirToMove, dest, true);
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            Log.d("Не удалось действие с файлами " + ex.getMessage());
                        }
                    }

                } catch (IOException e) {
                    // Reached for an unreadable info.json or a data package whose transaction did
                    // not finish. The unzipped folder is kept and onParsingComplete is not called.
                    e.printStackTrace();
                    MyApplication.LANG = currentLanguage;
                    updateUIError(new MyException(activity.getString(R.string.settingsCantInstallDatabase)));
                    // Later packages are not attempted once one has failed.
                    return;
                }
            }
            Log.d("парсинг завершен! ");

            // Restored before notifying, so the activity sees its own language again.
            MyApplication.LANG = currentLanguage;

            // The unzipped packages are removed only after every package went through.
            deleteRecursive(new File(unzuppedPath));
            onParsingComplete();
        } else {
            updateUIError(new MyException(activity.getString(R.string.settingsPleaseMountSdCard)));
        }
    }

    /**
     * Returns the string under jsonKey in a JSON object stored as text, or an empty string for
     * null, the texts null or NULL, a missing key, or text that is not a JSON object. All
     * backslashes are removed first so that escaped quotes parse: {\"filepath\":\"img/a.png\"}
     * with key filepath yields img/a.png.
     */
    private String parseField(String field, String jsonKey) {
        if (field == null || field.equals("null") || field.equals("NULL")) {
            return "";
        }

        try {
            JSONObject jso = new JSONObject(field.replaceAll("\\\\", ""));
            // getString also returns non-string values as text, so a numeric value comes back as
            // its digits.
            return jso.has(jsonKey) ? jso.getString(jsonKey) : "";
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(e.getMessage());
            return "";
        }
    }


    /**
     * Deletes the children before the folder itself because File.delete removes only empty
     * directories; a missing path or a failed delete is ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Builds one ParseHelper per table from the table's folder name inside the package and, where
     * a table has JSON fields to flatten or link rows to keep, a callback set. List order is the
     * order in which tables are deleted, filled and counted for progress. Helpers built from only
     * a class and a folder store rows exactly as Jackson reads them.
     */
    private ArrayList<ParseHelper> createListModelForParsing() {
        ArrayList<ParseHelper> parceHelperList = new ArrayList<>();

        ParseHelper<Application> item;
        item = new ParseHelper<Application>(Application.class, "application",
                new ParseHelper.OnSetLinksAndParseFields<Application>() {

                    @Override
                    public void onSetLink(Application baseItem) {

                    }

                    @Override
                    public void onParseFields(Application baseElement) {
                        Application item = baseElement;
                        // Derived column: the filepath inside the teaser JSON, or an empty string
                        // when there is none.
                        item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        // On update only the derived TEASER_PARSED column is written for the
                        // teaser key; every other key goes through the default snake-case column
                        // mapping.
                        if (key.equals("teaser")) {
                            return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {

                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {

                    }
                }
        );

        parceHelperList.add(item);

        // Plain table: no derived columns or links, so an update maps each JSON key straight to
        // its column via StringUtil.toSQLName.
        ParseHelper<BallastType> item1;
        item1 = new ParseHelper<BallastType>(BallastType.class, "ballasttype");
        parceHelperList.add(item1);

        ParseHelper<Catalogue> item2;
        item2 = new ParseHelper<Catalogue>(Catalogue.class, "catalogue");
        parceHelperList.add(item2);

        ParseHelper<ClimaticZone> item3;
        item3 = new ParseHelper<ClimaticZone>(ClimaticZone.class, "climaticzone");
        parceHelperList.add(item3);

        ParseHelper<Color> item4;
        item4 = new ParseHelper<Color>(Color.class, "color");
        parceHelperList.add(item4);

        ParseHelper<ColorTemperature> item5;
        item5 = new ParseHelper<ColorTemperature>(ColorTemperature.class, "colortemperature");
        parceHelperList.add(item5);

        ParseHelper<Cosfi> item6;
        item6 = new ParseHelper<Cosfi>(Cosfi.class, "cosfi");
        parceHelperList.add(item6);

        ParseHelper<Cri> item7;
        item7 = new ParseHelper<Cri>(Cri.class, "cri");
        parceHelperList.add(item7);

        ParseHelper<Designer> item8;
        item8 = new ParseHelper<Designer>(Designer.class, "designer");
        parceHelperList.add(item8);

        ParseHelper<Distributor> item9;
        // Distributors keep a location JSON whose city and country are also stored as separate
        // columns.
        item9 = new ParseHelper<Distributor>(Distributor.class, "distributor",
                new ParseHelper.OnSetLinksAndParseFields<Distributor>() {
                    @Override
                    public void onSetLink(Distributor baseItem) {

                    }

                    @Override
                    public void onParseFields(Distributor baseElement) {
                        Distributor item = baseElement;
                        // Country and city are split out of the location JSON so they exist as
                        // plain columns next to the raw text.
                        item.setCountry(parseField(item.getLocation(), "country"));
                        item.setCity(parseField(item.getLocation(), "city"));
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        // Keeps the raw LOCATION text and rewrites both derived columns. For
                        // example, a location of {"city":"X"} yields LOCATION set to that text,
                        // CITY = 'X' and COUNTRY = '' because the missing key parses to an empty
                        // string.
                        if (key.equals("location")) {
                            return createUpdateClause("LOCATION", value) + ", "
                                    + createUpdateClause("CITY",
                                    parseField(value, "city")) + ", "
                                    + createUpdateClause("COUNTRY",
                                    parseField(value, "country"));
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {

                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {

                    }
                }
        );
        parceHelperList.add(item9);


        ParseHelper<Office> item10;
        // Same location handling as the distributor helper: raw text plus derived city and
        // country.
        item10 = new ParseHelper<Office>(Office.class, "office", new ParseHelper.OnSetLinksAndParseFields<Office>() {
            @Override
            public void onSetLink(Office baseItem) {

            }

            @Override
            public void onParseFields(Office baseItem) {
                Office item = baseItem;
                item.setCountry(parseField(item.getLocation(), "country"));
                item.setCity(parseField(item.getLocation(), "city"));
            }

            @Override
            public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                if (key.equals("location")) {
                    return createUpdateClause("LOCATION", value) + ", "
                            + createUpdateClause("CITY",
                                                    parseField(value, "city")) + ", "
                            + createUpdateClause("COUNTRY",
                            parseField(value, "country"));
                } else {
                    return createUpdateClauseAndTransform(key, value);
                }
            }

            @Override
            public void onDeleteLinksWithThisTable(String objectKey) {

            }

            @Override
            public void onDeleteLinksWithThisTable() {

            }
        });
        parceHelperList.add(item10);

        ParseHelper<Explosionproof> item11;
        item11 = new ParseHelper<Explosionproof>(Explosionproof.class, "explosionproof");
        parceHelperList.add(item11);

        ParseHelper<Fireprotection> item12;
        item12 = new ParseHelper<Fireprotection>(Fireprotection.class, "fireprotection");
        parceHelperList.add(item12);

        ParseHelper<Flickering> item13;
        item13 = new ParseHelper<Flickering>(Flickering.class, "flickering");
        parceHelperList.add(item13);

        ParseHelper<Ip> item14;
        item14 = new ParseHelper<Ip>(Ip.class, "ip");
        parceHelperList.add(item14);

        ParseHelper<Lamptype> item15;
        item15 = new ParseHelper<Lamptype>(Lamptype.class, "lamptype");
        parceHelperList.add(item15);

        ParseHelper<LightingDigest> item16;
        item16 = new ParseHelper<LightingDigest>(LightingDigest.class, "lightning_digest");
        parceHelperList.add(item16);

        ParseHelper<MechanicalShockProtection> item17;
        item17 = new ParseHelper<MechanicalShockProtection>(MechanicalShockProtection.class,
                "mechanicalshockprotection");
        parceHelperList.add(item17);

        ParseHelper<Protectionclass> item18;
        item18 = new ParseHelper<Protectionclass>(Protectionclass.class, "protectionclass");
        parceHelperList.add(item18);

        ParseHelper<Subbrand> item19;
        // Same teaser handling as the application helper: teaser filepath into TEASER_PARSED on
        // insert and on update.
        item19 = new ParseHelper<Subbrand>(Subbrand.class, "subbrand", new ParseHelper.OnSetLinksAndParseFields<Subbrand>() {
            @Override
            public void onSetLink(Subbrand baseItem) {

            }

            @Override
            public void onParseFields(Subbrand baseItem) {
                Subbrand item = baseItem;
                item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
            }

            @Override
            public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                if (key.equals("teaser")) {
                    return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                } else {
                    return createUpdateClauseAndTransform(key, value);
                }
            }

            @Override
            public void onDeleteLinksWithThisTable(String objectKey) {

            }

            @Override
            public void onDeleteLinksWithThisTable() {

            }
        });
        parceHelperList.add(item19);

        ParseHelper<TemperatureRange> item20;
        item20 = new ParseHelper<TemperatureRange>(TemperatureRange.class, "temperaturerange");
        parceHelperList.add(item20);

        ParseHelper<TypeOfInstallation> item21;
        // Installation types use the same teaser-to-TEASER_PARSED mapping.
        item21 = new ParseHelper<TypeOfInstallation>(TypeOfInstallation.class, "typeofinstallation",
                new ParseHelper.OnSetLinksAndParseFields<TypeOfInstallation>() {
                    @Override
                    public void onSetLink(TypeOfInstallation baseItem) {

                    }

                    @Override
                    public void onParseFields(TypeOfInstallation baseItem) {
                        TypeOfInstallation item = baseItem;
                        item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        if (key.equals("teaser")) {
                            return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {

                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {

                    }
                }
        );
        parceHelperList.add(item21);

        ParseHelper<TypeOfProduct> item22;
        // Product types use the same teaser-to-TEASER_PARSED mapping.
        item22 = new ParseHelper<TypeOfProduct>(TypeOfProduct.class, "typeofproduct",
                new ParseHelper.OnSetLinksAndParseFields<TypeOfProduct>() {
                    @Override
                    public void onSetLink(TypeOfProduct baseItem) {

                    }

                    @Override
                    public void onParseFields(TypeOfProduct baseItem) {
                        TypeOfProduct item = baseItem;
                        item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        if (key.equals("teaser")) {
                            return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {

                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {

                    }
                }
        );
        parceHelperList.add(item22);

        ParseHelper<Usage> item23;
        item23 = new ParseHelper<Usage>(Usage.class, "usage");
        parceHelperList.add(item23);


        // Accessories use the same teaser-to-TEASER_PARSED mapping; their keys are referenced from
        // small families through LinkAccessoriesAndSmallFamily.
        ParseHelper<Accessory> item24;
        item24 = new ParseHelper<Accessory>(Accessory.class, "accessory",
                new ParseHelper.OnSetLinksAndParseFields<Accessory>() {
                    @Override
                    public void onSetLink(Accessory baseItem) {

                    }

                    @Override
                    public void onParseFields(Accessory baseItem) {
                        Accessory item = baseItem;
                        item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        if (key.equals("teaser")) {
                            return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {

                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {

                    }
                }
        );
        parceHelperList.add(item24);

        ParseHelper<SmallFamily> item25;
        // Small families carry text and file fields as JSON, plus two lists of keys, usages and
        // accessories, stored as link rows keyed by the family's key.
        item25 = new ParseHelper<SmallFamily>(SmallFamily.class, "smallfamily",
                new ParseHelper.OnSetLinksAndParseFields<SmallFamily>() {

                    @Override
                    public void onSetLink(SmallFamily baseItem) {
                        SmallFamily item = baseItem;

                        LinkTableUsageAndSmallFamily link;

                        // One link row per usage key. getUsages and getAccessories are iterated
                        // without a null check, so every family in a package needs both lists.
                        for (String usage : item.getUsages()) {
                            link = new LinkTableUsageAndSmallFamily(item.getKey(), usage);
                            link.save();
                        }

                        LinkAccessoriesAndSmallFamily linkTableAccessories;

                        for (String accessory : item.getAccessories()) {
                            linkTableAccessories = new LinkAccessoriesAndSmallFamily(item.getKey(),
                                    accessory);
                            linkTableAccessories.save();
                        }
                    }

                    // Called for each key in removed.json, so the removed family's link rows of
                    // this language go with it.
                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {
                        LinkTableUsageAndSmallFamily.deleteAll(LinkTableUsageAndSmallFamily.class,
                                "SMALL_FAMILY_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                        LinkAccessoriesAndSmallFamily.deleteAll(LinkAccessoriesAndSmallFamily.class,
                                "SMALL_FAMILY_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                    }

                    // Called while a complete package empties the table, clearing all link rows of
                    // the current language.
                    @Override
                    public void onDeleteLinksWithThisTable() {
                        LinkTableUsageAndSmallFamily.deleteAll(LinkTableUsageAndSmallFamily.class, "LANG = " + MyApplication.LANG);
                        LinkAccessoriesAndSmallFamily.deleteAll(LinkAccessoriesAndSmallFamily.class, "LANG = " + MyApplication.LANG);
                    }

                    // Fills each *_PARSED field from the matching JSON text field: text for
                    // descriptive fields, filepath for images and drawings.
                    @Override
                    public void onParseFields(SmallFamily baseItem) {
                        SmallFamily item = baseItem;
                        item.setInstallationParsed(parseField(item.getInstallation(), "text"));
                        item.setDesignParsed(parseField(item.getDesign(), "text"));
                        item.setOpticalpartParsed(parseField(item.getOpticalpart(), "text"));

                        // Similars are stored only when there is at least one; otherwise the
                        // parsed column keeps whatever the deserialized object holds.
                        if (item.getSimilars() != null && item.getSimilars().size() != 0) {
                            String similarsAsString = FilterCondition.listToArray(item.getSimilars());
                            item.setSimilarsParsed(similarsAsString);
                        }

                        item.setExtendedtitleParsed(parseField(item.getExtendedtitle(), "text"));
                        item.setPhotoParsed(parseField(item.getPhoto(), "filepath"));
                        item.setDescriptionParsed(parseField(item.getDescription(), "text"));
                        item.setExtraInformationParsed(parseField(item.getExtraInformation(), "text"));
                        item.setExMarkParsed(parseField(item.getExMark(), "text"));
                        item.setDimensionsParsed(parseField(item.getDimensions(), "filepath"));
                        item.setTechnicaldrawingParsed(parseField(item.getTechnicaldrawing(), "filepath"));
                        // application_old yields two columns, its key and its title.
                        item.setApplicationOldKeyParsed(parseField(item.getApplication_old(), "key"));
                        item.setApplicationOldTitleParsed(parseField(item.getApplication_old(), "title"));

                    }

                    // Maps one changed key of an existing family to SQL set text. For usages and
                    // accessories it rewrites the link rows instead and returns null, which the
                    // caller drops from the set clause.
                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        if (key.equals("installation")) {
                            return createUpdateClause("INSTALLATION_PARSED", parseField(value, "text"));
                        } else if (key.equals("design")) {
                            return createUpdateClause("DESIGN_PARSED", parseField(value, "text"));
                        } else if (key.equals("opticalpart")) {
                            return createUpdateClause("OPTICALPART_PARSED", parseField(value, "text"));
                        } else if (key.equals("similars")) {
                            // Turns a JSON array into an SQL-style list: ["a","b"] becomes ('a',
                            // 'b'), which createUpdateClause then wraps in quotes, doubling the
                            // inner ones.
                            try {
                                JSONArray jsa = new JSONArray(value);

                                StringBuilder sb = new StringBuilder();

                                for (int i = 0; i < jsa.length(); i++) {
                                    // A separator is added before every element except the first.
                                    if(!sb.toString().equals("")){
                                        sb.append(", ");
                                    }
                                    sb.append("'");
                                    sb.append(jsa.getString(i));
                                    sb.append("'");
                                }

                                if(sb.length() != 0){
                                    sb.insert(0, "(");
                                    sb.insert(sb.length(), ")");
                                } else {
                                    // An empty array yields '', which createUpdateClause keeps
                                    // unquoted, so the column becomes the empty string; a parse
                                    // error below gives the same result.
                                    sb.append("''");
                                }

                                return createUpdateClause("SIMILARS_PARSED", sb.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return createUpdateClause("SIMILARS_PARSED", "''");
                        } else if (key.equals("extendedtitle")) {
                            return createUpdateClause("EXTENDEDTITLE_PARSED", parseField(value, "text"));
                        } else if (key.equals("extra_information")) {
                            return createUpdateClause("EXTRA_INFORMATION_PARSED", parseField(value, "text"));
                        } else if (key.equals("ex_mark")) {
                            return createUpdateClause("EX_MARK_PARSED", parseField(value, "text"));
                        } else if (key.equals("photo")) {
                            return createUpdateClause("PHOTO_PARSED", parseField(value, "filepath"));
                        } else if (key.equals("description")) {
                            return createUpdateClause("DESCRIPTION_PARSED", parseField(value, "text"));
                        } else if (key.equals("dimensions")) {
                            return createUpdateClause("DIMENSIONS_PARSED", parseField(value, "filepath"));
                        } else if (key.equals("technicaldrawing")) {
                            return createUpdateClause("TECHNICALDRAWING_PARSED",
                                    parseField(value, "filepath"));
                        } else if (key.equals("application_old")) {
                            String firstParam = createUpdateClause("APPLICATION_OLD_KEY_PARSED", parseField(value, "key"));
                            String secondParam = createUpdateClause("APPLICATION_OLD_TITLE_PARSED", parseField(value, "title"));
                            return firstParam + ", " + secondParam;
                        } else if (key.equals("usages")) {
                            // Old links of this family are removed before the new list is read, so
                            // a list that fails to parse leaves the family with no usage links.
                            LinkTableUsageAndSmallFamily.deleteAll(LinkTableUsageAndSmallFamily.class,
                                    "SMALL_FAMILY_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);
                            // Jackson reads the value into a list of key strings; the value is the
                            // array's JSON text as handed over by getString.
                            ObjectMapper mapper = new ObjectMapper();
                            mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);
                            try {
                                List<String> usages = mapper.readValue(value,
                                        mapper.getTypeFactory()
                                                .constructCollectionType(List.class, String.class));
                                for (String usage : usages) {
                                    LinkTableUsageAndSmallFamily link = new LinkTableUsageAndSmallFamily(itemKey, usage);
                                    link.save();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (key.equals("accessories")) {
                            // Same rewrite as for usages, applied to accessory links.
                            LinkAccessoriesAndSmallFamily.deleteAll(LinkAccessoriesAndSmallFamily.class,
                                    "SMALL_FAMILY_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);
                            ObjectMapper mapper = new ObjectMapper();
                            mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);
                            try {
                                List<String> accesories = mapper.readValue(value,
                                        mapper.getTypeFactory()
                                                .constructCollectionType(List.class, String.class));
                                for (String usage : accesories) {
                                    LinkAccessoriesAndSmallFamily link = new LinkAccessoriesAndSmallFamily(itemKey, usage);
                                    link.save();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return createUpdateClauseAndTransform(key, value);
                        }

                        // Reached after usages or accessories; null means there is no column to
                        // set for that key.
                        return null;
                    }
                }
        );
        parceHelperList.add(item25);

        ParseHelper<Project> item26;
        // Projects link to applications and small families and own image rows; all three arrive as
        // JSON arrays inside text fields, with backslash escapes.
        item26 = new ParseHelper<Project>(Project.class, "project_v2",
                new ParseHelper.OnSetLinksAndParseFields<Project>() {

                    @Override
                    public void onSetLink(Project baseItem) {
                        Project item = baseItem;

                        // Each list has its own try, so a malformed applications array does not
                        // stop small families or images from being linked.
                        try {
                            JSONArray jsaApplications = new JSONArray(item.getApplications()
                                    .replaceAll("\\\\", ""));
                            for (int i = 0; i < jsaApplications.length(); i++) {
                                String applicationKey = jsaApplications.getString(i);
                                LinkTableApplicationsAndProjects link =
                                        new LinkTableApplicationsAndProjects(item.getKey(), applicationKey);
                                link.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsaSmallfamilies = new JSONArray(item.getSmallfamilies()
                                    .replaceAll("\\\\", ""));
                            for (int i = 0; i < jsaSmallfamilies.length(); i++) {
                                String smallFamilyKey = jsaSmallfamilies.getString(i);
                                LinkTableSmallFamilyAndProjects link = new LinkTableSmallFamilyAndProjects(item.getKey(),
                                        smallFamilyKey);
                                link.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsaImages = new JSONArray(item.getImages().replaceAll("\\\\", ""));
                            for (int i = 0; i < jsaImages.length(); i++) {
                                // Each image entry is an object whose file value is saved as one
                                // ProjectImages row for this project.
                                JSONObject jso = jsaImages.getJSONObject(i);
                                ProjectImages pi = new ProjectImages(item.getKey(),
                                        jso.getString("file"));
                                pi.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onParseFields(Project baseItem) {

                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        // On update each link list is replaced: this project's rows of the current
                        // language are deleted, then new ones are inserted from the array, and
                        // null is returned so no column is set for these keys.
                        if (key.equals("applications")) {
                            LinkTableApplicationsAndProjects.deleteAll(LinkTableApplicationsAndProjects.class,
                                    "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);
                            try {
                                JSONArray jsaApplications = new JSONArray(value.replaceAll("\\\\", ""));
                                for (int i = 0; i < jsaApplications.length(); i++) {
                                    String applicationKey = jsaApplications.getString(i);
                                    LinkTableApplicationsAndProjects link =
                                            new LinkTableApplicationsAndProjects(itemKey, applicationKey);
                                    link.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (key.equals("small_families")) {
                            // The update path reads the small_families key while the insert path
                            // uses getSmallfamilies of the bound object.
                            LinkTableSmallFamilyAndProjects.deleteAll(LinkTableSmallFamilyAndProjects.class,
                                    "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);
                            try {
                                JSONArray jsaSmallfamilies = new JSONArray(value.replaceAll("\\\\", ""));
                                for (int i = 0; i < jsaSmallfamilies.length(); i++) {
                                    String smallFamilyKey = jsaSmallfamilies.getString(i);
                                    LinkTableSmallFamilyAndProjects link = new LinkTableSmallFamilyAndProjects(itemKey,
                                            smallFamilyKey);
                                    link.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (key.equals("images")) {
                            ProjectImages.deleteAll(ProjectImages.class,
                                    "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);
                            try {
                                JSONArray jsaImages = new JSONArray(value.replaceAll("\\\\", ""));
                                for (int i = 0; i < jsaImages.length(); i++) {
                                    JSONObject jso = jsaImages.getJSONObject(i);
                                    ProjectImages pi = new ProjectImages(itemKey,
                                            jso.getString("file"));
                                    pi.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Remaining project fields map straight to columns.
                            return createUpdateClauseAndTransform(key, value);
                        }
                        return null;
                    }

                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {
                        LinkTableApplicationsAndProjects.deleteAll(LinkTableApplicationsAndProjects.class,
                                "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                        LinkTableSmallFamilyAndProjects.deleteAll(LinkTableSmallFamilyAndProjects.class,
                                "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                        ProjectImages.deleteAll(ProjectImages.class,
                                "PROJECT_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {
                        LinkTableApplicationsAndProjects.deleteAll(LinkTableApplicationsAndProjects.class,
                                "LANG = " + MyApplication.LANG);
                        LinkTableSmallFamilyAndProjects.deleteAll(LinkTableSmallFamilyAndProjects.class,
                                "LANG = " + MyApplication.LANG);
                        ProjectImages.deleteAll(ProjectImages.class, "LANG = " + MyApplication.LANG);
                    }
                }
        );
        parceHelperList.add(item26);

        ParseHelper<Luminaire> item27;
        // Luminaires own three document tables filled from one documents JSON object, and several
        // JSON fields are flattened into columns.
        item27 = new ParseHelper<Luminaire>(Luminaire.class, "luminaire",
                new ParseHelper.OnSetLinksAndParseFields<Luminaire>() {
                    @Override
                    public void onSetLink(Luminaire baseItem) {
                        Luminaire item = baseItem;
                        String documentsString = item.getDocuments().replaceAll("\\\\", "");
                        try {
                            // Expects the arrays passport, certificate and energylabel. A missing
                            // array throws and skips the arrays after it, since all three share
                            // this try.
                            JSONObject jso = new JSONObject(documentsString);

                            JSONArray jsa = jso.getJSONArray("passport");
                            for (int i = 0; i < jsa.length(); i++) {
                                JSONObject jsDoc = jsa.getJSONObject(i);
                                Passport passport = new Passport();
                                passport.setFilepath(jsDoc.getString("filepath"));
                                passport.setFiletitle(jsDoc.getString("filetitle"));
                                passport.setLuminaireKey(item.getKey());
                                // Entries with an empty filepath are not stored.
                                if (!TextUtils.isEmpty(passport.getFilepath())) {
                                    passport.save();
                                }
                            }

                            // Certificates also keep their own title and key, unlike passports and
                            // energy labels.
                            jsa = jso.getJSONArray("certificate");
                            for (int i = 0; i < jsa.length(); i++) {
                                JSONObject jsDoc = jsa.getJSONObject(i);
                                Certificate certificate = new Certificate();
                                certificate.setFiletitle(jsDoc.getString("filetitle"));
                                certificate.setLuminaireKey(item.getKey());
                                certificate.setTitle(jsDoc.getString("title"));
                                certificate.setFilepath(jsDoc.getString("filepath"));
                                certificate.setKey(jsDoc.getString("key"));
                                if (!TextUtils.isEmpty(certificate.getFilepath())) {
                                    certificate.save();
                                }
                            }

                            jsa = jso.getJSONArray("energylabel");
                            for (int i = 0; i < jsa.length(); i++) {
                                JSONObject jsDoc = jsa.getJSONObject(i);
                                Energylabel energylabel = new Energylabel();

                                energylabel.setFilepath(jsDoc.getString("filepath"));
                                energylabel.setFiletitle(jsDoc.getString("filetitle"));
                                energylabel.setLuminaireKey(item.getKey());
                                if (!TextUtils.isEmpty(energylabel.getFilepath())) {
                                    energylabel.save();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onParseFields(Luminaire baseItem) {
                        // Teaser and usage coefficient take the filepath, socle and batterynicd
                        // the title from their JSON text.
                        Luminaire item = baseItem;
                        item.setTeaserParsed(parseField(item.getTeaser(), "filepath"));
                        item.setUsagecoefficientParsed(parseField(item.getUsagecoefficient(),
                                "filepath"));
                        item.setSocleParsed(parseField(item.getSocle(), "title"));
                        item.setBatterynicdParsed(parseField(item.getBatterynicd(), "title"));

                        // Only the first PNG of lightcurvespng is kept. An empty array leaves
                        // LightcurvesPNG unset, and malformed text is only logged.
                        try {
                            JSONArray jsaLightcurves = new JSONObject(item.getLightcurves()
                                    .replaceAll("\\\\", "")).getJSONArray("lightcurvespng");

                            if (jsaLightcurves.length() != 0) {
                                JSONObject jsoLc = jsaLightcurves.getJSONObject(0);
                                item.setLightcurvesPNG(jsoLc.getString("filepath"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public String onCreateUpdateClauseForField(String key, String value, String itemKey) {
                        // Writes the raw LIGHTCURVES text and always sets LIGHTCURVES_PNG: to the
                        // first PNG path, or to an empty string when the array is empty or the
                        // text cannot be parsed, so no earlier path is left behind.
                        if (key.equals("lightcurves")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(createUpdateClause("LIGHTCURVES", value));

                            try {
                                JSONObject jsoLightCurvesAll = new JSONObject(value.replaceAll("\\\\", ""));
                                JSONArray jsaLightcurves = jsoLightCurvesAll.getJSONArray("lightcurvespng");

                                if (jsaLightcurves.length() != 0) {
                                    JSONObject jsoLc = jsaLightcurves.getJSONObject(0);
                                    String filePath = jsoLc.getString("filepath");
                                    sb.append(", ");
                                    sb.append(createUpdateClause("LIGHTCURVES_PNG", filePath));
                                } else {
                                    sb.append(", ");
                                    sb.append(createUpdateClause("LIGHTCURVES_PNG", ""));
                                }


                                return sb.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sb.append(", ");
                                sb.append(createUpdateClause("LIGHTCURVES_PNG", ""));

                                return sb.toString();
                            }

                        } else if (key.equals("documents")) {
                            // Document rows are replaced type by type, each table's rows for this
                            // luminaire being deleted just before the new ones are inserted.
                            // Malformed JSON keeps all old rows, while a missing array leaves that
                            // type emptied and the later types untouched.
                            String documentsString = value.replaceAll("\\\\", "");

                            try {
                                JSONObject jso = new JSONObject(documentsString);

                                Passport.deleteAll(Passport.class,
                                        "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);

                                JSONArray jsa = jso.getJSONArray("passport");
                                for (int i = 0; i < jsa.length(); i++) {
                                    JSONObject jsDoc = jsa.getJSONObject(i);
                                    Passport passport = new Passport();
                                    passport.setFilepath(jsDoc.getString("filepath"));
                                    passport.setFiletitle(jsDoc.getString("filetitle"));
                                    passport.setLuminaireKey(itemKey);
                                    if (!TextUtils.isEmpty(passport.getFilepath())) {
                                        passport.save();
                                    }
                                }

                                Certificate.deleteAll(Certificate.class,
                                        "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);

                                jsa = jso.getJSONArray("certificate");
                                for (int i = 0; i < jsa.length(); i++) {
                                    JSONObject jsDoc = jsa.getJSONObject(i);
                                    Certificate certificate = new Certificate();
                                    certificate.setFiletitle(jsDoc.getString("filetitle"));
                                    certificate.setLuminaireKey(itemKey);
                                    certificate.setTitle(jsDoc.getString("title"));
                                    certificate.setFilepath(jsDoc.getString("filepath"));
                                    certificate.setKey(jsDoc.getString("key"));
                                    if (!TextUtils.isEmpty(certificate.getFilepath())) {
                                        certificate.save();
                                    }
                                }

                                Energylabel.deleteAll(Energylabel.class,
                                        "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, itemKey);

                                jsa = jso.getJSONArray("energylabel");
                                for (int i = 0; i < jsa.length(); i++) {
                                    JSONObject jsDoc = jsa.getJSONObject(i);
                                    Energylabel energylabel = new Energylabel();

                                    energylabel.setFilepath(jsDoc.getString("filepath"));
                                    energylabel.setFiletitle(jsDoc.getString("filetitle"));
                                    energylabel.setLuminaireKey(itemKey);
                                    if (!TextUtils.isEmpty(energylabel.getFilepath())) {
                                        energylabel.save();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The raw DOCUMENTS column is updated whatever happened to the
                            // document rows.
                            return createUpdateClause("DOCUMENTS", value);
                        } else if (key.equals("teaser")) {
                            // The same derived columns as onParseFields, recomputed from the new
                            // value.
                            return createUpdateClause("TEASER_PARSED", parseField(value, "filepath"));
                        } else if (key.equals("usagecoefficient")) {
                            return createUpdateClause("USAGECOEFFICIENT_PARSED",
                                    parseField(value, "filepath"));
                        } else if (key.equals("socle")) {
                            return createUpdateClause("SOCLE_PARSED", parseField(value, "title"));
                        } else if (key.equals("batterynicd")) {
                            return createUpdateClause("BATTERYNICD_PARSED",
                                    parseField(value, "title"));
                        } else if (key.equals("ac_dc") || key.equals("programmingmethod_id")
                                || key.equals("energy_efficiency_class_id") || key.startsWith("explosion_gas_")) {
                            // столбцы названы по полям Luminaire (acDc -> AC_DC), а не по ключам JSON
                            return createUpdateClause(key.toUpperCase(), value);
                        } else {
                            // Remaining luminaire fields map through StringUtil.toSQLName.
                            return createUpdateClauseAndTransform(key, value);
                        }
                    }

                    // Removes this luminaire's documents of all three kinds when its key is in
                    // removed.json.
                    @Override
                    public void onDeleteLinksWithThisTable(String objectKey) {
                        Passport.deleteAll(Passport.class,
                                "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                        Certificate.deleteAll(Certificate.class,
                                "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                        Energylabel.deleteAll(Energylabel.class,
                                "LUMINAIRE_KEY = ? AND LANG = " + MyApplication.LANG, objectKey);
                    }

                    @Override
                    public void onDeleteLinksWithThisTable() {
                        // Used when a complete package empties the luminaire table; clears every
                        // document row of the current language.
                        Passport.deleteAll(Passport.class, "LANG = " + MyApplication.LANG);
                        Certificate.deleteAll(Certificate.class, "LANG = " + MyApplication.LANG);
                        Energylabel.deleteAll(Energylabel.class, "LANG = " + MyApplication.LANG);
                    }
                }
        );
        parceHelperList.add(item27);

        // The remaining tables are plain: stored as read and patched column by column.
        ParseHelper<Contact_Person> item28;
        item28 = new ParseHelper<Contact_Person>(Contact_Person.class, "contact_person");
        parceHelperList.add(item28);

        ParseHelper<Vacancy> item29;
        item29 = new ParseHelper<Vacancy>(Vacancy.class, "vacancy");
        parceHelperList.add(item29);

        ParseHelper<Voltage> item30;
        item30 = new ParseHelper<Voltage>(Voltage.class, "voltage");
        parceHelperList.add(item30);

        ParseHelper<FileUploader> item31;
        item31 = new ParseHelper<FileUploader>(FileUploader.class, "file_uploader");
        parceHelperList.add(item31);

        ParseHelper<ProductOldApplication> item32;
        item32 = new ParseHelper<ProductOldApplication>(ProductOldApplication.class, "product_old_application");
        parceHelperList.add(item32);

        ParseHelper<Programmingmethod> item33;
        item33 = new ParseHelper<Programmingmethod>(Programmingmethod.class, "programmingmethod");
        parceHelperList.add(item33);

        ParseHelper<EnergyEfficiencyClass> item34;
        item34 = new ParseHelper<EnergyEfficiencyClass>(EnergyEfficiencyClass.class, "energy_efficiency_class");
        parceHelperList.add(item34);

        ParseHelper<ExplosionGasEquipment> item35;
        item35 = new ParseHelper<ExplosionGasEquipment>(ExplosionGasEquipment.class, "explosion_gas_equipment");
        parceHelperList.add(item35);

        ParseHelper<ExplosionGasType> item36;
        item36 = new ParseHelper<ExplosionGasType>(ExplosionGasType.class, "explosion_gas_type");
        parceHelperList.add(item36);

        ParseHelper<ExplosionGasZone> item37;
        item37 = new ParseHelper<ExplosionGasZone>(ExplosionGasZone.class, "explosion_gas_zone");
        parceHelperList.add(item37);

        // 38 helpers in all; this count is the progress total shown during parseData.
        return parceHelperList;
    }

    /**
     * Reads and writes one table: clazz is the Sugar entity, folderName is the sub-folder of a
     * package's language folder that holds its JSON files, and the optional callbacks add derived
     * columns and link rows.
     */
    private static class ParseHelper<T extends BaseElement> {
        Class<T> clazz;
        String folderName;
        /**
         * Null for plain tables; every use checks for null first.
         */
        OnSetLinksAndParseFields<T> onSetLinksAndParseFields;

        /**
         * Per-table hooks. onParseFields fills the derived columns of a freshly read item, and
         * onSetLink saves its link rows. onCreateUpdateClauseForField turns one changed JSON field
         * into SQL set text or null. The two onDeleteLinksWithThisTable overloads remove link rows
         * for one key or for the whole current language.
         */
        public interface OnSetLinksAndParseFields<T extends BaseElement> {
            void onSetLink(T baseItem);

            void onParseFields(T baseItem);

            String onCreateUpdateClauseForField(String key, String value, String itemKey);

            void onDeleteLinksWithThisTable(String objectKey);

            void onDeleteLinksWithThisTable();

        }

        /**
         * Plain table: no callbacks, so rows are stored as bound and updates use the default
         * column mapping.
         */
        public ParseHelper(Class<T> clazz, String folderName) {
            this.clazz = clazz;
            this.folderName = folderName;
        }

        public ParseHelper(Class<T> clazz, String folderName,
                           OnSetLinksAndParseFields<T> onSetLinksAndParseFields) {
            this.clazz = clazz;
            this.folderName = folderName;
            this.onSetLinksAndParseFields = onSetLinksAndParseFields;
        }

        /**
         * Deletes this table's rows for the current LANG and then its link rows; callers must set
         * MyApplication.LANG first.
         */
        public void deleteAllItemsInTableByCurrentLanguage() {
            BaseElement.deleteAll(clazz, "LANG = " + MyApplication.LANG);
            if (onSetLinksAndParseFields != null) {
                onSetLinksAndParseFields.onDeleteLinksWithThisTable();
            }
        }

        /**
         * Full load: every JSON file in the folder except removed.json holds an array of items.
         * All files are read before any row is saved, so a bad file throws before this table gets
         * new rows. A missing folder is skipped, leaving the table as it is.
         */
        public void parseAndSaveData(String langFolder) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);

            List<T> list = new ArrayList<>();

            File folderPath = new File(langFolder + folderName);
            if (folderPath.listFiles() != null) {

                File[] files = folderPath.listFiles();
                for (File file : files) {
                    try {
                        if (!file.getName().equals("removed.json")) {
                            // Each file is bound to a List of clazz in one call.
                            List<T> partOfData = mapper.readValue(file, TypeFactory.defaultInstance().
                                    constructCollectionType(List.class, clazz));
                            list.addAll(partOfData);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("parsing ERROR " + e.getMessage());
                        // Rethrown unchecked so it escapes the transaction callback and keeps the
                        // package from being marked installed.
                        throw new IllegalStateException(e);
                    }
                }

                // Derived fields are filled and links saved before the item itself is saved, so
                // the parsed columns are written together with it.
                for (T item : list) {
                    if (onSetLinksAndParseFields != null) {
                        onSetLinksAndParseFields.onParseFields(item);
                        onSetLinksAndParseFields.onSetLink(item);
                    }
                    item.save();
                }
            }

        }

        /**
         * Incremental load: removed.json deletes keys, and every other file is an array of objects
         * that are inserted when their key is new or patched column by column when it exists.
         */
        public void parseAndUpdateData(String langFolder) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);

            File folderPath = new File(langFolder + folderName);
            if (folderPath.listFiles() != null) {

                File[] files = folderPath.listFiles();
                for (File file : files) {
                    try {
                        if (file.getName().equals("removed.json")) {
                            List<String> keysToRemove = mapper.readValue(file, mapper.getTypeFactory().
                                    constructCollectionType(List.class, String.class));

                            // Each key is deleted from the table and, through the callback, from
                            // its link tables, limited to the current language.
                            for (String key : keysToRemove) {
                                BaseElement.deleteAll(clazz, "KEY = ? AND LANG = " + MyApplication.LANG, key);
                                if (onSetLinksAndParseFields != null) {
                                    onSetLinksAndParseFields.onDeleteLinksWithThisTable(key);
                                }
                            }

                            // removed.json is not an item array, so parsing of this file stops
                            // here.
                            continue;
                        }

                        // Read with org.json rather than Jackson because patching needs each
                        // object's own list of present keys.
                        String jsonFile = getStringFromFile(file);
                        JSONArray jsa = new JSONArray(jsonFile);

                        for (int i = 0; i < jsa.length(); i++) {
                            JSONObject jso = jsa.getJSONObject(i);

                            // A lookup by key within the current language decides between insert
                            // and patch.
                            T object = BaseElement.findByKey(clazz, jso.getString("key"), MyApplication.LANG);

                            if (object == null) {
                                Log.d("объект НЕ существует " + jso.getString("key"));

                                // A new object goes through the same steps as in a full load:
                                // bind, derived fields, links, save.
                                T newObject = mapper.readValue(jso.toString(), clazz);

                                if (onSetLinksAndParseFields != null) {
                                    Log.d("парсим поля у нового объекта и устанвливаем связи");
                                    onSetLinksAndParseFields.onParseFields(newObject);
                                    onSetLinksAndParseFields.onSetLink(newObject);
                                }

                                newObject.save();

                            } else {
                                Log.d("объект существует " + jso.getString("key"));
                                // Builds the SET text from every field in the object except key.
                                // For example, {"key":"k1","title":"O'Neil"} on a plain table
                                // gives TITLE = 'O''Neil'.
                                StringBuilder sbSetClause = new StringBuilder();
                                Iterator<String> iter = jso.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();

                                    if (key.equals("key")) {
                                        continue;
                                    }

                                    String updateClause;

                                    // Callback tables choose their own columns; getString passes
                                    // arrays and objects on as their JSON text.
                                    if (onSetLinksAndParseFields != null) {
                                        updateClause = onSetLinksAndParseFields
                                                .onCreateUpdateClauseForField(key,
                                                        jso.getString(key), jso.getString("key"));
                                    } else {
                                        String newValue = jso.getString(key);
                                        if (newValue.contains("'")) {
                                            newValue = newValue.replaceAll("'", "''");
                                        }
                                        // Plain tables map the key with StringUtil.toSQLName and
                                        // double single quotes so that the value stays one SQL
                                        // string literal.
                                        updateClause = StringUtil.toSQLName(key) + " = '" + newValue + "'";
                                    }

                                    // Null clauses come from link-only fields and add nothing;
                                    // commas go only between clauses.
                                    if (updateClause != null) {
                                        if (!sbSetClause.toString().equals("")) {
                                            sbSetClause.append(", ");
                                        }
                                        sbSetClause.append(updateClause);
                                    }

                                }

                                Log.d("update clause = " + sbSetClause.toString());

                                // An object holding only key, or only link fields, causes no
                                // column update.
                                if (!sbSetClause.toString().equals("")) {
                                    // Applies the joined SET text to the row with this key in the
                                    // current language.
                                    BaseElement.updateFields(clazz, sbSetClause.toString(),
                                            MyApplication.LANG, jso.getString("key"));
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("parsing ERROR " + e.getMessage());
                        throw new IllegalStateException(e);
                    } catch (Exception e) {
                        // Any other failure, including JSONException, is wrapped the same way so
                        // that the transaction does not finish.
                        e.printStackTrace();
                        Log.d("parsing ERROR " + e.getMessage());
                        throw new IllegalStateException(e);
                    }
                }

            }
        }
    }

    /**
     * Builds column = 'value' using the column name as given, and single quotes in the value are
     * doubled: O'Neil becomes 'O''Neil'. The exact text '' is kept as it is, giving column = ''
     * (an empty string). A null value throws NullPointerException.
     */
    public String createUpdateClause(String key, String value) {
        if (value.equals("''")) {
            return key + " = " + value;
        } else {
            if (value.contains("'")) {
                return key + " = '" + value.replaceAll("'", "''") + "'";
            } else {
                return key + " = '" + value + "'";
            }
        }
    }

    /**
     * Same quoting as createUpdateClause, except that the JSON key is turned into the column name
     * by StringUtil.toSQLName and '' gets no special case, so a value of two quote characters is
     * stored as those two characters.
     */
    public String createUpdateClauseAndTransform(String key, String value) {
        String s;
        if (value.contains("'")) {
            s = value.replaceAll("'", "''");
        } else {
            s = value;
        }

        return StringUtil.toSQLName(key) + " = '" + s + "'";
    }

    /**
     * Posted to the main thread. Shows a text such as 3 <of> 38, where <of> is the
     * settingsProgressOf string, beside messageInDialog, with the given percentage.
     */
    @UiThread
    public void publishParsingProgress(int currentObject, int totalObjects, int percentage) {
        String files = currentObject + " " + activity.getString(R.string.settingsProgressOf) + " " + totalObjects;
        ((GetDBUpdatesTask.OnUpdateInterface) activity).updateProgressDialog(messageInDialog, files,
                percentage, false, false);
    }

    /**
     * Posted to the main thread so that the activity can show the error.
     */
    @UiThread
    void updateUIError(Exception e) {
        ((GetDBUpdatesTask.OnUpdateInterface) activity).onUpdateGetError(e);
    }

    /**
     * Posted to the main thread after parseData has finished every package.
     */
    @UiThread
    void onParsingComplete() {
        ((OnParceInterface) activity).onParsingComplete();
    }

}

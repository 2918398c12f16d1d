/*
 * Defines the per-language SQLite table of applications. Each real table name is the base name
 * plus a language suffix, so getTableName points at the table for the current MyApplication.LANG,
 * while onUpgrade drops both the English and Russian variants. insertApplications writes a list of
 * parsed Application objects into the current language table inside one transaction.
 */
package ru.cynetro.ltcompany.database.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.utils.Log;

public class ApplicationTable {

    /**
     * Base name only; every real table name adds a language suffix to it.
     */
    private static final String TABLE_NAME = "application";

    public static final String COL_ID = "id";
    public static final String COL_KEY = "key";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_TEASER = "teaser";
    public static final String COL_WEIGHT = "weight";


    /**
     * Builds the DDL for one language variant: the table is named application followed by lang,
     * with an autoincrement id and five data columns.
     */
    private static String createTable(String lang) {
        return "create table "
                + TABLE_NAME + lang
                + "(" + COL_ID + " integer primary key autoincrement, "
                + COL_KEY + " integer, "
                + COL_TITLE + " text, "
                + COL_DESCRIPTION + " text, "
                + COL_TEASER + " text, "
                + COL_WEIGHT + " integer "
                + ");";
    }

    public static String getTableName() {
        // Read on every call, so a change to MyApplication.LANG sends later inserts and reads to
        // the other language table.
        return TABLE_NAME + MyApplication.LANG;
    }

    public static void onCreate(SQLiteDatabase database) {
    }

    /**
     * Both language tables are dropped whatever the version numbers are, and then onCreate runs.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_ENG);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_RUS);
        onCreate(database);
    }

    public static void insertApplications(SQLiteDatabase db, List<Application> applications){
        // One transaction covers the whole list, so if any call throws before
        // setTransactionSuccessful, none of the rows are committed.
        db.beginTransaction();
        Log.d("start insterting");
        try {
            for(Application app: applications){
                ContentValues cv = new ContentValues();
                cv.put(COL_KEY, app.getKey());
                cv.put(COL_DESCRIPTION, app.getDescription());
                cv.put(COL_TEASER, app.getTeaser());
                cv.put(COL_TITLE, app.getTitle());
                cv.put(COL_WEIGHT, app.getWeight());

                // id is left out so SQLite assigns it. insert returns -1 for a failed row, which
                // is only logged and does not stop the loop.
                long id = db.insert(getTableName(), null, cv);
                Log.d("app inserted = " + id);
            }
            db.setTransactionSuccessful();
        }
        finally {
            // In finally so the transaction always ends; it commits only if it was marked
            // successful.
            db.endTransaction();
        }
    }
}

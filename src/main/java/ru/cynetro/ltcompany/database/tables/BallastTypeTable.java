/*
 * Describes the per-language ballast type table, which holds only a key and a title. Table names
 * are the base name plus a language suffix, and getTableName uses the current MyApplication.LANG
 * as that suffix.
 */
package ru.cynetro.ltcompany.database.tables;

import android.database.sqlite.SQLiteDatabase;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;

public class BallastTypeTable {

    private static final String TABLE_NAME = "ballasttype";

    public static final String COL_ID = "id";
    public static final String COL_KEY = "key";
    public static final String COL_TITLE = "title";


    /**
     * DDL for one language variant: an autoincrement id, an integer key and a text title.
     */
    private static String createTable(String lang){
        return "create table "
                + TABLE_NAME + lang
                + "(" + COL_ID + " integer primary key autoincrement, "
                + COL_KEY + " integer, "
                + COL_TITLE + " text "
                + ");";
    }

    public static String getTableName(){
        return TABLE_NAME + MyApplication.LANG;
    }

    public static void onCreate(SQLiteDatabase database) {
    }

    /**
     * Drops the English and Russian variants whatever the versions are, then calls onCreate.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_ENG);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_RUS);
        onCreate(database);
    }
}

/*
 * Opens and creates the app's SQLite database through one shared helper: getInstance builds it on
 * first use, open hands out a cached writable handle, and onCreate and onUpgrade pass table setup
 * to the luminaire table first, then the application table.
 */
package ru.cynetro.ltcompany.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.cynetro.ltcompany.database.tables.ApplicationTable;
import ru.cynetro.ltcompany.database.tables.LuminaireTable;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ltcompany.db";

    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance = null;

    private SQLiteDatabase database;


    /**
     * Synchronized so two threads cannot both see null and build two helpers; the context from the
     * first call is kept and contexts passed later are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Reuses the cached handle while it is still open; once it has been closed, a new handle is
     * fetched from getWritableDatabase and cached.
     */
    public SQLiteDatabase open() {
        if (database != null && database.isOpen()) {
            return database;
        } else {
            database = getWritableDatabase();
            return database;
        }
    }


    @Override
    public void close() {
        if (database != null)
            database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LuminaireTable.onCreate(database);
        ApplicationTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LuminaireTable.onUpgrade(database, oldVersion, newVersion);
        ApplicationTable.onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Returns null until open has been called at least once.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }
}

/*
 * Shared base of the Sugar ORM records loaded from the server. It adds key, title, a language tag
 * and an _id copy of the row id, plus static helpers. These helpers find a row by key and
 * language, update a row by key and language, and run raw queries that return cursors on Sugar's
 * open database.
 */
package ru.cynetro.ltcompany.database.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.Database;
import com.orm.SugarApp;
import com.orm.SugarRecord;

import java.lang.reflect.Method;
import java.util.List;

import ru.cynetro.ltcompany.base.MyApplication;

/**
 * Base of the catalogue tables: each row has the server's key and title and the language it was
 * loaded for (column LANG). Jackson binds "key" and "title" through the public setters.
 */
public class BaseElement<T> extends SugarRecord<T> {

    protected String key;
    protected String title;

    /**
     * Tags each row with the language current at construction.
     */
    protected int LANG = MyApplication.LANG;

    /**
     * Column "_id" read by the raw queries and by CursorAdapter; holds the same value as Sugar's ID.
     */
    private Long _id;

    public BaseElement() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A new row gets its ID on insert, then _id is written with the same value.
     */
    @Override
    public void save() {
        super.save();
        // Runs only on the first save of a new row. The second save updates the row just inserted,
        // so _id matches ID from then on.
        if (_id == null) {
            _id = getId();
            super.save();
        }
    }

    /**
     * Raw query on Sugar's database; the caller closes the cursor.
     */
    public static Cursor getRawData(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }

    /**
     * First row of the table with this key in the given language, or null.
     */
    public static <T extends BaseElement> T findByKey(Class<T> clazz, String key, int lang) {
        // When several rows match, the first row returned is used.
        List<T> items = find(clazz, "KEY = ? AND LANG = ?", key, String.valueOf(lang));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Updates the row with this key and language; setClause is a ready "COL = 'v', COL2 = 'w'" list.
     */
    public static void updateFields(Class<?> clazz, String setClause, int lang, String key) {
        // Only key and language are bound as arguments; setClause is put into the statement as
        // written, so its values must already be quoted.
        executeQuery("UPDATE " + getTableName(clazz) + " SET " + setClause + " WHERE KEY = ? AND LANG = ?",
                key, String.valueOf(lang));
    }

    /**
     * Sugar keeps its open database behind the protected SugarApp.getDatabase().
     */
    private static SQLiteDatabase getDatabase() {
        try {
            Method method = SugarApp.class.getDeclaredMethod("getDatabase");
            // The method is not public, so it is reached by reflection; any failure is rethrown as
            // an unchecked IllegalStateException.
            method.setAccessible(true);
            return ((Database) method.invoke(SugarApp.getSugarContext())).getDB();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

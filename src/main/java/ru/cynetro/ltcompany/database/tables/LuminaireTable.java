/*
 * Defines the per-language luminaire table and provides a bulk insert and a full-table cursor over
 * the variant chosen by MyApplication.LANG. The column constants are used both by the schema
 * string and by callers that read cursors, so a column name only needs changing here. onUpgrade
 * logs, drops both language variants and then calls onCreate. Inserts run in a single transaction,
 * and reads return every column of every row.
 */
package ru.cynetro.ltcompany.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import ru.cynetro.ltcompany.base.Constants;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.utils.Log;

public class LuminaireTable {

    private static final String TABLE_NAME = "luminaire";

    public static final String COL_ID = "id";
    /**
     * The key column is stored as key_id here, while the other tables shown use key.
     */
    public static final String COL_KEY = "key_id";
    public static final String COL_TITLE = "title";
    public static final String COL_ABC = "abc";
    public static final String COL_LUMINAIRE_PRICE_RUB = "luminaire_price_rub";
    public static final String COL_LUMINARIE_PRICE_EUR = "luminaire_price_eur";
    public static final String COL_TEASER = "teaser";
    public static final String COL_SMALL_FAMILY_ID = "smallfamily_id";
    public static final String COL_NUMBER_OF_LIGHTS = "numberoflamps";
    public static final String COL_LAMTYPE_ID = "lamptype_id";
    public static final String COL_VOLATGE = "voltage";
    public static final String COL_EMERGENCYPOWERSUPPLY = "emergencypowersupply";
    public static final String COL_PROTECTIONCLASS_ID = "protectionclass_id";
    public static final String COL_TEMPERATURERANGE_ID = "temperaturerange_id";
    public static final String COL_CLIMATICZONE_ID = "climaticzone_id";
    public static final String COL_COLOR_ID = "color_id";
    public static final String COL_BALLASTTYPE_ID = "ballasttype_id";
    public static final String COL_FIREPTOTECTION_ID = "fireprotection_id";
    public static final String COL_COLOR_TEMPERATURE_ID = "colortemperature_id";
    public static final String COL_CRI_ID = "cri_id";
    public static final String COL_FLICKERING_ID = "flickering_id";
    public static final String COL_IP_ID = "ip_id";
    public static final String COL_LUMINOUS_FLUX = "luminous_flux";
    public static final String COL_MECHANICALSHOCKPRPOTECTION_ID = "mechanicalshockprotection_id";
    public static final String COL_EXPLOSIONPROOF_ID = "explosionproof_id";
    public static final String COL_WATTAGE = "wattage";
    public static final String COL_COSFI_ID = "cosfi_id";
    public static final String COL_EFFICIENCYCOEFFIFIENT = "efficiencycoefficient";
    public static final String COL_SUN = "sun";
    public static final String COL_WEIGHT = "weight";
    public static final String COL_DOCIMENTS = "documents";
    public static final String COL_LIGHTCURVES= "lightcurves";
    public static final String COL_ENEGRY_EFFICIENCY_INDEX= "energy_efficiency_index";
    public static final String COL_APPLICATION_ID = "application_id";
    public static final String COL_DEL = "del";


    /**
     * Column types: the two prices and the energy efficiency index are real. abc, teaser,
     * efficiency coefficient, documents and light curves are text. Every other column, including
     * all the *_id references, is an integer.
     */
    private static String createTable(String lang){
        return "create table "
                            + TABLE_NAME + lang
                            + "(" + COL_ID + " integer primary key autoincrement, "
                            + COL_KEY + " integer, "
                            + COL_TITLE + " text, "
                            + COL_ABC + " text, "
                            + COL_LUMINAIRE_PRICE_RUB + " real, "
                            + COL_LUMINARIE_PRICE_EUR + " real, "
                            + COL_TEASER + " text, "
                            + COL_SMALL_FAMILY_ID + " integer, "
                            + COL_NUMBER_OF_LIGHTS + " integer, "
                            + COL_LAMTYPE_ID + " integer, "
                            + COL_VOLATGE + " integer, "
                            + COL_EMERGENCYPOWERSUPPLY + " integer, "
                            + COL_PROTECTIONCLASS_ID + " integer, "
                            + COL_TEMPERATURERANGE_ID + " integer, "
                            + COL_CLIMATICZONE_ID + " integer, "
                            + COL_COLOR_ID + " integer, "
                            + COL_BALLASTTYPE_ID + " integer, "
                            + COL_FIREPTOTECTION_ID + " integer, "
                            + COL_COLOR_TEMPERATURE_ID + " integer, "
                            + COL_CRI_ID + " integer, "
                            + COL_FLICKERING_ID + " integer, "
                            + COL_IP_ID + " integer, "
                            + COL_LUMINOUS_FLUX + " integer, "
                            + COL_MECHANICALSHOCKPRPOTECTION_ID + " integer, "
                            + COL_EXPLOSIONPROOF_ID + " integer, "
                            + COL_WATTAGE + " integer, "
                            + COL_COSFI_ID + " integer, "
                            + COL_EFFICIENCYCOEFFIFIENT + " text, "
                            + COL_SUN + " integer, "
                            + COL_WEIGHT + " integer, "
                            + COL_DOCIMENTS + " text, "
                            + COL_LIGHTCURVES + " text, "
                            + COL_ENEGRY_EFFICIENCY_INDEX + " real, "
                            + COL_APPLICATION_ID + " integer, "
                            + COL_DEL + " integer "
                            + ");";
    }

    /**
     * Evaluated on each call, so inserts and queries go to the table for the language set at that
     * moment.
     */
    public static String getTableName(){
        return TABLE_NAME + MyApplication.LANG;
    }

    public static void onCreate(SQLiteDatabase database) {
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The message warns of data loss because both language tables are dropped whatever
        // oldVersion and newVersion are.
        Log.d("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_ENG);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + Constants.LANG_RUS);
        onCreate(database);
    }
    public static void insertLuminaries(SQLiteDatabase db, List<Luminaire> luminaries){
        // All inserts share one transaction, so an exception partway through the list leaves none
        // of the rows committed.
        db.beginTransaction();
        Log.d("start insterting");
        try {
            for(Luminaire lum: luminaries){
                ContentValues cv = new ContentValues();
                // Only the title is copied from each Luminaire. Every other column of the new row
                // stays NULL, and SQLite assigns the id.
                cv.put(COL_TITLE, lum.getTitle());
                // insert returns the new row id, or -1 on failure; the value is logged and
                // otherwise ignored.
                long id = db.insert(getTableName(), null, cv);
                Log.d("lum inserted = " + id);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an open cursor over all rows of the current language table, and the caller must
     * close it. An empty table gives an empty cursor, not null.
     */
    public static Cursor getLuminaries(SQLiteDatabase db){
        return db.rawQuery("SELECT * FROM " + getTableName(), null);
    }
}

/*
 * Reads and writes the settings declared in Preferences, all stored in one private
 * SharedPreferences file named "Preferences". Each getter returns a typed field wrapper with a
 * fixed key and default value. edit() returns an editor whose field methods use the same keys and
 * return the editor itself, so several writes can be chained before applying them. The reader and
 * the editor must keep identical key strings, or writes land under keys that reads never see.
 */
package ru.cynetro.ltcompany.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Preferences_ extends SharedPreferencesHelper {
    public Preferences_(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; every instance built from any
        // Context opens the same named file.
        super(context.getSharedPreferences("Preferences", Context.MODE_PRIVATE));
    }

    public PreferencesEditor_ edit() {
        return new PreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField dbRevision() {
        // An empty string is the default, so a revision that was never saved reads as "" rather
        // than null.
        return stringField("dbRevision", "");
    }

    public StringPrefField language() {
        return stringField("language", "");
    }

    public BooleanPrefField isCheckUpdate() {
        // Defaults to true, so update checks stay on until something stores false.
        return booleanField("isCheckUpdate", true);
    }

    public LongPrefField lastCheckUpdateTime() {
        // 0L is the default, so a check that was never recorded reads as the epoch.
        return longField("lastCheckUpdateTime", 0L);
    }

    /**
     * The self-referencing generic lets each field setter return this editor, which keeps calls
     * chainable.
     */
    public static final class PreferencesEditor_ extends EditorHelper<PreferencesEditor_> {
        /**
         * Package-private, so code outside this package obtains an editor only through edit().
         */
        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<PreferencesEditor_> dbRevision() {
            return stringField("dbRevision");
        }

        public StringPrefEditorField<PreferencesEditor_> language() {
            return stringField("language");
        }

        public BooleanPrefEditorField<PreferencesEditor_> isCheckUpdate() {
            return booleanField("isCheckUpdate");
        }

        public LongPrefEditorField<PreferencesEditor_> lastCheckUpdateTime() {
            return longField("lastCheckUpdateTime");
        }
    }
}

/*
 * Declares the app's persisted settings for the annotations processor: a database revision string,
 * a language, an update-check flag that defaults to true, and the time of the last update check.
 */
package ru.cynetro.ltcompany.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface Preferences {
    String dbRevision();

    String language();

    @DefaultBoolean(true)
    boolean isCheckUpdate();

    public long lastCheckUpdateTime();
}

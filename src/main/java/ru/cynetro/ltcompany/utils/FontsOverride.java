/*
 * Loads a typeface from the app's assets and writes it, through reflection, into one of Typeface's
 * static fields. Code that reads that field afterwards gets the asset font. Views that resolved
 * their typeface before the call are not changed by it.
 */
package ru.cynetro.ltcompany.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Подменяет стандартные шрифты приложения шрифтами из assets.
 */
public class FontsOverride {

    /**
     * Заменяет статическое поле Typeface шрифтом из assets.
     *
     * @param context                 контекст приложения
     * @param staticTypefaceFieldName имя статического поля Typeface ("DEFAULT", "DEFAULT_BOLD", "MONOSPACE"...)
     * @param fontAssetName           имя файла шрифта в assets, например "light.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
                                      String fontAssetName) {
        // createFromAsset throws a RuntimeException if the asset cannot be found, and that
        // exception is not caught here.
        replaceFont(staticTypefaceFieldName, Typeface.createFromAsset(context.getAssets(), fontAssetName));
    }

    /**
     * Records the new typeface in the named static field of Typeface. If the field cannot be
     * written, the system font stays in place.
     */
    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // setAccessible lifts Java's access check, so the field can be written even when it is
            // not public.
            staticField.setAccessible(true);
            // The receiver is null because the field is static. Typeface reads after this point
            // return the new font.
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            // A field name that does not exist only logs a stack trace, and the default font stays
            // as it was.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

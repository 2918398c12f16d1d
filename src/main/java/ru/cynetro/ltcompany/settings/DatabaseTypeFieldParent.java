package ru.cynetro.ltcompany.settings;

import java.util.ArrayList;

/**
 * One language group. lang picks the title: 0 is Russian, 1 is English.
 */
public class DatabaseTypeFieldParent {

    /**
     * номер языка
     */
    public int lang;

    /**
     * массив полных - лайтовых баз даданого языка
     */
    public ArrayList<DatabaseTypeFieldChild> childs = new ArrayList<DatabaseTypeFieldChild>();
}

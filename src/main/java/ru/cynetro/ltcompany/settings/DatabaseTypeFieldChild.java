package ru.cynetro.ltcompany.settings;

import ru.cynetro.ltcompany.database.parser.DataBaseState;

/**
 * One package of one language. A size of 0 means there is nothing to download.
 */
public class DatabaseTypeFieldChild {

    /**
     * флаг о том описывает ли данная Entity словарь фулл или лайт
     */
    public boolean compact;

    /**
     * флаг о том, актуальный ли это словарь(установлен, отображается при маппинге пользователю)
     */
    public boolean isActive = false;

    /**
     * номер ревизии словаря
     */
    public String revision_id;

    /**
     * номер языка
     */
    public int lang;

    /**
     * размер доступного для загрузки пакета в мегабайтах
     */
    public float size;

    /**
     * Used for packages known only from the server. revision_id stays null and isActive stays
     * false, which the list shows as not downloaded.
     */
    public DatabaseTypeFieldChild() {
    }

    public DatabaseTypeFieldChild(DataBaseState dataBaseState) {
        isActive = dataBaseState.isActive();
        revision_id = dataBaseState.getRevisionId();
        lang = dataBaseState.getLang();
        compact = dataBaseState.isCompact();
    }
}

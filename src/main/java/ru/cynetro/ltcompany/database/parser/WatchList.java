/*
 * Stores the luminaire keys the user watches as Sugar rows tagged with a language. Default
 * serialization covers lum_key and LANG, and writeObject and readObject add Sugar's id after them,
 * so a deserialized row keeps its id.
 */
package ru.cynetro.ltcompany.database.parser;

import com.orm.SugarRecord;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ru.cynetro.ltcompany.base.MyApplication;

/**
 * Luminaire the user put on the watch list; local data, not from the server. Serializable so a
 * list of rows can be kept as instance state; Sugar's id is written along, as SugarRecord itself
 * is not serialized.
 */
public class WatchList extends SugarRecord<WatchList> implements Serializable {

    /**
     * Key of the luminaire (column LUMKEY).
     */
    protected String lum_key;

    /**
     * Tags each row with the language current at construction.
     */
    protected int LANG = MyApplication.LANG;

    /**
     * Sugar needs this no-argument constructor to rebuild rows it reads.
     */
    public WatchList() {
    }

    /**
     * Only the key is set here; LANG comes from the field initializer and the id from the first
     * save.
     */
    public WatchList(String lumKey) {
        this.lum_key = lumKey;
    }

    public String getLum_key() {
        return lum_key;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields and read back in the same order. A row that was never
        // saved writes null and comes back with a null id.
        out.writeObject(getId());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setId((Long) in.readObject());
    }
}

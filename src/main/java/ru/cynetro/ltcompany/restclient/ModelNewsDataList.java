/*
 * Bean for one entry of the news list. Jackson fills it through the no-argument constructor and
 * setters, and unknown JSON fields are skipped. The same object is written to and read from a
 * Parcel as five strings in fixed order, so it can travel in bundles and intents. The getter and
 * setter names follow the snake_case fields, which lets Jackson match JSON keys such as
 * creation_date by property name.
 */
package ru.cynetro.ltcompany.restclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One item of the news list. Parsed from JSON and kept as a Parcelable in saved state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelNewsDataList implements Parcelable {

    private String key;
    private String title;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String creation_date;
    private String short_description;
    /**
     * Text holding the image path ("/news/...").
     */
    private String image;

    /**
     * Jackson needs this no-argument constructor to build the object.
     */
    public ModelNewsDataList() {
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
     * The date stays the raw server string; any parsing or formatting is left to the caller.
     */
    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        // writeString also handles null fields, so news items without an image or description
        // still parcel and restore.
        out.writeString(key);
        out.writeString(title);
        out.writeString(creation_date);
        out.writeString(short_description);
        out.writeString(image);
    }

    /**
     * Android looks up this public static CREATOR by reflection when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<ModelNewsDataList> CREATOR
            = new Parcelable.Creator<ModelNewsDataList>() {
        public ModelNewsDataList createFromParcel(Parcel in) {
            return new ModelNewsDataList(in);
        }

        // newArray only allocates the array; its slots start as null.
        public ModelNewsDataList[] newArray(int size) {
            return new ModelNewsDataList[size];
        }
    };

    /**
     * The fields are read back in the same order as writeToParcel writes them. Reordering either
     * side would put values into the wrong fields.
     */
    public ModelNewsDataList(Parcel in) {
        key = in.readString();
        title = in.readString();
        creation_date = in.readString();
        short_description = in.readString();
        image = in.readString();
    }
}

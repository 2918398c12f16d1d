/*
 * Bean for one full news item. Jackson fills it through the no-argument constructor and setters
 * and skips unknown JSON fields. It also parcels its four strings in a fixed order so it can be
 * kept in saved state. The description stays an unparsed JSON string, so whoever shows it must
 * read the text and type fields out of it.
 */
package ru.cynetro.ltcompany.restclient.newsOne;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One news item with its full text. Parsed from JSON and kept as a Parcelable in saved state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelOneNewsList implements Parcelable {

    private String title;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String creation_date;
    /**
     * JSON text {"text":"<html>","type":"html"}.
     */
    private String description;
    /**
     * Text holding the image path ("/news/...").
     */
    private String image;

    /**
     * Jackson needs this no-argument constructor to build the object.
     */
    public ModelOneNewsList() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // The text is stored exactly as received and is not parsed here.
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This returns 0 because no file descriptors are part of the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        // writeString accepts null, so missing JSON fields still round-trip through the parcel.
        out.writeString(title);
        out.writeString(creation_date);
        out.writeString(description);
        out.writeString(image);
    }

    /**
     * Android finds this public static CREATOR by reflection when it unparcels a ModelOneNewsList.
     */
    public static final Parcelable.Creator<ModelOneNewsList> CREATOR
            = new Parcelable.Creator<ModelOneNewsList>() {
        public ModelOneNewsList createFromParcel(Parcel in) {
            return new ModelOneNewsList(in);
        }

        public ModelOneNewsList[] newArray(int size) {
            return new ModelOneNewsList[size];
        }
    };

    /**
     * The order must match writeToParcel exactly: title, creation_date, description, image.
     */
    public ModelOneNewsList(Parcel in) {
        title = in.readString();
        creation_date = in.readString();
        description = in.readString();
        image = in.readString();
    }
}

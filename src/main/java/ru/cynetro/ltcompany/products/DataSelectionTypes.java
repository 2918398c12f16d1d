/*
 * A Parcelable record of eight string fields with plain getters and setters, used as the element
 * type of DataSelectionType's list. writeToParcel writes the fields one by one, and the private
 * constructor reads them back in the same order. A Parcel stores no field names, so swapping two
 * lines on one side would silently put values into the wrong fields. Any field may be null,
 * because writeString and readString carry null through.
 */
package ru.cynetro.ltcompany.products;

import android.os.Parcel;
import android.os.Parcelable;

public class DataSelectionTypes implements Parcelable {

    private String lSfKey;
    private String lKey;
    private String sfTitle;
    private String sfDescrFull;
    private String sfDescr;
    private String sfPhoto;
    private String sfKey;
    private String lTitle;

    public String getSfDescrFull() {
        return sfDescrFull;
    }

    public void setSfDescrFull(String sfDescrFull) {
        this.sfDescrFull = sfDescrFull;
    }

    public String getSfDescr() {
        return sfDescr;
    }

    public void setSfDescr(String sfDescr) {
        this.sfDescr = sfDescr;
    }

    public String getlSfKey() {
        return lSfKey;
    }

    public void setlSfKey(String lSfKey) {
        this.lSfKey = lSfKey;
    }

    public String getlKey() {
        return lKey;
    }

    public void setlKey(String lKey) {
        this.lKey = lKey;
    }

    public String getSfTitle() {
        return sfTitle;
    }

    public void setSfTitle(String sfTitle) {
        this.sfTitle = sfTitle;
    }

    public String getSfPhoto() {
        return sfPhoto;
    }

    public void setSfPhoto(String sfPhoto) {
        this.sfPhoto = sfPhoto;
    }

    public String getSfKey() {
        return sfKey;
    }

    public void setSfKey(String sfKey) {
        this.sfKey = sfKey;
    }

    public String getlTitle() {
        return lTitle;
    }

    public void setlTitle(String lTitle) {
        this.lTitle = lTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is lSfKey, lKey, sfTitle, sfDescrFull, sfDescr, sfPhoto, sfKey, lTitle.
        // A new field must be added at the same place here and in the Parcel constructor.
        dest.writeString(this.lSfKey);
        dest.writeString(this.lKey);
        dest.writeString(this.sfTitle);
        dest.writeString(this.sfDescrFull);
        dest.writeString(this.sfDescr);
        dest.writeString(this.sfPhoto);
        dest.writeString(this.sfKey);
        dest.writeString(this.lTitle);
    }

    public DataSelectionTypes() {
    }

    private DataSelectionTypes(Parcel in) {
        // Reads in exactly the order that writeToParcel writes.
        this.lSfKey = in.readString();
        this.lKey = in.readString();
        this.sfTitle = in.readString();
        this.sfDescrFull = in.readString();
        this.sfDescr = in.readString();
        this.sfPhoto = in.readString();
        this.sfKey = in.readString();
        this.lTitle = in.readString();
    }

    /**
     * DataSelectionType passes this CREATOR to readTypedList to rebuild each element of its list.
     */
    public static final Creator<DataSelectionTypes> CREATOR = new Creator<DataSelectionTypes>() {
        @Override
        public DataSelectionTypes createFromParcel(Parcel source) {
            return new DataSelectionTypes(source);
        }

        @Override
        public DataSelectionTypes[] newArray(int size) {
            return new DataSelectionTypes[size];
        }
    };
}

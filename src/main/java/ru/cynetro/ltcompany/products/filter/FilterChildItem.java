/*
 * Holds one filter option: its key, its display title and a selection flag that starts false. It
 * is Parcelable, and the parcel constructor must read the fields in the order writeToParcel writes
 * them: key, title, then the flag.
 */
package ru.cynetro.ltcompany.products.filter;

import android.os.Parcel;
import android.os.Parcelable;

import ru.cynetro.ltcompany.database.parser.BaseElement;

public class FilterChildItem implements Parcelable {

    private String key;
    private String title;
    private boolean isSelected = false;

    /**
     * Copies the key and title from the element; selection starts false.
     */
    public FilterChildItem(BaseElement baseElement) {
        key = baseElement.getKey();
        title = baseElement.getTitle();
    }

    protected FilterChildItem(String key, String title) {
        this.key = key;
        this.title = title;
    }

    protected FilterChildItem(Parcel parcel) {
        key = parcel.readString();
        title = parcel.readString();
        // The flag is written as a one-element boolean array, so it is read into an array of
        // length one. Parcel.readBooleanArray throws if the lengths differ.
        boolean[] isSelectedArray = new boolean[1];
        parcel.readBooleanArray(isSelectedArray);
        isSelected = isSelectedArray[0];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeBooleanArray(new boolean[]{isSelected});
    }

    public static final Parcelable.Creator<FilterChildItem> CREATOR = new Creator<FilterChildItem>() {
        @Override
        public FilterChildItem createFromParcel(Parcel in) {
            return new FilterChildItem(in);
        }

        @Override
        public FilterChildItem[] newArray(int size) {
            return new FilterChildItem[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}

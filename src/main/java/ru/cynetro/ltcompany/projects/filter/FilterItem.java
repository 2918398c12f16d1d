/*
 * Parcelable filter option that adds nothing to FilterChildItem except its own type, so Parcelable
 * lists and extras restore it as FilterItem.
 */
package ru.cynetro.ltcompany.projects.filter;

import android.os.Parcel;
import android.os.Parcelable;

import ru.cynetro.ltcompany.products.filter.FilterChildItem;

/**
 * One option of the projects filter: the product filter's option, built from a key and a title.
 * It has its own CREATOR, so a parcel gives back a FilterItem.
 */
public class FilterItem extends FilterChildItem {

    public FilterItem(String key, String title) {
        super(key, title);
    }

    /**
     * This is private because only CREATOR rebuilds instances from a parcel, and the reading order
     * is left to the parent.
     */
    private FilterItem(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android finds this public static CREATOR by reflection when it unparcels a FilterItem.
     */
    public static final Parcelable.Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}

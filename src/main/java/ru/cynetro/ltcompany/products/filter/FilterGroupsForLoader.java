/*
 * Wraps a list of filter groups so the whole collection can be passed as one Parcelable. Groups
 * are appended with addGroup and written as a parcelable array in list order. Reading uses
 * FilterGroupItem's class loader and restores the same order.
 */
package ru.cynetro.ltcompany.products.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupsForLoader implements Parcelable{
    /**
     * The public field and getFilterGroups expose the same list, so a change made through either
     * is seen by both.
     */
    public List<FilterGroupItem> filterGroups;

    public FilterGroupsForLoader(){
        filterGroups = new ArrayList<>();
    }

    private FilterGroupsForLoader(Parcel parcel){
        Parcelable[] fgis;
        // The class loader lets the Parcel find FilterGroupItem.CREATOR for each element.
        fgis = parcel.readParcelableArray(FilterGroupItem.class.getClassLoader());
        filterGroups = new ArrayList<>();
        for(int i=0; i<fgis.length; i++){
            filterGroups.add((FilterGroupItem) fgis[i]);
        }
    }

    public List<FilterGroupItem> getFilterGroups() {
        return filterGroups;
    }

    public void addGroup(FilterGroupItem filterGroupItem){
        filterGroups.add(filterGroupItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        FilterGroupItem[] fgis;
        fgis = new FilterGroupItem[filterGroups.size()];
        for(int i=0; i<filterGroups.size();i++){
            fgis[i] = filterGroups.get(i);
        }
        // Each group is written with flags 0, and the array length is stored with it, so reading
        // returns the same count.
        dest.writeParcelableArray(fgis,0);
    }

    public static final Parcelable.Creator<FilterGroupsForLoader> CREATOR = new Parcelable.Creator<FilterGroupsForLoader>() {
        @Override
        public FilterGroupsForLoader createFromParcel(Parcel in) {
            return new FilterGroupsForLoader(in);
        }

        @Override
        public FilterGroupsForLoader[] newArray(int size) {
            return new FilterGroupsForLoader[size];
        }
    };
}

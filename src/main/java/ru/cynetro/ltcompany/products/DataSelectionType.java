/*
 * A Parcelable pair of a count and a list of DataSelectionTypes, so both can travel in a Bundle or
 * Intent. writeToParcel and the private Parcel constructor must use the same order: the int first,
 * then the typed list. Each list element is written through its own Parcelable code and rebuilt
 * with DataSelectionTypes.CREATOR.
 */
package ru.cynetro.ltcompany.products;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataSelectionType implements Parcelable {
    private int count;
    private List<DataSelectionTypes> dataSelectionTypesList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataSelectionTypes> getDataSelectionTypesList() {
        return dataSelectionTypesList;
    }

    public void setDataSelectionTypesList(List<DataSelectionTypes> dataSelectionTypesList) {
        this.dataSelectionTypesList = dataSelectionTypesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(dataSelectionTypesList);
    }

    public DataSelectionType() {
    }

    private DataSelectionType(Parcel in) {
        this.count = in.readInt();
        // readTypedList fills an existing list
        this.dataSelectionTypesList = new ArrayList<DataSelectionTypes>();
        in.readTypedList(this.dataSelectionTypesList, DataSelectionTypes.CREATOR);
    }

    /**
     * A Parcelable class needs this static CREATOR field to rebuild instances from a Parcel;
     * newArray supplies typed arrays for bulk reads.
     */
    public static final Creator<DataSelectionType> CREATOR = new Creator<DataSelectionType>() {
        @Override
        public DataSelectionType createFromParcel(Parcel source) {
            return new DataSelectionType(source);
        }

        @Override
        public DataSelectionType[] newArray(int size) {
            return new DataSelectionType[size];
        }
    };
}

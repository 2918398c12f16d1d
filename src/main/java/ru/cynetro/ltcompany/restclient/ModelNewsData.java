/*
 * One page of news, decoded from JSON and also passable between Android components as a
 * Parcelable. Jackson fills it through the no-argument constructor and setters and skips unknown
 * fields. writeToParcel and the Parcel constructor, reached through CREATOR, must write and read
 * in the same order: total, limit, lang, pagination, then the item array.
 */
package ru.cynetro.ltcompany.restclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelNewsData implements Parcelable{

    private int total;
    private int limit;
    private String lang;
    private String pagination;
    /**
     * Starts empty, so a reply without a list field still yields an empty page instead of null.
     */
    private ArrayList<ModelNewsDataList> list = new ArrayList<>();

    public ModelNewsData() {

    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPagination() {
        return pagination;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ArrayList<ModelNewsDataList> getList() {
        return list;
    }

    public void setList(ArrayList<ModelNewsDataList> list) {
        this.list = list;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(total);
        out.writeInt(limit);
        out.writeString(lang);
        out.writeString(pagination);
        // Copied into an array because writeParcelableArray takes one; three items, for example,
        // become a three-element array written with the same flags.
        ModelNewsDataList[] listArray = new ModelNewsDataList[list.size()];
        for (int i = 0; i < list.size(); i++) listArray[i] = list.get(i);
        out.writeParcelableArray(listArray, flags);
    }

    public static final Parcelable.Creator<ModelNewsData> CREATOR
            = new Parcelable.Creator<ModelNewsData>() {
        public ModelNewsData createFromParcel(Parcel in) {
            return new ModelNewsData(in);
        }

        public ModelNewsData[] newArray(int size) {
            return new ModelNewsData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    public ModelNewsData(Parcel in) {
        total = in.readInt();
        limit = in.readInt();
        lang = in.readString();
        pagination = in.readString();
        // readParcelableArray возвращает Parcelable[], поэтому элементы приводятся по одному
        Parcelable[] lists = in.readParcelableArray(ModelNewsDataList.class.getClassLoader());
        list = new ArrayList<>();
        // A null array leaves the page with the empty list created just above.
        if (lists != null) {
            for (Parcelable item : lists) list.add((ModelNewsDataList) item);
        }
    }
}

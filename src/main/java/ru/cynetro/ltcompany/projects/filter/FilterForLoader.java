/*
 * Carries a list of FilterItem groups through a Parcel. writeToParcel copies the list into a
 * FilterItem array and writes it with writeParcelableArray. CREATOR rebuilds a new ArrayList from
 * the array read back, keeping the original order.
 */
package ru.cynetro.ltcompany.projects.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.utils.Log;

public class FilterForLoader implements Parcelable {
	/**
	 * Public and also returned by getFilterGroups, so callers can change it directly. Its contents
	 * at write time are what gets parceled.
	 */
	public List<FilterItem> filterGroups;

	public FilterForLoader() {
		this.filterGroups = new ArrayList<FilterItem>();
	}

	private FilterForLoader(Parcel parcel) {
		Log.d("parcel contsructor");
		// FilterItem's class loader lets the Parcel instantiate the elements. Each element is cast
		// back, so the array must hold only FilterItem values, as writeToParcel writes them.
		Parcelable[] filterObjs = parcel.readParcelableArray(FilterItem.class.getClassLoader());
		filterGroups = new ArrayList<FilterItem>();
		for (int i = 0; i < filterObjs.length; i++) {
			filterGroups.add((FilterItem) filterObjs[i]);
		}
	}

	public static final Parcelable.Creator<FilterForLoader> CREATOR = new Parcelable.Creator<FilterForLoader>() {

		@Override
		public FilterForLoader createFromParcel(Parcel parcel) {
			Log.d("create from parcel");
			return new FilterForLoader(parcel);
		}

		@Override
		public FilterForLoader[] newArray(int size) {
			return new FilterForLoader[size];
		}
	};

	public List<FilterItem> getFilterGroups() {
		return filterGroups;
	}

	public void addGroup(FilterItem group) {
		filterGroups.add(group);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		FilterItem[] fg = new FilterItem[filterGroups.size()];
		for (int i = 0; i < filterGroups.size(); i++)
			fg[i] = filterGroups.get(i);

		Log.d("write to parsel");
		parcel.writeParcelableArray(fg, 0);
	}

}

/*
 * Carries one luminaire's title, key, list position and checked flag, and is Parcelable so lists
 * of it can be kept in a saved instance state.
 */
package ru.cynetro.ltcompany.watchlist;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckWatchlist implements Parcelable {
    public String title;
    public String idLiminary;
    public int position;
    public boolean isChecked;

    public CheckWatchlist() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(idLiminary);
        out.writeInt(position);
        // Booleans go through the parcel as a byte, 1 or 0; the reading constructor must take the
        // four fields in this same order.
        out.writeByte((byte) (isChecked ? 1 : 0));
    }

    public static final Creator<CheckWatchlist> CREATOR = new Creator<CheckWatchlist>() {
        public CheckWatchlist createFromParcel(Parcel in) {
            return new CheckWatchlist(in);
        }

        public CheckWatchlist[] newArray(int size) {
            return new CheckWatchlist[size];
        }
    };

    public CheckWatchlist(Parcel in) {
        title = in.readString();
        idLiminary = in.readString();
        position = in.readInt();
        isChecked = in.readByte() != 0;
    }
}

/*
 * Parcelable holder of an id, a title and a color. writeToParcel and the Parcel constructor must
 * keep the same order (int, string, int), or the fields will be read back into the wrong places.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionItem implements Parcelable {
    public int Id;
    public String title;
    public int color;

    public int describeContents() {
        // Returns a flag mask; no file descriptors are written, so no CONTENTS_ flags are set.
        return 0;
    }

    public ActionItem(int id, String title, int color) {
        this.Id = id;
        this.title = title;
        this.color = color;
    }

    public ActionItem(Parcel inParcel) {
        Id = inParcel.readInt();
        title = inParcel.readString();
        color = inParcel.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(title);
        dest.writeInt(color);
    }

    /**
     * Raw Creator type. createFromParcel delegates to the Parcel constructor, so that constructor
     * sets the read order.
     */
    public static final Creator CREATOR = new Creator() {

        public ActionItem createFromParcel(Parcel in) {
            return new ActionItem(in);
        }

        public ActionItem[] newArray(int size) {
            return new ActionItem[size];
        }
    };

}

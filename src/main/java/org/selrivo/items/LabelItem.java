/*
 * Sub-label holding an id, a parent id, a name and two flags. It can be filled from a JSONObject
 * or from the current Cursor row, sent through a Parcel, and reset by recycle so the instance can
 * be reused. The setters ignore null, so missing values leave the fields at "".
 */
package org.selrivo.items;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.simple.JSONObject;

/**
 * 标签的子标签
 */
public class LabelItem extends ParceableObject {
    public String idx = "";
    public String name = "";
    public String pIdx = "";
    public boolean isSelected = false;
    public boolean isChecked = false;

    public void setIdx(String idx) {
        if (idx == null) return;
        this.idx = idx;
    }

    public void setPIdx(String pIdx) {
        if (pIdx == null) return;
        this.pIdx = pIdx;
    }

    public void setName(String name) {
        if (name == null) return;
        this.name = name;
    }

    public void setSelected(boolean flag) {
        isSelected = flag;
    }

    public void setChecked(boolean flag) {
        isChecked = flag;
    }

    public void setPropertys(JSONObject information) {
        if (information == null) return;

        // The value is cast directly to String, so a non-string value such as a number throws
        // ClassCastException. A missing key yields null, which the setter ignores.
        String id = (String) information.get("id");
        setIdx(id);

        String pid = (String) information.get("pid");
        setPIdx(pid);

        String Name = (String) information.get("name");
        setName(Name);
    }

    /**
     * Returns false only for a null cursor. The cursor must already sit on a row with id, pid and
     * name columns.
     */
    public boolean setDBPropertys(Cursor cursor) {
        if (cursor == null) return false;

        String id = cursor.getString(cursor.getColumnIndex("id"));
        setIdx(id);

        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        setPIdx(pid);

        String Name = cursor.getString(cursor.getColumnIndex("name"));
        setName(Name);

        return true;
    }

    /**
     * Restores every field to its default so the instance can be filled again.
     */
    public void recycle() {
        idx = "";
        name = "";
        pIdx = "";
        isSelected = false;
        isChecked = false;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the three strings are written, so isSelected and isChecked come back false after
     * unparceling.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idx);
        dest.writeString(name);
        dest.writeString(pIdx);
    }

    public static final Parcelable.Creator<LabelItem> CREATOR = new Parcelable.Creator<LabelItem>() {
        public LabelItem createFromParcel(Parcel in) {
            // Starts from the no-arg constructor and then reads the strings in the same order
            // writeToParcel wrote them.
            LabelItem pi = new LabelItem();
            pi.idx = in.readString();
            pi.name = in.readString();
            pi.pIdx = in.readString();
            return pi;
        }

        public LabelItem[] newArray(int size) {
            return new LabelItem[size];
        }
    };
}

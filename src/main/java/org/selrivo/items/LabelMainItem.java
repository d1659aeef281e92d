/*
 * Top-level label with the same id, parent id, name and flags as LabelItem, plus a list of child
 * labels. setPropertys fills only the three strings. Nothing in this class adds to subItems, and
 * recycle empties it.
 */
package org.selrivo.items;

import java.util.ArrayList;

import org.json.simple.JSONObject;

/**
 * 标签主目录
 */
public class LabelMainItem {
    public String idx = "";
    public String name = "";
    public String pIdx = "";
    public boolean isSelected = false;
    public boolean isChecked = false;

    /**
     * Public and mutable. The constructor creates it empty.
     */
    public ArrayList<LabelItem> subItems;

    public LabelMainItem() {
        subItems = new ArrayList<LabelItem>();
    }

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

        String id = (String) information.get("id");
        setIdx(id);

        String pid = (String) information.get("pid");
        setPIdx(pid);

        String Name = (String) information.get("name");
        setName(Name);
    }

    public void recycle() {
        idx = "";
        name = "";
        pIdx = "";
        isSelected = false;
        isChecked = false;
        // The public field may have been set to null, so the list is recreated before clear() is
        // called.
        if (subItems == null) {
            subItems = new ArrayList<LabelItem>();
        }
        subItems.clear();
    }
}

/*
 * Holds one editable row of the course sorting list: id, title, cover URL, a sort value and a
 * changed flag. The setters are independent, so setSort does not set ifChange and callers mark
 * edited rows themselves.
 */
package com.star.livecloud.bean;

/**
 * One row of the course sorting list; ifChange marks rows whose sort value was edited.
 */
public class CorseSortBean {

    private String id;
    private String title;
    private String titleUrl;
    private int sort;
    /**
     * Starts false and changes only through setIfChange.
     */
    private boolean ifChange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isIfChange() {
        return ifChange;
    }

    public void setIfChange(boolean ifChange) {
        this.ifChange = ifChange;
    }
}

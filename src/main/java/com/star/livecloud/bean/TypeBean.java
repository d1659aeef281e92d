package com.star.livecloud.bean;

/**
 * A category choice (course or short-video type) and whether it is picked.
 */
public class TypeBean {

    private String id;
    private String name;
    private boolean ifChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIfChoose() {
        return ifChoose;
    }

    public void setIfChoose(boolean ifChoose) {
        this.ifChoose = ifChoose;
    }
}

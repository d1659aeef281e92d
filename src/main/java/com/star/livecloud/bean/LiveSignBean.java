/*
 * Mutable pair of an imagel string and a name behind getters and setters; unlike most beans here
 * it has no ResponseBean parent and is not Serializable.
 */
package com.star.livecloud.bean;

public class LiveSignBean {

    private String imagel;
    private String name;
    public String getImagel() {
        return imagel;
    }

    public void setImagel(String imagel) {
        this.imagel = imagel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

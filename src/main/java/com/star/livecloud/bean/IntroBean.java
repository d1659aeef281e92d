package com.star.livecloud.bean;

/**
 * One intro entry: a picture URL with an optional caption.
 */
public class IntroBean {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

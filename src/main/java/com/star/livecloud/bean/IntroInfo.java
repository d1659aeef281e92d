package com.star.livecloud.bean;

/**
 * One intro block being edited: a picture with its text. type 1 = picture already on the server
 * (webUrl / webShotrUrl), 0 = a new picture held in bytes until it is uploaded.
 */
public class IntroInfo {

    private String name;
    private String intro;
    private byte[] bytes;
    private String webUrl;
    private String webShotrUrl;
    private int type;

    public IntroInfo(String name, String intro, byte[] bytes, String webUrl, int type) {
        this.name = name;
        this.intro = intro;
        this.bytes = bytes;
        this.webUrl = webUrl;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebShotrUrl() {
        return webShotrUrl;
    }

    public void setWebShotrUrl(String webShotrUrl) {
        this.webShotrUrl = webShotrUrl;
    }

    public int getType() {
        return type;
    }
}

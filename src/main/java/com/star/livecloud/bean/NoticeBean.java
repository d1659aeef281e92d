package com.star.livecloud.bean;

/**
 * A system notice: when it was sent and its text.
 */
public class NoticeBean {

    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}

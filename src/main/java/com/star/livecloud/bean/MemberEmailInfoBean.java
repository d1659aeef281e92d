package com.star.livecloud.bean;

/**
 * Payload of the e-mail register reply: the page to open next.
 */
public class MemberEmailInfoBean {

    private String jump_url;

    public String getJump_url() {
        return jump_url;
    }
}

/*
 * Response wrapper whose rs field carries one ChatInfoBean next to the inherited status fields.
 */
package com.star.livecloud.bean;

public class LiveChatBean extends ResponseBean {
    private ChatInfoBean rs;

    public ChatInfoBean getRs() {
        return rs;
    }

    public void setRs(ChatInfoBean rs) {
        this.rs = rs;
    }
}

/*
 * Bundles type and live_room strings with a ChatContentBean list behind plain accessors.
 */
package com.star.livecloud.bean;

import java.io.Serializable;
import java.util.List;

public class ChatInfoBean implements Serializable{
    private String type;
    private String live_room;
    /**
     * Serializing this bean also writes this list, so the list and each ChatContentBean in it must
     * be serializable.
     */
    private List<ChatContentBean> content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLive_room() {
        return live_room;
    }

    public void setLive_room(String live_room) {
        this.live_room = live_room;
    }

    public List<ChatContentBean> getContent() {
        return content;
    }

    public void setContent(List<ChatContentBean> content) {
        this.content = content;
    }
}

/*
 * Response model for a live room's audience: total_num holds the count as text, and audience_list
 * holds the visitor entries. Both are null until set.
 */
package com.star.livecloud.bean;

import java.util.List;

public class AudienceNumberBean extends ResponseBean{
    private String total_num;
    private List<LiveVisterBean> audience_list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public List<LiveVisterBean> getAudience_list() {
        return audience_list;
    }

    public void setAudience_list(List<LiveVisterBean> audience_list) {
        this.audience_list = audience_list;
    }
}

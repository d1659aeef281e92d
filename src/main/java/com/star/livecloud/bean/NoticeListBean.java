/*
 * Response whose rs field holds the list of NoticeBean items, null until set.
 */
package com.star.livecloud.bean;

import java.util.List;

public class NoticeListBean extends ResponseBean {
    private List<NoticeBean> rs;

    public List<NoticeBean> getRs() {
        return rs;
    }

    public void setRs(List<NoticeBean> rs) {
        this.rs = rs;
    }

}

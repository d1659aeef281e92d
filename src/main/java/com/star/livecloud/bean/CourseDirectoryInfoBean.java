/*
 * Wraps a response whose rs array is held as a list of ResListBean entries.
 */
package com.star.livecloud.bean;

import java.util.List;

public class CourseDirectoryInfoBean extends ResponseBean {
    private List<ResListBean> rs;

    public List<ResListBean> getRs() {
        return rs;
    }

    public void setRs(List<ResListBean> rs) {
        this.rs = rs;
    }


}

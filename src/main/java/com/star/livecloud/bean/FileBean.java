/*
 * Wraps a response whose rs array is held as a list of FileInfoBean entries.
 */
package com.star.livecloud.bean;

import java.util.List;

public class FileBean extends ResponseBean {

    private List<FileInfoBean> rs;

    public List<FileInfoBean> getRs() {
        return rs;
    }

    public void setRs(List<FileInfoBean> rs) {
        this.rs = rs;
    }


}

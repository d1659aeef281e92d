/*
 * Wraps a response whose rs array is held as a list of ListofForbiddenWordsInfoBean entries, null
 * until set.
 */
package com.star.livecloud.bean;

import java.util.List;

public class ListofForbiddenWordsBean   extends  ResponseBean{

    private List<ListofForbiddenWordsInfoBean> rs;

    public List<ListofForbiddenWordsInfoBean> getRs() {
        return rs;
    }

    public void setRs(List<ListofForbiddenWordsInfoBean> rs) {
        this.rs = rs;
    }

}

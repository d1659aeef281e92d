/*
 * Login response: the inherited status fields plus an RsBean in rs holding the account and profile
 * data.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class MemberLoginBean extends ResponseBean implements Serializable {

    private RsBean rs;

    public RsBean getRs() {
        return rs;
    }

    public void setRs(RsBean rs) {
        this.rs = rs;
    }



}

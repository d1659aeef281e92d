/*
 * Response wrapper carrying one MemberEmailInfoBean in rs beside the inherited status fields.
 */
package com.star.livecloud.bean;

public class MemberEmailBean extends ResponseBean {
    private  MemberEmailInfoBean rs;
    public MemberEmailInfoBean getRs() {
        return rs;
    }

    public void setRs(MemberEmailInfoBean rs) {
        this.rs = rs;
    }



}

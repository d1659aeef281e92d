/*
 * Response wrapper holding a PersonalInifoBean in rs, the same shape as PersonalBean.
 */
package com.star.livecloud.bean;

public class PersonalcenterBean extends ResponseBean {

    private PersonalInifoBean rs;

    public PersonalInifoBean getRs() {
        return rs;
    }

    public void setRs(PersonalInifoBean rs) {
        this.rs = rs;
    }



}

/*
 * Response wrapper carrying a PersonalInifoBean in rs; PersonalcenterBean has the same shape.
 */
package com.star.livecloud.bean;

public class PersonalBean extends ResponseBean {

    private PersonalInifoBean rs;

    public PersonalInifoBean getRs() {
        return rs;
    }

    public void setRs(PersonalInifoBean rs) {
        this.rs = rs;
    }


}

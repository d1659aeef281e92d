/*
 * Response carrying one DetailCorseBean in res_data, behind a getter and setter, beside the
 * inherited status fields.
 */
package com.star.livecloud.bean;

public class ResourceDataBean extends ResponseBean {

    private DetailCorseBean res_data;

    public DetailCorseBean getRes_data() {
        return res_data;
    }

    public void setRes_data(DetailCorseBean res_data) {
        this.res_data = res_data;
    }


}

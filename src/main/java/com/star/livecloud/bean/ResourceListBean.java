/*
 * Response carrying a page of ResListBean items in res_list plus total_num, a count kept as a
 * string that must be parsed before comparing with the list size.
 */
package com.star.livecloud.bean;

import java.util.List;

public class ResourceListBean extends ResponseBean {

    private String total_num;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }


    private List<ResListBean> res_list;

    public List<ResListBean> getRes_list() {
        return res_list;
    }

    public void setRes_list(List<ResListBean> res_list) {
        this.res_list = res_list;
    }

}

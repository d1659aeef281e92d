/*
 * Response carrying two ProductBean lists with their counts, coupon_num and maibei_num, beside the
 * inherited status fields.
 */
package com.star.livecloud.bean;

import java.util.List;

public class MaibeiListBean extends ResponseBean {
    public int coupon_num;
    public int maibei_num;
    /**
     * Only maibei_list is private with accessors; coupons_list and both counts are read and
     * written directly.
     */
    private List<ProductBean> maibei_list;
    public List<ProductBean> coupons_list;

    public List<ProductBean> getMaibei_list() {
        return maibei_list;
    }

    public void setMaibei_list(List<ProductBean> maibei_list) {
        this.maibei_list = maibei_list;
    }

}

package com.star.livecloud.bean;

/**
 * A product source (shop channel) from the "maibei_yuan" list.
 */
public class MaibeiYuanBean {

    private String id;
    private String customer_name;
    private String type;

    public String getId() {
        return id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getType() {
        return type;
    }
}

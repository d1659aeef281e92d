package com.star.livecloud.bean;

/**
 * A product source in the filter list; a null id and type stand for "all products".
 */
public class YuanBean {

    private String id;
    private String customer_name;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

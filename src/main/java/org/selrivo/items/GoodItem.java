/*
 * Serializable product bean whose fields are all strings that start as null. The getters and
 * setters are plain, with no null checks or conversion, so every value is stored and returned
 * exactly as given.
 */
package org.selrivo.items;

import java.io.Serializable;

public class GoodItem implements Serializable {

    /**
     * id (pid)
     * name
     * 默认图url   (default_imgurl)
     * 原价
     * 商品现价
     * 已售数量
     * 库存
     */
    private String pid;
    private String default_imgurl;
    private String name;
    /**
     * Prices and counts are kept as strings, so callers must parse them before doing arithmetic or
     * comparing them numerically.
     */
    private String now_price;
    /**
     * The spelling matches the "orgin_price" JSON key that ProductItem reads.
     */
    private String orgin_price;
    private String sell_count;
    private String storenum;
    private String relation_id;
    private String is_recommend;
    private String is_pushed;

    /**
     * Every getter returns null until its setter has been called.
     */
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDefault_imgurl() {
        return default_imgurl;
    }

    public void setDefault_imgurl(String default_imgurl) {
        this.default_imgurl = default_imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getOrgin_price() {
        return orgin_price;
    }

    public void setOrgin_price(String orgin_price) {
        this.orgin_price = orgin_price;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }

    public String getStorenum() {
        return storenum;
    }

    public void setStorenum(String storenum) {
        this.storenum = storenum;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getIs_pushed() {
        return is_pushed;
    }

    public void setIs_pushed(String is_pushed) {
        this.is_pushed = is_pushed;
    }
}

package com.star.livecloud.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A product or coupon that can be linked to a room or short video. Rows kept locally store the
 * server id in "number", because LitePal uses a field named id as its own row key. itemType 0 =
 * product row, 1 = coupon row. Coupons use class_type (1..3) and the money fields; storenum -1 =
 * unlimited, couponNum = how many to send.
 */
public class ProductBean extends LitePalSupport implements Serializable, MultiItemEntity {

    private long id;
    private long number;
    private String is_link;
    private String type;
    private String pname;
    private String price;
    private String oprice;
    private String link;
    private String img;
    private String sort_num;
    private String ispush;
    private boolean ifChoose;

    public int itemType;
    public int class_type;
    public int moneytype;
    public String minmoney;
    public String maxmoney;
    public String needmoney;
    public String getstarttime;
    public String getendtime;
    public int storenum;
    public int couponNum = 1;

    @Override
    public int getItemType() {
        return itemType;
    }

    public long getId() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getIs_link() {
        return is_link;
    }

    public void setIs_link(String is_link) {
        this.is_link = is_link;
    }

    public String getType() {
        return type;
    }

    public String getPname() {
        return pname;
    }

    public String getPrice() {
        return price;
    }

    public String getOprice() {
        return oprice;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public String getSort_num() {
        return sort_num;
    }

    public String getIspush() {
        return ispush;
    }

    public boolean getIfChoose() {
        return ifChoose;
    }

    public void setIfChoose(boolean ifChoose) {
        this.ifChoose = ifChoose;
    }

    /** The same product (server id) counts as equal, wherever the object came from. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductBean && ((ProductBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}

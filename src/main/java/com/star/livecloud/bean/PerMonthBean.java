package com.star.livecloud.bean;

/**
 * One price row of a paid course: the number of months and the money for them. Both start empty
 * so a row nobody typed into still reads as "".
 */
public class PerMonthBean {

    private String month = "";
    private String money = "";

    public PerMonthBean() {
    }

    public PerMonthBean(String month, String money) {
        this.month = month;
        this.money = money;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

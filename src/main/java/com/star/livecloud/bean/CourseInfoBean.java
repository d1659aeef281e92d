/*
 * Holds the course summary carried as course_data in CourseBean, with fields named like the sample
 * keys and plain getters and setters. is_open and status are ints, brief_info is an Object, and
 * the rest are Strings.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class CourseInfoBean  implements Serializable {
    /**
     * brief_info : {}
     * id : 5
     * title : 直播课程
     * createtime : 2020-6-30
     * is_open : 0
     * status : 0
     * avg_score : 4
     * evaluate : 121
     * evaluate_url :
     * sort : 1
     * people_num : 999
     */

    private String id;
    private String title;
    /**
     * Object because the sample shows an empty JSON object here; its runtime type depends on how
     * the payload is read, so check it before casting.
     */
    private Object brief_info;
    /**
     * Kept as text as received; nothing here parses or validates its format.
     */
    private String createtime;
    /**
     * is_open and status are ints here but Strings in CourseListInfoBean and CourseDataBean, so
     * the same value is compared as 1 here and "1" there.
     */
    private int is_open;
    /**
     * Reads 0 when never set, which cannot be told apart from a status of 0 carried in a payload.
     */
    private int status;
    /**
     * A string, as in CourseDataBean, so a fractional score such as 4.5 or an empty one fits.
     */
    private String avg_score;
    /**
     * evaluate is kept as text and is named differently from evaluate_num in CourseDataBean, so
     * the two are not interchangeable by key.
     */
    private String evaluate;
    private String evaluate_url;
    private String sort;
    /**
     * pic_cover is not listed in the sample above; it stays null until set.
     */
    private String pic_cover;
    private String people_num;
    private String label1; // 课程标签1	string
    private String label2;//课程标签2	string
    private String label1_name;//标签1名称	string
    private String label2_name;//标签2名称	string
    /**
     * Stored as a String despite the int codes its comment lists, so compare with "2".equals(...)
     * rather than == 2.
     */
    private String money_type;//课程收费类型	int (0免费、1普通收费、2钻石收费)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getBrief_info() {
        return brief_info;
    }

    public void setBrief_info(Object brief_info) {
        this.brief_info = brief_info;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluate_url() {
        return evaluate_url;
    }

    public void setEvaluate_url(String evaluate_url) {
        this.evaluate_url = evaluate_url;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel1_name() {
        return label1_name;
    }

    public void setLabel1_name(String label1_name) {
        this.label1_name = label1_name;
    }

    public String getLabel2_name() {
        return label2_name;
    }

    public void setLabel2_name(String label2_name) {
        this.label2_name = label2_name;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public void setPic_cover(String pic_cover) {
        this.pic_cover = pic_cover;
    }

    public String getPeople_num() {
        return people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }
}

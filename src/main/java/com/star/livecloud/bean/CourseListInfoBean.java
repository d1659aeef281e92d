/*
 * Holds one entry of the course_list array in CourseListBean, with fields named like the sample
 * keys behind plain getters and setters. Codes and counts arrive as Strings, sort is an int, and
 * ifChange is a boolean flag that is not among the sample keys.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class CourseListInfoBean implements Serializable {
    /**
     * id : 58
     * title : 403
     * brief_intro :
     * status : 1
     * pic_cover :
     * createtime : 1617868251
     * label1 : 0
     * label2 : 0
     * user_id : 7
     * sort : 999
     * is_open : 0
     * people_num : 178
     * res_id : 1
     * is_edit_intro : 1
     */

    private String id;//课程id String
    private String server_id;//服务器ID String
    private String isvalid;//课程引用串 String
    private String title;
    private String brief_intro;
    /**
     * Kept as a String, so the deleted code from the comment is the text "-1"; compare strings,
     * not ints.
     */
    private String status;//课程发布状态	int (-1删除、0草稿、1发布准备、2已发布、3撤回)
    private String pic_cover;
    /**
     * Kept as text; nothing here parses it.
     */
    private String createtime;
    private String label1;
    private String label2;
    private String user_id;
    /**
     * The only int among the payload fields, so numeric comparison works directly, e.g. 56 before
     * 999, with no parsing; it reads 0 when never set.
     */
    private int sort;
    /**
     * Kept as a String though its comment lists int codes, so test with "1".equals(getIs_open()).
     */
    private String is_open;//是否收费	int (0免费、1收费)
    private String people_num;
    private String res_id;
    /**
     * A String here but an int in CourseDataBean, so copying between them needs a conversion.
     */
    private String is_edit_intro;//是否允许编辑简介(0 否，1是)
    /**
     * data_report_url and the fields below it are not among the sample keys; they stay null until
     * set.
     */
    private String data_report_url;
    /**
     * class_num, video_num and live_num are counts held as text; summing needs Integer.parseInt,
     * which throws on null or empty text, since "2" + "3" as Strings gives "23".
     */
    private String class_num;//课程班数量
    private String video_num;//回播数量
    private String live_num;//直播数量
    private String money_type;

    /**
     * Private like the rest and reached through isIfChange and setIfChange; a new instance starts
     * at false.
     */
    private boolean ifChange;

    public boolean isIfChange() {
        return ifChange;
    }

    public void setIfChange(boolean ifChange) {
        this.ifChange = ifChange;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief_intro() {
        return brief_intro;
    }

    public void setBrief_intro(String brief_intro) {
        this.brief_intro = brief_intro;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPic_cover() {
        return pic_cover;
    }

    public void setPic_cover(String pic_cover) {
        this.pic_cover = pic_cover;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getPeople_num() {
        return people_num;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getIs_edit_intro() {
        return is_edit_intro;
    }

    public void setIs_edit_intro(String is_edit_intro) {
        this.is_edit_intro = is_edit_intro;
    }

    public String getData_report_url() {
        return data_report_url;
    }

    public void setData_report_url(String data_report_url) {
        this.data_report_url = data_report_url;
    }

    public String getClass_num() {
        return class_num;
    }

    public void setClass_num(String class_num) {
        this.class_num = class_num;
    }

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getLive_num() {
        return live_num;
    }

    public void setLive_num(String live_num) {
        this.live_num = live_num;
    }


}

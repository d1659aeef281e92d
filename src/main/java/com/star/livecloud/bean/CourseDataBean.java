/*
 * Holds the detailed course record used as course_data in CurriculumBean, with fields named after
 * its JSON keys and plain getters and setters. Gson's SerializedName annotation maps one key to a
 * field of another name; the other fields carry no annotation, so under Gson's default naming each
 * maps by its own name. Most values are Strings even when numeric; is_edit_intro, needpay and pay
 * are ints, and brief_info_json and money are Objects whose runtime type follows the payload.
 */
package com.star.livecloud.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDataBean implements Serializable {
    /**
     * id : 58
     * server_id : 网宿云为主 华为云为灾备
     * isvalid : 串
     * title : 175976
     * show_intro_url 整个网页的地址,用来分享
     * pay 用来判断是收费还是免费
     * brief_intro : 串
     * status : 1
     * pic_cover : 图
     * createtime : 1617871810
     * label1 : 0
     * label2 : 0
     * user_id : 1
     * sort : 56
     * is_open : 1
     * label1_name : 标签名称
     * label2_name : 标签名
     * people_num : 120
     * res_id : 2
     * is_edit_intro : 1
     * avg_score : 4.5
     * evaluate_num : 2
     * evaluate_url :
     * brief_info_json :
     */

    private String server_id;
    /**
     * Renaming idX leaves the JSON key alone, but changing this annotation's value changes which
     * key fills it; the sample's id value arrives here and is read back through getIdX.
     */
    @SerializedName("id")
    private String idX;
    private String isvalid;
    private String title;
    private String brief_intro;
    private String status;
    private String pic_cover;
    /**
     * Kept as text, not parsed; any time handling is left to the caller.
     */
    private String createtime;
    private String label1;
    private String label2;
    private String user_id;
    /**
     * sort is a String here though CourseListInfoBean holds it as an int, so code moving values
     * between the two must convert.
     */
    private String sort;
    private String is_open;
    private String label1_name;
    private String label2_name;
    /**
     * Counts such as people_num and evaluate_num are Strings; parse them before arithmetic, as
     * Integer.parseInt throws on empty or null text.
     */
    private String people_num;
    private String res_id;
    /**
     * Primitive, so it reads 0 when never set, unlike the String fields, which read null.
     */
    private int is_edit_intro;
    private String avg_score;
    private String evaluate_num;
    private String evaluate_url;
    private String show_intro_url;
    /**
     * share_url and share_intro do not appear in the key list above; they stay null until set.
     */
    private String share_url;
    private String share_intro;
    /**
     * Declared Object because the value may be text, like the empty string in the sample, or a
     * nested structure; callers check its runtime type with instanceof before casting.
     */
    private Object brief_info_json;
    /**
     * Callers must test the runtime type before casting, for example String versus Number.
     */
    private Object money;//Object 类型表示可以是字符串，也可以是int,不能写String类型接收
    /**
     * Primitive int, so it reads 0, the free case in its own comment's scheme, when never set.
     */
    private int needpay; // 是否收费	int (0免费、1收费)
    /**
     * Also an int, 0 when never set; pay and needpay are separate fields and nothing here keeps
     * them in step.
     */
    private int pay;

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getShare_intro() {
        return share_intro;
    }

    public void setShare_intro(String share_intro) {
        this.share_intro = share_intro;
    }

    public String getShow_intro_url() {
        return show_intro_url;
    }

    public void setShow_intro_url(String show_intro_url) {
        this.show_intro_url = show_intro_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getIdX() {
        return idX;
    }

    public void setIdX(String idX) {
        this.idX = idX;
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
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

    public int getIs_edit_intro() {
        return is_edit_intro;
    }

    public void setIs_edit_intro(int is_edit_intro) {
        this.is_edit_intro = is_edit_intro;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public String getEvaluate_num() {
        return evaluate_num;
    }

    public void setEvaluate_num(String evaluate_num) {
        this.evaluate_num = evaluate_num;
    }

    public String getEvaluate_url() {
        return evaluate_url;
    }

    public void setEvaluate_url(String evaluate_url) {
        this.evaluate_url = evaluate_url;
    }

    public Object getBrief_info_json() {
        return brief_info_json;
    }

    public void setBrief_info_json(Object brief_info_json) {
        this.brief_info_json = brief_info_json;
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

    public int getNeedpay() {
        return needpay;
    }

    public void setNeedpay(int needpay) {
        this.needpay = needpay;
    }

    public Object getMoney() {
        return money;
    }

    public void setMoney(Object money) {
        this.money = money;
    }
}

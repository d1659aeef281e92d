/*
 * Holds the full record of one live course, including identity, pricing, stream and playback URLs,
 * intro text, ratings and share links, with fields named like the response keys. Most fields are
 * private Strings behind getters and setters, while videourl1 to videourl3, coupon_num,
 * only_maibei_num, user_watch, record_status, live_type, link_onoff and fall_cover are public
 * fields with no accessors. Codes such as needpay and screen_type are Strings, so they are
 * compared as text.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

public class DetailCorseBean extends BaseBean implements Serializable {

    /**
     * "id"
     * 直播课id
     * "title"
     * 直播课标题
     * "manage_url"
     * 对直播课管理的跳转地址
     * "label1"
     * 前台展示的标签1
     * "label2"
     * 前台展示的标签2
     * "cover"
     * 截屏封面
     * "share_url"
     * 前台显示的分享地址
     * "needpay"
     * 是否收费(0.不收费，1.收费)
     * "price"
     * 价格
     * "course_id"
     * 用于前端跳转。所属课程id(0不属于任何课程)
     * "course_needpay"
     * 所属课程是否收费(0.不收费，1.收费)
     * "starttime"
     * 开播时间
     * "screen_type"
     * 直播或回放状态0.录制中 1.待直播 2.直播中3.回放中
     */

    private String id;
    private String title;
    private String label1;
    private String label2;
    /**
     * A String here while CourseDataBean uses an int for needpay, so the free case is "0" here and
     * 0 there.
     */
    private String needpay;
    /**
     * Kept as text, so arithmetic or formatting needs parsing first; an empty or null price cannot
     * be parsed.
     */
    private String price;
    private String cover;
    private String res_pwd;
    private String is_open;
    private String is_privacy;
    /**
     * Plain String intro, kept alongside the Object-typed liveintro_json below.
     */
    private String liveintro;
    /**
     * Kept as text; nothing here parses it.
     */
    private String starttime;
    private String type;
    private String vertical_bgcover;//接收推流地址 非私有化直播
    private String rtmpurl;//接收推流地址 私有化直播
    /**
     * Compared as text: the live state from the doc comment is "2", so the test is
     * screen_type.equals("2") rather than a numeric one.
     */
    private String screen_type;
    /**
     * videourl1 to videourl3 are public fields read and written directly, each null until set;
     * they are separate from the private videourl below.
     */
    public String videourl1;
    public String videourl2;
    public String videourl3;
    /**
     * An int that reads 0 when never set.
     */
    private int maibei_num;
    /**
     * readings and likes are counts kept as text; parse them before arithmetic.
     */
    private String readings;
    private String likes;
    /**
     * cantry and canseetime are text as received; nothing here converts or checks them.
     */
    private String cantry;
    private String canseetime;
    /**
     * Starts at "0" rather than null, so a record that never receives course_id reads as belonging
     * to no course and can be compared without a null check.
     */
    private String course_id = "0";
    /**
     * Null until set, unlike course_id, so check for null before comparing.
     */
    private String course_needpay;
    private String avg_score;
    private String evaluate_num;
    private String evaluate_url;
    private String maibei_ids;//购买过直播课的麦贝id
    private String default_cover;
    private String status;// 直播回放状态
    private String label1_name;
    private String label2_name;
    /**
     * Test the runtime type before casting; liveintro above holds the intro as a plain String.
     */
    private Object liveintro_json;//Object 类型表示可以是字符串，也可以是int,不能写String类型接收 课程介绍
    private String share_url;
    private String manage_url;//直播管理地址
    private String videourl;//录播直播课回放地址
    private String res_status;//视频状态	int (0 已结束，1已开始
    private String share_intro;
    private String show_intro_url;
    /**
     * An int here, while CourseListInfoBean holds the same flag as a String.
     */
    private int is_edit_intro;// 是否允许编辑介绍 0 否，1是
    private String inform_data;//配置地址
    /**
     * coupon_num, only_maibei_num and user_watch are set to 0 explicitly, which matches Java's int
     * default; they are public and set without accessors.
     */
    public int coupon_num = 0;
    public int only_maibei_num = 0;
    public int user_watch =0;
    /**
     * Public with no accessor; it reads 0 when never set, which its own comment gives as
     * recording, so an unset value is not neutral.
     */
    public int record_status; //0:回放录制中 1:回放未录制  只针对网宿录播直播课回放
    /**
     * Defaults to 0 like every unset int, which selects the first option in its comment.
     */
    public int live_type; // 0: 网宿直播 1: liveos直播
    /**
     * Private with accessors, unlike the public fields around it.
     */
    private String mini_qrcode;
    /**
     * Reads 0 when never set, which its comment treats as not supported.
     */
    public int link_onoff;//是否支持连麦：0 不支持, 1 支持

    /**
     * Public String with no accessor, null until assigned.
     */
    public String fall_cover;

    /**
     * Returns "0" rather than null unless set otherwise; passing null to the setter undoes that
     * default.
     */
    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_needpay() {
        return course_needpay;
    }

    public void setCourse_needpay(String course_needpay) {
        this.course_needpay = course_needpay;
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public void setRtmpurl(String rtmpurl) {
        this.rtmpurl = rtmpurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVertical_bgcover() {
        return vertical_bgcover;
    }

    public void setVertical_bgcover(String vertical_bgcover) {
        this.vertical_bgcover = vertical_bgcover;
    }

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

    public String getNeedpay() {
        return needpay;
    }

    public void setNeedpay(String needpay) {
        this.needpay = needpay;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRes_pwd() {
        return res_pwd;
    }

    public void setRes_pwd(String res_pwd) {
        this.res_pwd = res_pwd;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getIs_privacy() {
        return is_privacy;
    }

    public void setIs_privacy(String is_privacy) {
        this.is_privacy = is_privacy;
    }

    public String getLiveintro() {
        return liveintro;
    }

    public void setLiveintro(String liveintro) {
        this.liveintro = liveintro;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(String screen_type) {
        this.screen_type = screen_type;
    }

    public int getMaibei_num() {
        return maibei_num;
    }

    public void setMaibei_num(int maibei_num) {
        this.maibei_num = maibei_num;
    }

    public String getReadings() {
        return readings;
    }

    public void setReadings(String readings) {
        this.readings = readings;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCantry() {
        return cantry;
    }

    public void setCantry(String cantry) {
        this.cantry = cantry;
    }

    public String getCanseetime() {
        return canseetime;
    }

    public void setCanseetime(String canseetime) {
        this.canseetime = canseetime;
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

    public String getMaibei_ids() {
        return maibei_ids;
    }

    public void setMaibei_ids(String maibei_ids) {
        this.maibei_ids = maibei_ids;
    }

    public String getDefault_cover() {
        return default_cover;
    }

    public void setDefault_cover(String default_cover) {
        this.default_cover = default_cover;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public Object getLiveintro_json() {
        return liveintro_json;
    }

    public void setLiveintro_json(Object liveintro_json) {
        this.liveintro_json = liveintro_json;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getManage_url() {
        return manage_url;
    }

    public void setManage_url(String manage_url) {
        this.manage_url = manage_url;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getRes_status() {
        return res_status;
    }

    public void setRes_status(String res_status) {
        this.res_status = res_status;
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

    public int getIs_edit_intro() {
        return is_edit_intro;
    }

    public void setIs_edit_intro(int is_edit_intro) {
        this.is_edit_intro = is_edit_intro;
    }

    public String getInform_data() {
        return inform_data;
    }

    public void setInform_data(String inform_data) {
        this.inform_data = inform_data;
    }

    public String getMini_qrcode() {
        return mini_qrcode;
    }

    public void setMini_qrcode(String mini_qrcode) {
        this.mini_qrcode = mini_qrcode;
    }
}

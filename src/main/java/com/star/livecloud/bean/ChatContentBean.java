/*
 * Serializable chat message model. It holds message and comment ids, the text, the sender's name
 * and avatar, the creation time, and gift details that apply only when the message records a gift.
 * Every field is a String, numbers and type codes included, so callers compare codes as text and
 * parse the gift quantity and price before any arithmetic. Plain getters and setters are the only
 * access, and nothing is validated or converted on the way in.
 */
package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * 聊天模型
 */
public class ChatContentBean implements Serializable{
    /**
     * Id of the resource the message belongs to; it is kept as text and never checked here.
     */
    private String res_id;
    private String saying_id;
    private String comment_index;
    private String content_type;//文本消息的type值：0 送花消息的type值：1 送钻消息的type值：2
    /**
     * Held as text, so callers compare against "0" and "1", not against ints.
     */
    private String saying_ptype;//保存图片时 0：服务器保存图片  1：qq图片地址
    private String content;
    /**
     * Creation time as raw text; this class does not parse it or check its format.
     */
    private String createtime;
    private String name;
    /**
     * Avatar address as given; this class does not load it.
     */
    private String headimgurl;
    /**
     * Only filled for gift messages. Both quantity and price are text, so a total requires parsing
     * both; for example "3" and "10" give 30.
     */
    private String multiple;//送礼物时的 数量
    private String unit_price;//送礼物时的 价格
    private String meaning;//送礼物时的 礼物意思

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getComment_index() {
        return comment_index;
    }

    public void setComment_index(String comment_index) {
        this.comment_index = comment_index;
    }

    public String getSaying_id() {
        return saying_id;
    }

    public void setSaying_id(String saying_id) {
        this.saying_id = saying_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getSaying_ptype() {
        return saying_ptype;
    }

    public void setSaying_ptype(String saying_ptype) {
        this.saying_ptype = saying_ptype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}

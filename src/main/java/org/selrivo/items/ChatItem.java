/*
 * Serializable chat message record with public fields. Some fields start as empty strings and
 * others start as null or zero. setPropertys fills eight of them from a JSONObject by converting
 * each value through MyUtil.getStrFromObj. It passes the results to setters that ignore null, so a
 * null result keeps the field's current value. The plain getters and setters for res_id,
 * createtime, pos, delete_status and say_status have no null check.
 */
package org.selrivo.items;

import java.io.Serializable;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

public class ChatItem implements Serializable {
    public String res_id;
    //用于处理的聊天列表中的位置
    public int pos;
    public String createtime;
    public String comment_index;//相当于createtime
    public String delete_status;//普通用户是否可以删除（；2：普通用户不可删除）
    public String say_status;//0发言；1,禁言；2开启私信；-1关闭私信

    //贵族聊天;0:无贵族标识、1：皇冠、2：皇冠、3：皇冠
    public int class_type;

    /**
     * Int field that setPropertys does not fill. The JSON key of the same name goes into uType
     * instead.
     */
    public int saying_ptype;
    //贵族聊天;充值/赠送经过剩余天数、月数、年数
    public int moneytype;
    //贵族聊天;充值该项贵族需要的金额
    public String needmoney;
    //贵族聊天;充值月数最小值
    public String minmoney;
    //贵族聊天;充值月数最大值
    public String maxmoney;

    public String idx = "";
    public String image = "";
    public String name = "";
    public String content = "";
    public String multiple = "";
    public String meaning = "";
    public String uType = "";//当前用户类型
    public String type = "";//消息类型
    public boolean isSelected = false;//是否被选中(时间)
    public String like_num;//点赞数

    public String getComment_index() {
        return comment_index;
    }

    public void setComment_index(String comment_index) {
        this.comment_index = comment_index;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(String delete_status) {
        this.delete_status = delete_status;
    }

    public String getSay_status() {
        return say_status;
    }

    public void setSay_status(String say_status) {
        this.say_status = say_status;
    }

    /**
     * This setter and the ones below ignore null and keep the existing value, which starts as "".
     * An empty string is still stored.
     */
    public void setIdx(String idx) {
        if (idx == null) return;
        this.idx = idx;
    }

    public void setName(String name) {
        if (name == null) return;
        this.name = name;
    }

    public void setContent(String content) {
        if (content == null) return;
        this.content = content;
    }

    public void setImage(String image) {
        if (image == null) return;
        this.image = image;
    }

    public void setType(String type) {
        if (type == null) return;
        this.type = type;
    }

    public void setMultiple(String multiple) {
        if (multiple == null) return;
        this.multiple = multiple;
    }

    public void setMeaning(String meaning) {
        if (meaning == null) return;
        this.meaning = meaning;
    }

    public void setUType(String uType) {
        if (uType == null) return;
        this.uType = uType;
    }

    public void setSelected(boolean flag) {
        isSelected = flag;
    }

    /**
     * A null object returns at once. Fields outside the eight read here, such as res_id, pos,
     * createtime and class_type, are left untouched.
     */
    public void setPropertys(JSONObject information) {
        if (information == null) return;
        // The JSON key "id" fills idx.
        String id = MyUtil.getStrFromObj(information.get("id"));
        setIdx(id);

        String Name = MyUtil.getStrFromObj(information.get("name"));
        setName(Name);

        String Content = MyUtil.getStrFromObj(information.get("content"));
        setContent(Content);

        // The JSON key "headimgurl" fills image.
        String headimgUrl = MyUtil.getStrFromObj(information.get("headimgurl"));
        setImage(headimgUrl);

        // The JSON "saying_ptype" value is stored as the string uType, not in the int field
        // saying_ptype.
        String uType = MyUtil.getStrFromObj(information.get("saying_ptype"));
        setUType(uType);

        // The JSON key "content_type" fills type.
        String type = MyUtil.getStrFromObj(information.get("content_type"));
        setType(type);

        String multiple = MyUtil.getStrFromObj(information.get("multiple"));
        setMultiple(multiple);

        String meaning = MyUtil.getStrFromObj(information.get("meaning"));
        setMeaning(meaning);

    }
}

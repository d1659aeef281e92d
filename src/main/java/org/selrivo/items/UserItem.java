/*
 * Holds a user's profile and session values, filled from an RsBean by setPropertys or through
 * individual setters, carried between components as a Parcel, and cleared by recycle. Every string
 * setter ignores null, so a field keeps its previous value instead of becoming null, and all
 * strings start empty. Only the fourteen fields from uuid through userSex go through the Parcel.
 * serverId, account, websocketSId, loginType, preFix and language come back at their initial
 * values on a rebuilt copy.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.star.livecloud.bean.RsBean;

public class UserItem extends ParceableObject {

    public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {

        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }

        // Reads the thirteen strings in the order writeToParcel wrote them and then the sex flag
        // as an int, where 1 becomes true and any other value false. This order must stay matched
        // with writeToParcel, since Parcel reads by position.
        public UserItem createFromParcel(Parcel source) {
            UserItem t = new UserItem();
            t.uuid = source.readString();
            t.userIdx = source.readString();
            t.userName = source.readString();
            t.userIcon = source.readString();
            t.liveType = source.readString();
            t.mType = source.readString();
            t.tutorName = source.readString();
            t.userPass = source.readString();
            t.payPass = source.readString();
            t.oauthToken = source.readString();
            t.userPhone = source.readString();
            t.realMoney = source.readString();
            t.status = source.readString();
            t.userSex = source.readInt() == 1;
            return t;
        }
    };

    private String uuid = "";
    private String userIdx = "";
    private String userName = "";
    private String userPass = "";
    private String payPass = "";
    private String userIcon = "";
    private String oauthToken = "";
    private String userPhone = "";
    private boolean userSex = true;        // true when the sex value is "1"
    private String realMoney = "";
    private String status = "";

    private String liveType = "";
    private String mType = "";
    private String tutorName = "";

    private String serverId = "";

    private String account = "";
    private String websocketSId = "";
    /**
     * Stays -1 until setLoginType is called; it is not parceled, and recycle does not reset it.
     */
    private int loginType = -1;
    private String preFix = "";         // stored with spaces removed

    private String language = "";

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Null is ignored here and in the other string setters, so callers cannot clear a field to
     * null; passing an empty string is the way to blank it.
     */
    public void setUuid(String uuid) {
        if (uuid != null) {
            this.uuid = uuid;
        }
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        if (liveType != null) {
            this.liveType = liveType;
        }
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String type) {
        if (type != null) {
            this.mType = type;
        }
    }

    public String getTutorName() {
        return tutorName;
    }

    public void setTutorName(String tutorName) {
        if (tutorName != null) {
            this.tutorName = tutorName;
        }
    }

    public String getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(String userIdx) {
        if (userIdx != null) {
            this.userIdx = userIdx;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        if (userName != null) {
            this.userName = userName;
        }
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String pass) {
        if (pass != null) {
            this.userPass = pass;
        }
    }

    public String getPayPass() {
        return payPass;
    }

    public void setPayPass(String pass) {
        if (pass != null) {
            this.payPass = pass;
        }
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        if (userIcon != null) {
            this.userIcon = userIcon;
        }
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        if (oauthToken != null)
            this.oauthToken = oauthToken;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userMobile) {
        if (userMobile != null) {
            this.userPhone = userMobile;
        }
    }

    public boolean getUserSex() {
        return userSex;
    }

    public void setUserSex(boolean sex) {
        this.userSex = sex;
    }

    /**
     * Only the exact text "1" gives true; any other non-null text, such as "0" or " 1" with a
     * space, gives false, and null leaves the current value.
     */
    public void setUserSex(String sex) {
        if (sex == null) {
            return;
        }
        if (sex.equals("1")) {
            this.userSex = true;
        } else {
            this.userSex = false;
        }
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        if (serverId != null) {
            this.serverId = serverId;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        if (account != null) {
            this.account = account;
        }
    }

    public String getWebsocketSId() {
        return websocketSId;
    }

    public void setWebsocketSId(String second) {
        if (second != null) {
            this.websocketSId = second;
        }
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        if (realMoney != null) {
            this.realMoney = realMoney;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        if (status != null) {
            this.status = status;
        }
    }

    public String getPreFix() {
        return preFix;
    }

    /**
     * Removes every space character, so "a b c" is stored as "abc"; other whitespace such as tabs
     * is kept.
     */
    public void setPreFix(String preFix) {
        if (preFix != null) {
            this.preFix = preFix.replace(" ", "");
        }
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        if (language != null) {
            this.language = language;
        }
    }

    /**
     * Copies the bean's values through the setters, so any getter that returns null leaves the
     * matching field as it was rather than clearing it. userPass, serverId, account, websocketSId,
     * loginType, preFix and language are not touched here.
     */
    public void setPropertys(RsBean rsBean) {
        if (rsBean == null) {
            return;
        }
        // Concatenating with an empty string turns whatever getUuid returns into text, so the null
        // guard in setUuid never skips here; a null reference would be stored as the text null.
        setUuid(rsBean.getUuid() + "");// 用户uuid值
        setUserIdx(rsBean.getUser_id());
        setUserName(rsBean.getLogin_name());
        setUserIcon(rsBean.getHeadimgurl());// 用户头像
        setLiveType(rsBean.getLive_type());
        setMType(rsBean.getM_type());
        setTutorName(rsBean.getName());
        setPayPass(rsBean.getPayPwd());
        setOauthToken(rsBean.getOauthToken());
        setUserPhone(rsBean.getPhone());
        setUserSex(rsBean.getSex());
        setRealMoney(rsBean.getRealMoney());
        setStatus(rsBean.getStatus());
    }

    /**
     * Resets the parceled fields to their initial values, empty strings and userSex true.
     * serverId, account, websocketSId, loginType, preFix and language keep whatever they held.
     */
    public void recycle() {
        uuid = "";
        userIdx = "";
        userName = "";
        userIcon = "";
        liveType = "";
        mType = "";
        tutorName = "";
        oauthToken = "";
        userPass = "";
        payPass = "";
        userPhone = "";
        userSex = true;
        realMoney = "";
        status = "";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(userIdx);
        dest.writeString(userName);
        dest.writeString(userIcon);
        dest.writeString(liveType);
        dest.writeString(mType);
        dest.writeString(tutorName);
        dest.writeString(userPass);
        dest.writeString(payPass);
        dest.writeString(oauthToken);
        dest.writeString(userPhone);
        dest.writeString(realMoney);
        dest.writeString(status);
        // The flag is written as 1 or 0 because createFromParcel reads it with readInt and
        // compares it with 1.
        dest.writeInt(userSex ? 1 : 0);
    }
}

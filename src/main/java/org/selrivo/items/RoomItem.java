/*
 * Holds one room's details as public strings. They are filled either from a JSON object by
 * setPropertys or from a Parcel by CREATOR, and flattened back into a Parcel by writeToParcel.
 * Every field starts as an empty string, so an object that was never filled reads as blanks.
 * writeToParcel and createFromParcel must list the fields in the same order, because Parcel
 * strings are read back by position, not by name. The TextView reference travels with neither path
 * and stays only on the instance that received it.
 */
package org.selrivo.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.selrivo.base.MyUtil;

public class RoomItem extends ParceableObject {

    /**
     * Rebuilds a RoomItem by reading the strings in exactly the order writeToParcel wrote them.
     * type is read last because it is written last, even though it is declared first. A new field
     * must go at the same position in both methods, or every later field shifts by one.
     */
    public static final Parcelable.Creator<RoomItem> CREATOR = new Parcelable.Creator<RoomItem>() {

        // Used when an array of rooms is unpacked; the returned slots start as null and are filled
        // one element at a time.
        public RoomItem[] newArray(int size) {
            return new RoomItem[size];
        }

        public RoomItem createFromParcel(Parcel source) {
            RoomItem t = new RoomItem();
            t.roomId = source.readString();
            t.roomName = source.readString();
            t.summary = source.readString();
            t.cover = source.readString();
            t.startTime = source.readString();
            t.endTime = source.readString();
            t.QRCode = source.readString();
            t.rtmpurl = source.readString();
            t.status = source.readString();
            t.needpay = source.readString();
            t.recordStatus = source.readString();
            t.rewardMoney = source.readString();
            t.videoMoney = source.readString();
            t.online = source.readString();
            t.likes = source.readString();
            t.screenType = source.readString();
            t.extra = source.readString();
            t.videoURL = source.readString();
            t.recordExpire = source.readString();
            t.videoTip = source.readString();
            t.label1 = source.readString();
            t.label2 = source.readString();
            t.label1_name = source.readString();
            t.label2_name = source.readString();
            t.type = source.readString();
            return t;
        }
    };

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeString(summary);
        dest.writeString(cover);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(QRCode);
        dest.writeString(rtmpurl);
        dest.writeString(status);
        dest.writeString(needpay);
        dest.writeString(recordStatus);
        dest.writeString(rewardMoney);
        dest.writeString(videoMoney);
        dest.writeString(online);
        dest.writeString(likes);
        dest.writeString(screenType);
        dest.writeString(extra);
        dest.writeString(videoURL);
        dest.writeString(recordExpire);
        dest.writeString(videoTip);
        dest.writeString(label1);
        dest.writeString(label2);
        dest.writeString(label1_name);
        dest.writeString(label2_name);
        dest.writeString(type);
    }

    public String type = "";
    public String roomId = "";
    public String roomName = "";
    public String summary = "";
    public String cover = "";
    public String startTime = "";
    public String endTime = "";
    public String QRCode = "";
    public String rtmpurl = "";
    public String status = "";
    public String needpay = "";
    public String recordStatus = "";
    public String rewardMoney = "";
    public String videoMoney = "";
    public String online = "";
    public String likes = "";
    public String screenType = "";
    public String extra = "";
    public String videoURL = "";
    public String recordExpire = "";
    public String videoTip = "";
    public String label1 = "";
    public String label2 = "";
    public String label1_name = "";
    public String label2_name = "";

    /**
     * Holds a view that callers attach to this room. It is not written to the Parcel, so a copy
     * rebuilt by CREATOR starts with null here.
     */
    private TextView tvTime = null;

    public TextView getTvTime() {
        return tvTime;
    }

    public void setTvTime(TextView tvTime) {
        this.tvTime = tvTime;
    }

    /**
     * Copies each known key of the room JSON into its field through MyUtil.getStrFromObj. Several
     * fields differ from their keys: title fills roomName, intro fills summary, readings fills
     * online and price_or_pwd fills extra. A null object leaves every field untouched. A new field
     * needs a line here as well as in both parcel methods, since the two paths are kept
     * separately.
     */
    public void setPropertys(JSONObject sRoom) {
        if (sRoom == null) {
            return;
        }
        type = MyUtil.getStrFromObj(sRoom.get("type"));
        roomId = MyUtil.getStrFromObj(sRoom.get("id"));
        roomName = MyUtil.getStrFromObj(sRoom.get("title"));
        summary = MyUtil.getStrFromObj(sRoom.get("intro"));
        cover = MyUtil.getStrFromObj(sRoom.get("cover"));
        startTime = MyUtil.getStrFromObj(sRoom.get("starttime"));
        endTime = MyUtil.getStrFromObj(sRoom.get("endtime"));
        QRCode = MyUtil.getStrFromObj(sRoom.get("qrcode_url"));
        rtmpurl = MyUtil.getStrFromObj(sRoom.get("rtmpurl"));
        status = MyUtil.getStrFromObj(sRoom.get("status"));
        needpay = MyUtil.getStrFromObj(sRoom.get("needpay"));
        recordStatus = MyUtil.getStrFromObj(sRoom.get("record_status"));
        rewardMoney = MyUtil.getStrFromObj(sRoom.get("rewards_money"));
        videoMoney = MyUtil.getStrFromObj(sRoom.get("video_money"));
        online = MyUtil.getStrFromObj(sRoom.get("readings"));
        likes = MyUtil.getStrFromObj(sRoom.get("likes"));
        screenType = MyUtil.getStrFromObj(sRoom.get("screen_type"));
        extra = MyUtil.getStrFromObj(sRoom.get("price_or_pwd"));
        videoURL = MyUtil.getStrFromObj(sRoom.get("videourl"));
        recordExpire = MyUtil.getStrFromObj(sRoom.get("record_expires"));
        videoTip = MyUtil.getStrFromObj(sRoom.get("videourl_tip"));
        label1 = MyUtil.getStrFromObj(sRoom.get("label1"));
        label2 = MyUtil.getStrFromObj(sRoom.get("label2"));
        label1_name = MyUtil.getStrFromObj(sRoom.get("label1_name"));
        label2_name = MyUtil.getStrFromObj(sRoom.get("label2_name"));
    }
}

package com.star.livecloud.utils;

/** One gift to fly in: who sent it, how many, and the gift's name and picture. */
public class AnimMessage {
    public String userName;
    public String headUrl;
    public int giftNum;
    public String giftName;
    public String giftImgUrl;

    public AnimMessage(String userName, String headUrl, int giftNum, String giftName, String giftImgUrl) {
        this.userName = userName;
        this.headUrl = headUrl;
        this.giftNum = giftNum;
        this.giftName = giftName;
        this.giftImgUrl = giftImgUrl;
    }
}

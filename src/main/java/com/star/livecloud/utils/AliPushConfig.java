/*
 * Holds the live-push settings: resolution, camera and focus choices, mute, mirror and splash
 * flags, beauty levels and a ban flag. init restores the same defaults that the field initialisers
 * set.
 */
package com.star.livecloud.utils;

public class AliPushConfig {

    //分辨率
    public enum ResolutionType{
        RESOLUTION_480P,
        RESOLUTION_540P,
        RESOLUTION_720P,
    }

    public ResolutionType resolutionType=ResolutionType.RESOLUTION_540P;
    public   boolean isFrontCamera=true;
    public boolean isMirror;
    public boolean isAutoFocus=true;
    public boolean isMute;
    public boolean isSplash;
    public boolean isScreenTypeH=false;
    // 美颜参数
    public static class BeautyData{
        public  int beautyWhite=70;
        public  int beautyBuffing=40;
        public  int beautyThinFace=40;
        public  int beautyBigEye=30;
        /**
         * Reference defaults. The instance fields above and the literals in init use the same
         * numbers, so change all three places together.
         */
        public  final static int beautyWhiteDefault=70;
        public  final static int beautyBuffingDefault=40;
        public  final static int beautyThinFaceDefault=40;
        public  final static int beautyBigEyeDefault=30;
    }

    public BeautyData beautyData=new BeautyData();

    public  boolean ifAllBan=false;


    /**
     * Resets every field to its initial value, including the nested BeautyData levels, so an
     * existing instance can be reused instead of replaced.
     */
    public void init(){
        resolutionType=ResolutionType.RESOLUTION_540P;
        isFrontCamera=true;
        isAutoFocus=true;
        isScreenTypeH=false;
        beautyData.beautyWhite=70;
        beautyData.beautyBuffing=40;
        beautyData.beautyThinFace=40;
        beautyData.beautyBigEye=30;
        isSplash=false;
        isMute=false;
        isMirror=false;
        isAutoFocus=true;
        ifAllBan=false;
    }
}

/*
 * Holds app-wide constants and a few mutable statics: network result codes, a numeric code for
 * each request kind, server and image addresses picked by isReal, thumbnail query suffixes,
 * connection and login types, broadcast actions and image categories. Other classes read these
 * fields directly, and none of them carries behaviour.
 */
package com.star.livecloud.utils;

public class APPConfigure {


    public static  final  int NET_RESULT_OK=0;

    public static  final  int NET_RESULT_ERROR_SERVER=1;

    public static  final  int NET_RESULT_ERROR_RETURN=2;

    public static  final  int NET_RESULT_ERROR_CONTENT=3;

    //Request permission code
    private final int REQ_PERMISSION_WSTORAGE = 100;



    /**
     * Sequential codes from 1 to 16, one per request kind, so each value must stay unique.
     */
    public static final  int registerUser=1;
    public static final  int login=2;
    public static final  int logout=3;
    public static final  int roomInfo=4;
    public static final  int replayInfo=5;
    public static final  int videoInfo=6;
    public static final  int record=7;
    public static final  int live=8;
    public static final  int searchRoomInfo=9;
    public static final  int createRoom=10;
    public static final  int changeRoom=11;
    public static final  int deleteRoom=12;
    public static final  int getLable=13;
    public static final  int getProtocol=14;
    public static final  int getVersion=15;
    public static final  int getLogOfVideo=16;


    public static int  isDebug=0;

    public static  final  int Splash_Sleep=0;

    public static  final  int PasteRefresh=500;

    /**
     * Selects the server set: 1 picks server-a, 2 picks server-b, and any other value picks
     * server-c. The three fields below read it only once, during class initialisation, so
     * assigning isReal later leaves them unchanged.
     */
    public static  int isReal=1;

    public static String server_url=isReal==1?"http://server-a.example/train/index.php/home/api/masterapptool/master":(isReal==2?"http://server-b.example/train/index.php/home/api/masterapptool/master":"http://server-c.example/train/index.php/home/api/masterapptool/master");

    public static String photo_url=isReal==1?"http://server-a.example/train/index.php":(isReal==2?"http://server-b.example/train/index.php":"http://server-c.example/train/index.php");

    public static String app_name=isReal==1?"示例应用一":(isReal==2?"示例应用二":"示例应用三");

    /**
     * Query suffixes appended to an image address to ask the image host for a resized copy at
     * quality 100: 50x50 for heads, 150x150 for squares and 128x72 for rectangles.
     */
    public static String HEAD_THUMBNAIL="?x-oss-process=image/resize,w_50,h_50/quality,q_100";
    public static String SQUARE_THUMBNAILS="?x-oss-process=image/resize,w_150,h_150/quality,q_100";
    public static String RECTANGULAR_THUMBNAILS="?x-oss-process=image/resize,w_128,h_72/quality,q_100";


    //网络类型
    public static final int CONNECT_STATE_WIFI = 1;//wifi
    public static final int CONNECT_STATE_MOBILE = 2;//moblie
    public static final int CONNECT_STATE_NONE = 3;//null

    public static final int LOGIN_TYPE_NONE = 0;
    public static final int LOGIN_TYPE_NORMAL = 1;
    public static final int LOGIN_TYPE_COMBINE = 2;


    //广播
    public static final String RefreshMainFragment="com.star.alivc.action.RefreshMainFragment";
    public static final String RefreshMainActivity="com.star.alivc.action.RefreshMainActivity";
    public static final String CloseDengluActivity="com.star.alivc.action.CloseDengluActivity";
    public static final String CloseLiveActivity="com.star.alivc.action.CloseLiveActivity";
    public static final String FinishMainActivity="com.star.alivc.action.FinishMainActivity";
    public static final String RefreshFenxiangOK="com.star.alivc.action.RefreshFenxiangOK";

    //图片分类
    public static final int IMAGE_TYPE_COMMON = 0;//common
    public static final int IMAGE_TYPE_MEMBER = 1;//member
    public static final int IMAGE_TYPE_GROUP = 2;//group

}

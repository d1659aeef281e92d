/*
 * Holds the string values used as the api_type request parameter and wraps OkGo so that each call
 * site builds one GET or POST in a line. A caller picks an endpoint constant, fills HttpParams
 * through a BasetParams lambda, and passes a JsonCallback that receives the result; every helper
 * attaches the caller's tag and starts the request at once with execute(callback). The target host
 * comes from NetConfiguration: the audience, audience-home, anchor or WeChat base URL. Apart from
 * the static constants, nothing is kept between calls.
 */
package com.star.livecloud.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.star.livecloud.callbck.JsonCallback;

import okhttp3.MultipartBody;

import org.selrivo.net.NetConfiguration;

public class OkUtil {

    /**
     * Name of the parameter that carries one of the values below; getRequets writes the same name
     * as a literal, so the two must change together. All of these constants are public static but
     * not final, so reassigning one changes every later request that reads it.
     */
    public static String API_TYPE = "api_type"; //接口类型
    //---------------start,直播后台接口-------------------
    public static String GET_COUPONS_LIST = "get_coupons_list"; //获取优惠券列表
    public static String GET_MEMBER_MSG_STATUS = "get_member_msg_status"; //获取用户未看信息的条数
    public static String GET_SHORTVIDEO_TYPE = "get_shortvideo_type"; //获取短视频分类列表
    public static String GET_SHORTVIDEO_PRODUCT = "get_shortvideo_product"; //获取短视频挂载产品
    public static String APP_SHORTVIDEO_SAVE = "app_shortvideo_save";// 短视频信息保存
    public static String APP_SHORTVIDEO_OPERATE = "app_shortvideo_operate";// 短视频操作
    public static String GET_MY_SHORTVIDEO = "get_my_shortvideo";// 我的短视频
    public static String APP_GET_ONE_SHORTVIDEO = "app_get_one_shortvideo";// 获取一条短视频信息
    public static String APP_GET_SHORTVIDEO_COMMENT = "app_get_shortvideo_comment";// 短视频评论
    public static String SET_POWER_SAY = "set_power_say";//权限设置
    public static String APP_GET_BASEINFO = "app_get_baseinfo"; //获取app基本信息
    public static String GET_APP_VERSION = "get_app_version";// 获取APP版本信息
    public static String APP_GET_SIGNATURE = "app_get_signature";// app获取签名
    public static String PERSONALCENTER = "personalcenter";// 主播中心
    public static String SHARE_COUNT = "share_count";//直播创建数量
    public static String SET_USER_EXT_INFO = "set_user_ext_info";//扩展信息设置
    public static String SHORTVIDEO_MAIBEI_LINK_DO = "shortvideo_maibei_link_do";//饱和
    public static String SHORTVIDEO_MAIBEI_LINK_CANCEL = "shortvideo_maibei_link_cancel";//非麦贝
    public static String GET_SHORTVIDEO_MAIBEI_LIST = "get_shortvideo_maibei_list";//短视频作品列表
    // 上传文件
    public static String MULTIPLE_UPLOAD_IMG = "multiple_upload_img";//上传图片
    public static String RES_MONEY_NUM = "res_money_num";//收益（已售商品收益）
    public static String RES_LIKE_NUM = "res_like_num";//收益（浏览量/点赞量）
    public static String ADD_COVER = "add_cover";//添加、编辑封面/描述
    public static String GET_COURSE_RESOURCE_LIST = "get_course_resource_list";//获取、搜索所有已存在的非加密资料列表
    public static String SHUTDOWN_COURSELIST = "shutdown_courselist";//保存屏蔽的麦贝列表
    public static String GET_IS_ZBXSLLL = "get_is_zbxslll";//观看微课堂人数统计
    public static String SET_MULTIPLE_COURSE_SORT = "set_multiple_course_sort";//多个组件排序，拖拽
    public static String SET_MULTIPLE_RESOURCE_SORT = "set_multiple_resource_sort";//编辑课件列表下单个资料排序，长按拖拽
    public static String GET_COURSE_DATA = "get_course_data";//编辑资料时获取编辑资料的信息
    public static String GET_RESOURCE_DATA = "get_resource_data";//编辑资料时获取编辑资料的信息
    public static String ADD_COURSE_LIST = "add_course_list";//直播/录播添加、编辑课程列表
    public static String SAVE_COURSE_LIST = "save_course_list";//直播/录播添加资料保存课件和资料
    public static String CLASS_RESOURCE_LIST = "class_resource_list";//获取资料的推送、取消推送时所有已存在的资料列表
    public static String DEL_RESOURCE = "del_resource";//删除资料
    public static String DEL_COURSE = "del_course";//删除课程（课件）
    public static String GET_DEFAULT_SET = "get_default_set";// 其他接口开关
    public static String GET_COURSE_LIST = "get_course_list";//直播/录播直播间课程列表
    public static String SAVE_DEFAULT_DATA = "save_default_data";//获取数据默认项
    public static String GET_PROTOCOL = "get_protocol";// 获取协议地址
    public static String CLASS_STATISTICS = "class_statistics";//课程统计
    public static String MAIBEI_LINK_DO = "maibei_link_do";//饱和
    public static String MAIBEI_LINK_CANCEL = "maibei_link_cancel";//非麦贝
    public static String MAIBEI_PUSH_OPERATION = "maibei_push_operation";
    public static String GET_AUDIENCE_LIST = "get_audience_list";//观众列表
    public static String DELETE_COMMENT = "delete_comment";//删除评论
    public static String GET_LINKLIVE_LIST = "get_linklive_list";//获取申请连麦的观众列表
    public static String GET_MAIBEI_LIST = "get_maibei_list";//获取申请已购列表
    public static String GET_MAIBEI_LIST2 = "get_maibei_list2";//获取麦贝列表
    public static String SAVE_MAIBEI = "save_maibei";//保存、修改麦贝
    public static String DEL_MAIBEI = "del_maibei";//删除麦贝
    public static String GET_MAIBEI_YUAN = "get_maibei_yuan";//麦贝原价
    public static String SAVE_RESOURCE = "save_resource";//保存或编辑资料目录名称
    public static String SEND_COUPON = "send_coupon";// 主播推送主播提供的优惠券
    public static String GET_RES_COUPONS_LIST = "get_res_coupons_list";//推荐资料下，主播推送的优惠券列表(所有优惠券)
    public static String GET_RES_MAIBEI_LIST = "get_res_maibei_list";//推荐课程下，主播推送的麦贝列表(所有非自建麦贝)
    public static String GET_WATERMARK = "get_watermark";// 水印设置
    public static String GET_BACKGROUNDIMAGE = "get_backgroundimage";// 背景图片列表
    public static String GET_VIDEO_PROS = "get_video_pros";// 获取虚拟人配置
    public static String GET_RTC_ONLINE = "get_rtc_online";//获取rtc是否在线

    public static String SAVE_WATERMARK = "save_watermark";// 设置
    public static String FAST_CREATE_ROOM = "fast_create_room";//请求快速创建直播间
    public static String AGREE_INVITE_LIVELINK = "agree_invite_livelink";//同意邀请
    public static String REFUSE_INVITE_LIVELINK = "refuse_invite_livelink";//拒绝邀请
    public static String SET_LIVELINK_ONOFF = "set_livelink_onoff";//开启/关闭远程连线
    public static String LIVELINK_REMOVE_MEMBER = "livelink_remove_member";//踢出连麦列表
    public static String REMOVE_CLASS = "remove_class";
    public static String BANNED_LIST = "banned_list";//拉黑的用户列表
    public static String MESSAGE_LIST = "message_list";//获取消息列表
    public static String LIVE = "live";//直播状态
    public static String LOGIN = "login";//用户登录
    public static String LOGOUT = "logout";//退出登录
    public static String GET_LIVELINK_TOKEN = "get_livelink_token";//获取连麦房间Token
    public static String MASTER_MEMBER_LOGIN = "master_member_login";//主播登陆接口
    public static String MEMBER_LOGIN = "member_login";//学员登陆接口
    public static String MASTER_RESET_PASSWORD_CODE = "master_reset_password_code";//主播获取重置密码验证码
    public static String GET_MASTER_RESET_PASSWORD_CODE = "get_master_reset_password_code";//主播获取重置密码验证码
    public static String ANCHOR_CHANGE_PASSWORD = "anchor_change_password";//主播修改密码
    public static String ACCOUNT_RESET_PASSWORD_CODE = "account_reset_password_code";//账号重置密码
    public static String MASTER_OAUTH_LOGIN = "master_oauth_login";//主播授权登陆接口
    public static String GET_MEMBER_PHONE_LOGIN_CODE = "get_member_phone_login_code";//用户登录获取验证码接口
    public static String GET_MEMBER_PHONE_REGISTER_CODE = "get_member_phone_register_code";//用户注册获取验证码接口
    public static String MEMBER_PHONE_LOGIN = "member_phone_login";//用户手机短信接口登录接口
    public static String MEMBER_PHONE_PWD_LOGIN = "member_phone_pwd_login";//用户手机密码登录接口
    public static String MEMBER_PHONE_REGISTER = "member_phone_register";//用户手机注册接口
    public static String GET_MEMBER_EMAIL_REGISTER_CODE = "get_member_email_register_code";//用户邮箱注册获取验证码接口
    public static String GET_ACCOUNT_RESET_PASSWORD_CODE = "get_account_reset_password_code";//获取重置密码验证码
    public static String GET_ACCOUNT_RESET_PWD_EMAIL_CODE = "get_account_reset_pwd_email_code";//获取重置密码验证码
    public static String ACCOUNT_RESET_PWD_EMAIL_CODE = "account_reset_pwd_email_code";//账号重置密码
    public static String WEIXIN_OAUTH_LOGIN = "weixin_oauth_login";//授权登录接口（微信、支付宝、QQ）
    public static String MEMBER_EMAIL_REGISTER = "member_email_register";//用户邮箱注册
    //---------------end,直播后台接口-------------------

    //---------------start,小程序后台接口-参数,为小程序后台域名-------------------
    public static String MINI_QRCODE = "mini_qrcode";// 生成小程序二维码（已授权get）
    public static String PUSH_TO_COURSE = "push_to_course";//推送课程的信息（已授权get）
    public static String SHARE_MINI = "share_mini";//（get）
    //---------------end,小程序后台接口-------------------


    public static <T> void getRequets(String url, Object tag, String type, JsonCallback<T> callback) {

        HttpParams params = new HttpParams();
        params.put("api_type", type);
        GetRequest<T> tGetRequest = OkGo.<T>get(url).tag(tag).params(params);
        // execute(callback) runs the call asynchronously and reports through the callback, so this
        // method returns before any response arrives.
        tGetRequest.execute(callback);
    }

    //观众二期接口
    public static <T> void postAudience(Object tag, BasetParams setHttpParams, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        setHttpParams.setHttpParams(params);
        PostRequest<T> tPostRequest = OkGo.<T>post(NetConfiguration.audience_server_api_baseurl).tag(tag).params(params);
        tPostRequest.execute(callback);
    }

    //观众家园接口
    public static <T> void postAudience(Object tag, String url, BasetParams setHttpParams, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        setHttpParams.setHttpParams(params);
        PostRequest<T> tPostRequest = OkGo.<T>post(NetConfiguration.audience_server_apihome_baseurl + url + "/").tag(tag).params(params);
        tPostRequest.execute(callback);
    }

    //主播接口
    public static <T> void postAnchor(Object tag, BasetParams setHttpParams, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        setHttpParams.setHttpParams(params);
        PostRequest<T> tPostRequest = OkGo.<T>post(NetConfiguration.anchor_server_api_baseurl).tag(tag).params(params);
        tPostRequest.execute(callback);
    }

    //主播接口
    public static <T> void postFiles(Object tag, MultipartBody.Builder builder, JsonCallback<T> callback) {
        PostRequest<T> tPostRequest = OkGo.<T>post(NetConfiguration.anchor_server_api_baseurl).tag(tag);
        tPostRequest.upRequestBody(builder.build());
        tPostRequest.execute(callback);
    }

    //微信接口
    public static <T> void postWX(Object tag, BasetParams setHttpParams, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        setHttpParams.setHttpParams(params);
        GetRequest<T> tPostRequest = OkGo.<T>get(NetConfiguration.wechat_api_baseurl + "/sns/oauth2/access_token?").tag(tag).params(params);
        tPostRequest.execute(callback);
    }

    //微信接口
    public static <T> void getWXInfo(Object tag, BasetParams setHttpParams, JsonCallback<T> callback) {
        HttpParams params = new HttpParams();
        setHttpParams.setHttpParams(params);
        GetRequest<T> tPostRequest = OkGo.<T>get(NetConfiguration.wechat_api_baseurl + "/sns/userinfo?").tag(tag).params(params);
        tPostRequest.execute(callback);
    }

    /**
     * Single-method callback that lets a call site fill the empty HttpParams a helper creates; as
     * a functional interface it can be a lambda, e.g. p -> p.put(API_TYPE, LOGIN).
     */
    public interface BasetParams {
        void setHttpParams(HttpParams params);
    }
}

package org.selrivo.net;

/**
 * The backend's addresses, all made from one setting: the server root, taken from the system
 * property "livecloud.server" (default http://127.0.0.1:8089) and changeable with setServer.
 * WeChat's API host is a second setting, the system property "livecloud.wechat".
 */
public class NetConfiguration {

    public static final String SERVER_PROPERTY = "livecloud.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8089";

    public static final String WECHAT_PROPERTY = "livecloud.wechat";
    public static final String DEFAULT_WECHAT = "https://api.weixin.qq.com";

    private static String server;

    /** WeChat's API host, asked for the WeChat login's token and user info. */
    public static String wechat_api_baseurl = System.getProperty(WECHAT_PROPERTY, DEFAULT_WECHAT);

    /** The anchor API (Retrofit base, ends in "/"). */
    public static String anchor_server_api_baseurl;
    /** The audience API (Retrofit base, ends in "/"). */
    public static String audience_server_api_baseurl;
    /** The audience API of one server: a server id and "/" are appended. */
    public static String audience_server_apihome_baseurl;

    static {
        setServer(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    /** Points every address at the given server root, e.g. "http://127.0.0.1:8089". */
    public static synchronized void setServer(String root) {
        server = root.replaceAll("/+$", "");
        anchor_server_api_baseurl = server + "/api/anchor/";
        audience_server_api_baseurl = server + "/api/audience/";
        audience_server_apihome_baseurl = server + "/api/home/";
        RetrofitUtils.resetSingleton();
    }

    public static synchronized String getServer() {
        return server;
    }
}

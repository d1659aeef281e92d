package org.selrivo.base;

import org.selrivo.net.NetConfiguration;

/**
 * This build's settings: the backend it talks to (from NetConfiguration's one server setting),
 * its server id, app type, and the key that signs code requests.
 */
public class ConfigInfo {

    private static final String SERVER_ID = "1";
    private static final String APP_TYPE = "1";
    private static final String SIGNING_KEY = "lc7Qe2Rk9vT4sW1x";

    public static String get_server_id() {
        return SERVER_ID;
    }

    /** The server root without a trailing "/". */
    public static String get_server_host() {
        return NetConfiguration.getServer();
    }

    /** The audience home page; the web view knows it by "custom_index" in its address. */
    public static String get_audience_index_url() {
        return NetConfiguration.getServer() + "/pages/custom_index";
    }

    public static String get_app_type() {
        return APP_TYPE;
    }

    /** The HMAC-SHA1 key of MyUtil.getSignature. */
    public static String get_signing_key() {
        return SIGNING_KEY;
    }
}

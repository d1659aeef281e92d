/* Stand-in for the Aliyun client-info report library (not served here): the fields sent with
 * every event of one playback or push session. */
package com.aliyun.clientinforeport;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AlivcEventPublicParam {
    public enum VideoType {
        vod, live
    }

    private final Map<String, String> fields = new LinkedHashMap<>();

    public AlivcEventPublicParam(Context context) {
        if (context != null) {
            fields.put("app_id", context.getPackageName());
        }
        fields.put("os_version", Build.VERSION.RELEASE);
        fields.put("device_model", Build.MODEL);
        refreshRequestId();
    }

    public synchronized void refreshRequestId() {
        fields.put("request_id", UUID.randomUUID().toString());
    }

    public void setVideoType(VideoType type) {
        put("video_type", type == null ? null : type.name());
    }

    public void setModule(String v) {
        put("module", v);
    }

    public void setSubModule(String v) {
        put("sub_module", v);
    }

    public void setProduct(String v) {
        put("product", v);
    }

    public void setLogStore(String v) {
        put("log_store", v);
    }

    public void setAppVersion(String v) {
        put("app_version", v);
    }

    public void setReferer(String v) {
        put("referer", v);
    }

    public void setCdnIp(String v) {
        put("cdn_ip", v);
    }

    public void setVideoUrl(String v) {
        put("video_url", v);
    }

    public void setBusinessId(String v) {
        put("business_id", v);
    }

    public void setUserAccount(String v) {
        put("user_account", v);
    }

    private synchronized void put(String key, String value) {
        fields.put(key, value);
    }

    synchronized Map<String, String> snapshot() {
        return new LinkedHashMap<>(fields);
    }
}

/*
 * Loads images with Glide and keeps reusable RequestOptions in static fields. Each options field
 * is built on first request and returned on later calls. loadByBurglarproofChain skips the load
 * when the Activity is gone. Otherwise it loads through buildGlideUrl, which adds a Referer header
 * taken from the stored app base config when that config turns the feature on.
 */
package org.selrivo.imageview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.star.livecloud.R;
import com.star.livecloud.bean.AppBaseBeanDB;
import com.star.livecloud.utils.APPBaseDBUtils;

public class MyGlideUtil {
    public static void loadByBurglarproofChain(Context context, String url, RequestOptions requestOptions, ImageView imageView) {
        // The context is cast to Activity, so any other Context type throws ClassCastException. A
        // null context casts fine and makes isDestroy return true, so nothing loads.
        if (!isDestroy((Activity) context)) {
            Glide.with(context).load(buildGlideUrl(url)).apply(requestOptions).into(imageView);
        }
    }
    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null ||
                mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 自定义的url，方便添加http header参数等
     */
    public static GlideUrl buildGlideUrl(String url) {
        // Null or empty URLs return null instead of a GlideUrl.
        if(TextUtils.isEmpty(url)){
            return null;
        }
        AppBaseBeanDB bean = APPBaseDBUtils.getAPPBaseDB();
        // The config is read on every call, and only the exact string "1" adds the Referer header.
        // Any other value gives a plain GlideUrl.
        if ("1".equals(bean.getIs_safetychain())) {
            String refer = bean.getSafetychain_url();
            return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Referer", refer).build());
        }
        return new GlideUrl(url);
    }
    static RequestOptions defaulOptions;
    public static RequestOptions getDefaulOptions() {
        // Built on the first call and reused afterward. Only an error drawable is set.
        if(defaulOptions == null) defaulOptions = new RequestOptions()
                .error(R.drawable.default_icon);
        return defaulOptions;
    }
    static RequestOptions defaulIconOptions;
    public static RequestOptions getDefaulIconOptions() {
        // Same settings as getDefaulOptions, but held in a separate cached instance.
        if(defaulIconOptions == null) defaulIconOptions = new RequestOptions()
                .error(R.drawable.default_icon);
        return defaulIconOptions;
    }
    static RequestOptions angleOptions;
    private static int angleOptionsPx;
    /**
     * The cached options are rebuilt whenever px differs from the corner radius they were built with.
     */
    public static RequestOptions getRounded5Options(int px) {
        // For example, calls with 10 and then 10 reuse one instance. Calls alternating between 10
        // and 20 rebuild it on every call.
        if (angleOptions == null || angleOptionsPx != px) {
            RequestOptions options = new RequestOptions();
            angleOptions = options.bitmapTransform(new RoundedCorners(px)).error(R.drawable.default_icon);
            angleOptionsPx = px;
        }
        return angleOptions;
    }

    static RequestOptions headOptions;
    public static RequestOptions getHeadOptions() {
        // Circle-crops the image and shows the head placeholder on error.
        if(headOptions == null) headOptions = new RequestOptions()
                        .transform(new CircleCrop())
                        .error(R.drawable.ic_head_placeholder);
        return headOptions;
    }

    static RequestOptions toZhuBoOptions;
    public static RequestOptions getToZhuBoOptions() {
        // Circle-cropped like getHeadOptions, but with a different error drawable.
        if(toZhuBoOptions == null) toZhuBoOptions = new RequestOptions()
                        .transform(new CircleCrop())
                        .error(R.drawable.ic_v2_to_user_home);
        return toZhuBoOptions;
    }

    static RequestOptions toUserOptions;
    public static RequestOptions getToUserOptions() {
        // Same shape as getToZhuBoOptions, with its own error drawable and cache field.
        if(toUserOptions == null) toUserOptions = new RequestOptions()
                        .transform(new CircleCrop())
                        .error(R.drawable.to_zhubo);
        return toUserOptions;
    }

}

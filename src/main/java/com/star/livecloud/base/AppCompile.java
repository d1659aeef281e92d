/*
 * Static helpers shared across the app. A global tip dialog, when confirmed, ends the session and
 * routes to the login screen for the stored login type. Feature checks read the server base
 * configuration held in AppBaseUtils.baseInfo and report false while it is not loaded. Skin
 * lookups map the current skin name to a theme color or seekbar drawable resource. A shop home URL
 * is built from ConfigInfo's host and id.
 */
package com.star.livecloud.base;

import android.content.Intent;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.bean.APPBaseBean;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.ConfigInfo;
import org.selrivo.base.MyGlobal;

import skin.support.SkinCompatManager;

public class AppCompile {

    /**
     * Three coupon type labels. The next array holds shorter forms of the same three types at the
     * same indexes, so both arrays must keep the same order and length.
     */
    public static String couponTypeArray[] = {"普通代金券", "首次领取代金券", "拼团团长免单券"};
    public static String couponTypeArrayTrans[] = {"普通券", "首次领取券", "免单券"};


    /**
     * 全局弹出被踢的提示
     */
    public static void ErrorDialog(String tip) {
        // Resolved before the dialog is built, so the confirm button takes the current skin's
        // theme color.
        int color = getColorSkin();
        StyledDialog.buildIosAlert(MyGlobal.getContext().getResources().getString(R.string.lbl_tips),
                tip, new MyDialogListener() {

            @Override
            public void onFirst() {
                ActivityManager.finishAll();
                MyGlobal myGlobal = (MyGlobal) (MyGlobal.getContext().getApplicationContext());
                Intent intent;
                // Login type 2 opens zLoginActivity with callType 3; any other value opens the
                // phone login screen in phone-account mode. The type is read before
                // UserDBUtils.Cancellation runs below.
                if (UserDBUtils.getUserDB().getLoginType() == 2) {
                    intent = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                    intent.putExtra("callType", 3);
                } else {
                    intent = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivityV2.class);
                    intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");
                }
                UserDBUtils.Cancellation();
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myGlobal.startActivity(intent);
            }

            @Override
            public void onSecond() {

            }
        })
                .setBtnSize(16)
                .setBtnText(MyGlobal.getContext().getResources().getString(R.string.lbl_enter))
                .setBtnColor(0, color, 0)
                .show();
    }


    /**
     * 是否为主播登录模式
     */
    public static boolean isAnchorLoginType() {
        // Returns false while base info has not been loaded. Otherwise it returns true only when
        // app_login is 2.
        APPBaseBean.RsBean baseInfo = AppBaseUtils.getInstance().baseInfo;
        if (baseInfo != null) {
            return AppBaseUtils.getInstance().baseInfo.app_login == 2;
        } else {
            return false;
        }
    }

    public static boolean isUserLoginType() {
        // Same null guard as isAnchorLoginType, but this matches app_login 1. A value such as 0
        // makes both checks false.
        APPBaseBean.RsBean baseInfo = AppBaseUtils.getInstance().baseInfo;
        if (baseInfo != null) {
            return AppBaseUtils.getInstance().baseInfo.app_login == 1;
        } else {
            return false;
        }
    }

    /**
     * 是否支撑连麦
     */
    public static boolean checkLinkOnOff() {
        // Short-circuits at each level, so missing base info or a missing livelink block reads as
        // off. Any rtc_onoff other than 1 also reads as off.
        return AppBaseUtils.getInstance().baseInfo != null
                && AppBaseUtils.getInstance().baseInfo.livelink != null
                && AppBaseUtils.getInstance().baseInfo.livelink.rtc_onoff == 1;
    }

    /**
     * 是否支持短视频
     */
    public static boolean checkShortVideoOnOff() {
        // Same pattern as checkLinkOnOff: missing base info, a missing shortvideo block, or any
        // sv_onoff other than 1 reads as off.
        return AppBaseUtils.getInstance().baseInfo != null
                && AppBaseUtils.getInstance().baseInfo.shortvideo != null
                && AppBaseUtils.getInstance().baseInfo.shortvideo.sv_onoff == 1;
    }

    public static int getColorSkin() {
        // Returns a color resource id, not a resolved color value. Any skin name without a case
        // keeps theme1; for example "red" gives theme1_red. Switching on a null name throws
        // NullPointerException.
        int color = R.color.theme1;
        String name = SkinCompatManager.getInstance().getCurSkinName();
        switch (name)
        {
            case "white"://白色皮肤
                color = R.color.theme1_white;
                break;
            case "yellow"://黄色皮肤
                color = R.color.theme1_yellow;
                break;
            case "orange"://橘色皮肤
                color = R.color.theme1_orange;
                break;
            case "red"://红色皮肤
                color = R.color.theme1_red;
                break;
            case "blue"://蓝色皮肤
                color = R.color.theme1_blue;
                break;
            case "purple"://紫色皮肤
                color = R.color.theme1_purple;
                break;
        }
        return color;
    }

    /**
     * 根据皮肤变化获取
     */
    public static int getColorSkinDrawable() {
        String name = SkinCompatManager.getInstance().getCurSkinName();
        // "white" and any unmatched name both give the base seekbar drawable. For example "blue"
        // gives the blue variant.
        int color = R.drawable.bg_forgotpassword_seekbar;
        switch (name) {
            case "white"://白色皮肤
                color = R.drawable.bg_forgotpassword_seekbar;
                break;
            case "yellow"://黄色皮肤
                color = R.drawable.bg_forgotpassword_seekbar_yellow;
                break;
            case "orange"://橘色皮肤
                color = R.drawable.bg_forgotpassword_seekbar_orange;
                break;
            case "red"://红色皮肤
                color = R.drawable.bg_forgotpassword_seekbar_red;
                break;
            case "blue"://蓝色皮肤
                color = R.drawable.bg_forgotpassword_seekbar_blue;
                break;
            case "purple"://紫色皮肤
                color = R.drawable.bg_forgotpassword_seekbar_purple;
        }
        return color;
    }

    public static String getWebViewHomeUrl(){
        // With host H and id 7, the result is
        // H/weixinpl/common_shop/jiushop/index.php?customer_id=7. The host is used as returned, so
        // a trailing slash on it gives a double slash.
        return  ConfigInfo.get_server_host() + "/weixinpl/common_shop/jiushop/index.php?customer_id=" + ConfigInfo.get_server_id();
    }



}

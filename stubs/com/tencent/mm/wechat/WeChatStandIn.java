/* Stand-in for the WeChat app (not installed here): answers a sign-in request the way WeChat does,
   by starting the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp that the real OpenSDK's
   IWXAPI.handleIntent accepts. */
package com.tencent.mm.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WeChatStandIn {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String CONTENT = "weixin://sendresp";

    /**
     * The user agrees to sign in: builds the reply (errCode 0, a fresh code, the request's state),
     * starts the entry activity with it and returns the Intent started.
     */
    public static Intent authorize(Context context, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = UUID.randomUUID().toString().replace("-", "");
        resp.state = req.state;
        resp.transaction = req.transaction;
        resp.lang = "zh_CN";
        resp.country = "CN";
        Bundle extras = new Bundle();
        resp.toBundle(extras);

        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra("_mmessage_content", CONTENT);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", WECHAT_PACKAGE);
        // The checksum handleIntent compares, made by the OpenSDK's own routine.
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(CONTENT, Build.SDK_INT, WECHAT_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return intent;
    }
}

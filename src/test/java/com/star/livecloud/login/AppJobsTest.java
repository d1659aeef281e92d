package com.star.livecloud.login;

import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.star.livecloud.AppRunner;
import com.star.livecloud.BuildConfig;
import com.star.livecloud.R;
import com.star.livecloud.activity.AudiencePhoneLoginActivityV2;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.ProtocolActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.service.GetuiPushIntentService;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ChatItem;

import java.util.Map;

import backend.AccountActions;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Update, language, agreement, H5 pages, sharing, moderation, push and the audience home. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @After
    public void quietDown() {
        quiet();
    }

    private static SetActivity settings() {
        MainActivity home = anchorHome(unique("anchor"), "secret1");
        click(home, R.id.ll_my_main_activity);
        click(home, R.id.ll_set_my_fragment);
        return AppRunner.follow();
    }

    @Test
    public void j23SettingsChecksForUpdateAndInstallsIt() throws Exception {
        SetActivity set = settings();
        String apk = backend().saveUpload("livecloud.apk", new byte[]{'P', 'K', 3, 4});
        Map<String, Object> version = backend().store.insert("app_versions", new java.util.HashMap<>(Map.of(
                "version", BuildConfig.VERSION_CODE + 1, "version_name", "9.9.9", "version_des", "新功能", "download_url", apk)));
        // The download is a build of this app signed with its key (the installer checks both).
        android.content.pm.Signature key = new android.content.pm.Signature("0a0b0c");
        android.content.pm.PackageManager pm = set.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(set.getPackageName()).signatures = new android.content.pm.Signature[]{key};
        android.content.pm.PackageInfo archive = new android.content.pm.PackageInfo();
        archive.packageName = set.getPackageName();
        archive.signatures = new android.content.pm.Signature[]{key};
        shadowOf(pm).setPackageArchiveInfo(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "download/" + apk.substring(apk.lastIndexOf('/') + 1)).getAbsolutePath(), archive);
        try {
            click(set, R.id.bt_up);
            AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.star.livecloud.dialog.UpdateApkDialog);
            assertEquals("V9.9.9", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
            dialogClick(R.id.tv_confirm_twosimple_dialog);
            Intent install = next();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(set.isFinishing());
        } finally {
            backend().store.delete("app_versions", (Long) version.get("id"));
        }
    }

    @Test
    public void j24AnchorChangesLanguage() {
        SetActivity set = settings();
        click(set, R.id.ll_language_set_activity);
        Activity language = AppRunner.follow();
        clickText(language, "русский язык");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ru", UserDBUtils.getUserDB().getLanguage());
        assertEquals("ru", set.getResources().getConfiguration().locale.getLanguage());
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertTrue("the open screens are redrawn", set.isDestroyed());
    }

    @Test
    public void j25FirstRunAgreementIsAskedOnce() {
        backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent agreement = next();
        assertTrue(agreement.getStringExtra("url").endsWith("/pages/service_protocol"));
        ProtocolActivity protocol = AppRunner.start(agreement);
        click(protocol, R.id.enterBtn);
        AppRunner.returnResult(splash, agreement, protocol);
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(zLoginActivity.class, launch().getClass());
    }

    @Test
    public void j26ProtocolLinkOpensTheH5Page() {
        zLoginActivity login = launch();
        android.widget.TextView link = login.findViewById(R.id.tv_service_protocol);
        ((android.text.Spanned) link.getText()).getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        SimpleWebviewActivity page = AppRunner.follow();
        android.webkit.WebView web = webView(page.getWindow().getDecorView());
        assertEquals(backend().url() + "/pages/service_protocol/language/zh-hans", shadowOf(web).getLastLoadedUrl());
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void j27ShareACourseToWeChat() {
        anchorHome(unique("anchor"), "secret1");
        ShareSDK.clearShares();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionFenxiangActivity.class);
        intent.putExtra("sel_idx", "15").putExtra("title", "课程").putExtra("content", "简介")
                .putExtra("QRCode", backend().url() + "/pages/index").putExtra("from_preview", true);
        ActionFenxiangActivity share = AppRunner.start(intent);
        click(share, R.id.llWechat);
        assertEquals(Wechat.NAME, ShareSDK.getShares().get(0).platform);
        assertEquals("课程", ShareSDK.getShares().get(0).params.getTitle());
        assertTrue(share.isFinishing());
        assertEquals("15", shadowOf(share).getResultIntent().getStringExtra("selIdx"));
    }

    @Test
    public void j28LogoOpensTheAudienceHome() {
        zLoginActivity anchor = launch();
        click(anchor, R.id.loOption);
        AudiencePhoneLoginActivityV2 login = AppRunner.follow();
        click(login, R.id.ivLogo);
        Intent home = next();
        assertEquals(AudienceWebviewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(backend().url() + "/pages/index", home.getStringExtra("url"));
        assertEquals(12, AppBaseUtils.getInstance().loginTypeTemp);
    }

    @Test
    public void j29AnchorMutesAChatMember() {
        String account = unique("anchor");
        MainActivity home = anchorHome(account, "secret1");
        ChatItem item = new ChatItem();
        item.idx = "m77";
        item.uType = "1";
        item.say_status = "0";
        item.delete_status = "1";
        Bundle args = new Bundle();
        args.putSerializable("data", item);
        CommentOperationDialog dialog = CommentOperationDialog.getInstance(args, home.getSupportFragmentManager(), "op");
        idle();
        dialog.getView().findViewById(R.id.bt_bansay).performClick();
        String userId = UserDBUtils.getUserDB().getUserIdx();
        AppRunner.waitFor(() -> !dialog.isAdded());
        assertNotNull(backend().store.findFirst("banned", b -> userId.equals(b.get("user_id")) && "m77".equals(b.get("member_id"))));
    }

    @Test
    public void j30PushIdReachesLoginAndANotificationOpensACourse() {
        Context app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GetuiPushIntentService.class, started).create().startCommand(0, 1);
        String account = unique("anchor");
        anchorHome(account, "secret1");
        assertEquals(PushManager.getInstance().getClientid(app),
                backend().store.findFirst("anchors", a -> account.equals(a.get("account"))).get("cid"));

        Intent push = PushManager.getInstance().deliverPayload(
                "{\"type\":\"notify\",\"notify_detail\":{\"content\":\"课程开始了\",\"res_id\":\"31\"}}".getBytes());
        Robolectric.buildService(GetuiPushIntentService.class, push).create().startCommand(0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1234);
        AppRunner.start(shadowOf(n.contentIntent).getSavedIntent());
        Intent course = next();
        assertEquals("com.star.livecloud.activity.PreviewCorseActivity", course.getComponent().getClassName());
        assertEquals("31", course.getStringExtra("id"));
    }
}

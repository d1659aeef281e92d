/*
 * Covers app-wide jobs outside login: the update check and install, language change, first-run
 * agreement, the protocol web page, WeChat sharing and push. Most tests reach SetActivity through
 * the settings helper, which goes through AnchorJobsTest.mine and so starts from a newly logged-in
 * anchor. The others start a screen directly from an intent built in the test. Tests that insert
 * an app_versions row delete it in finally, so later tests are not offered that update.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.star.livecloud.AppRunner;
import com.star.livecloud.BuildConfig;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.ProtocolActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.UpdateApkDialog;
import com.star.livecloud.service.GetuiPushIntentService;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Update, language, agreement, H5 pages, sharing, moderation and push. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Runs after every test, whether or not it passed, so quiet is always called.
     */
    @After
    public void quietDown() {
        quiet();
    }

    private static SetActivity settings() {
        // Opens settings from the mine tab of a new anchor, and follow returns the activity that
        // the click started.
        click(AnchorJobsTest.mine(unique("anchor")), R.id.ll_set_my_fragment);
        return AppRunner.follow();
    }

    @Test
    public void j23SettingsChecksForUpdateAndInstallsIt() throws Exception {
        SetActivity set = settings();
        // The upload only needs to exist; its returned URL serves as download_url and also gives
        // the file name expected in the download folder.
        String apk = backend().saveUpload("livecloud.apk", new byte[]{'P', 'K', 3, 4});
        // A version code one above the build's own is what makes the check offer an update.
        Map<String, Object> version = backend().store.insert("app_versions", new HashMap<>(Map.of(
                "version", BuildConfig.VERSION_CODE + 1, "version_name", "9.9.9", "version_des", "新功能", "download_url", apk)));
        // The download is a build of this app signed with its key: the installer checks both.
        Signature[] key = {new Signature("0a0b0c")};
        // The installed package and the archive at the expected download path get the same package
        // name and signature. The path is the download folder in external storage plus the last
        // segment of the upload URL.
        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = set.getPackageName();
        archive.signatures = key;
        shadowOf(set.getPackageManager()).setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(),
                "download/" + apk.substring(apk.lastIndexOf('/') + 1)).getAbsolutePath(), archive);
        try {
            click(set, R.id.bt_up);
            // The update dialog appears after a backend round trip, so the test polls for it
            // before reading the version label.
            AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateApkDialog);
            assertEquals("V9.9.9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
            // Confirming must start an ACTION_VIEW intent typed as an Android package archive, and
            // settings must finish.
            dialogClick(R.id.tv_confirm_twosimple_dialog);
            Intent install = next();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(set.isFinishing());
        } finally {
            // Deleting the row in finally removes it even when an assertion above fails.
            backend().store.delete("app_versions", (Long) version.get("id"));
        }
    }

    @Test
    public void j24AnchorChangesLanguage() {
        SetActivity set = settings();
        click(set, R.id.ll_language_set_activity);
        Activity language = AppRunner.follow();
        // Picking the Russian entry opens an AlertDialog whose positive button applies the choice,
        // and idle lets the queued work run.
        clickText(language, "русский язык");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The code ru must reach both the user database and the resource configuration, login type
        // 2 must survive the change, and the settings screen that was already open must be
        // destroyed.
        assertEquals("ru", UserDBUtils.getUserDB().getLanguage());
        assertEquals("ru", set.getResources().getConfiguration().locale.getLanguage());
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertTrue("the open screens are redrawn", set.isDestroyed());
    }

    @Test
    public void j25FirstRunAgreementIsAskedOnce() {
        // Called and its result discarded, so the backend is in place before any screen is built.
        backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On the first launch the splash screen must open the service agreement before anything
        // else.
        Intent agreement = next();
        assertTrue(agreement.getStringExtra("url").endsWith("/pages/service_protocol"));
        ProtocolActivity protocol = AppRunner.start(agreement);
        click(protocol, R.id.enterBtn);
        // Pressing enter and returning ProtocolActivity's result to the splash screen is what lets
        // it move on to login.
        AppRunner.returnResult(splash, agreement, protocol);
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        // A second splash launch goes straight to login, which shows the acceptance was
        // remembered.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void j26ProtocolLinkOpensTheH5Page() {
        zLoginActivity login = launch();
        assertEquals("登录即表示您已同意<用户隐私协议>", text(login, R.id.tv_user_privacy_protocol));
        TextView link = login.findViewById(R.id.tv_service_protocol);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        SimpleWebviewActivity page = AppRunner.follow();
        WebView web = first(page.getWindow().getDecorView(), v -> v instanceof WebView);
        // The WebView is found by walking the decor view, and its loaded URL must carry the
        // zh-hans language suffix after the page path.
        assertEquals(backend().url() + "/pages/service_protocol/language/zh-hans", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j27ShareACourseToWeChat() {
        anchorHome(unique("anchor"), "secret1");
        // Clearing the recorded shares first makes index 0 below refer to the share made by this
        // test.
        ShareSDK.clearShares();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionFenxiangActivity.class);
        // sel_idx "15" goes in and must come back as selIdx on the result intent.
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
    public void j30PushIdReachesLoginAndANotificationOpensACourse() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the push service from the service intent the app has already started and runs one
        // start command with start id 1, before login.
        Robolectric.buildService(GetuiPushIntentService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
        String account = unique("anchor");
        anchorHome(account, "secret1");
        // Login must send the push client id to the backend, where it is stored as cid on the
        // anchor row.
        assertEquals(PushManager.getInstance().getClientid(app), row("anchors", "account", account).get("cid"));

        // deliverPayload wraps a notify payload with res_id 31 into an intent, which the service
        // handles with start id 2.
        Intent push = PushManager.getInstance().deliverPayload(
                "{\"type\":\"notify\",\"notify_detail\":{\"content\":\"课程开始了\",\"res_id\":\"31\"}}".getBytes());
        Robolectric.buildService(GetuiPushIntentService.class, push).create().startCommand(0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by the id 1234, and its saved content intent is replayed to
        // check that it opens the course preview for id "31".
        Notification n = shadowOf(nm).getNotification(1234);
        AppRunner.start(shadowOf(n.contentIntent).getSavedIntent());
        Intent course = next();
        assertEquals("com.star.livecloud.activity.PreviewCorseActivity", course.getComponent().getClassName());
        assertEquals("31", course.getStringExtra("id"));
    }
}

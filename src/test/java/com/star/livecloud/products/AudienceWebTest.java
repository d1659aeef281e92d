package com.star.livecloud.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.ActionSheetShareActivity;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.selrivo.widget.X5WebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

import backend.AccountActions;
import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;

/** The audience H5 site in the app's web view: browsing, sharing a page, switching to anchor, the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AudienceWebTest {

    @After
    public void close() {
        Anchor.destroy();
    }

    /** An audience member as the audience login stores it. */
    static Map<String, Object> member(BackendServer s, String anchorUserId) {
        Map<String, Object> m = s.store.insert("members", Anchor.map("uuid", s.store.token(), "name", "观众",
                "anchor_user_id", anchorUserId == null ? "" : anchorUserId));
        UserBeanDB user = new UserBeanDB();
        user.setUuid((String) m.get("uuid"));
        user.setLoginType(11);
        user.setLanguage("zh-hans");
        UserDBUtils.upData(user);
        return m;
    }

    static AudienceWebviewActivity open(BackendServer s) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AudienceWebviewActivity.class)
                .putExtra("url", s.url() + "/pages/index");
        return Anchor.start(i);
    }

    /** The platform view under the X5 web view: what the page engine drives. */
    static WebView page(Activity a) {
        return (WebView) ((X5WebView) a.findViewById(R.id.webView)).getView();
    }

    static ShadowWebView shadow(Activity a) {
        return shadowOf(page(a));
    }

    /** The page has loaded. */
    static void finished(Activity a) {
        shadow(a).getWebViewClient().onPageStarted(page(a), page(a).getUrl(), null);
        shadow(a).getWebViewClient().onPageFinished(page(a), page(a).getUrl());
    }

    /** The page calls alert(message); the app answers it. */
    static void alert(Activity a, String message) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object r = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, args) -> null);
        JsResult result = (JsResult) JsResult.class.getConstructor(receiver).newInstance(r);
        shadow(a).getWebChromeClient().onJsAlert(page(a), page(a).getUrl(), message, result);
    }

    static Object js(Activity a, String method, Object... args) throws Exception {
        Object bridge = shadow(a).getJavascriptInterface("android");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError(method);
    }

    @Test
    public void j16BrowsesTheSite() throws Exception {
        BackendServer s = AppRunner.backend();
        member(s, null);
        AudienceWebviewActivity web = open(s);
        assertEquals(s.url() + "/pages/index/language/zh-hans", shadow(web).getLastLoadedUrl());
        finished(web);
        assertTrue(shadow(web).getLastLoadedUrl().startsWith("javascript:alert('_webview_is_share_undefined_'"));

        shadow(web).getWebViewClient().onReceivedError(page(web), -2, "net::ERR", s.url() + "/pages/index");
        assertEquals(View.VISIBLE, web.findViewById(R.id.llWebviewError).getVisibility());
        web.findViewById(R.id.llRefresh).performClick();
        assertEquals(1, shadow(web).getReloadInvocations());
        shadow(web).getWebViewClient().onPageStarted(page(web), s.url() + "/pages/index", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.llWebView).getVisibility());

        assertTrue(shadow(web).getWebViewClient().shouldOverrideUrlLoading(page(web), "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", AppRunner.nextStarted().getDataString());

        page(web).loadUrl(s.url() + "/pages/member");
        web.findViewById(R.id.btnBack).performClick();
        assertTrue(shadow(web).getLastLoadedUrl().endsWith("/pages/custom_index"));
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", Anchor.toast());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void j17SharesThePage() throws Exception {
        BackendServer s = AppRunner.backend();
        member(s, null);
        AudienceWebviewActivity web = open(s);
        finished(web);
        alert(web, "_webview_is_share_undefined_false");
        assertEquals(View.INVISIBLE, web.findViewById(R.id.ivIconRight).getVisibility());
        alert(web, "_webview_is_share_undefined_true");
        assertEquals(View.VISIBLE, web.findViewById(R.id.ivIconRight).getVisibility());
        assertTrue(shadow(web).getLastLoadedUrl().contains("_webview_get_share_info_"));
        alert(web, "_webview_get_share_info_{\"share_info\":{\"title\":\"直播课\",\"desc\":\"快来看\",\"share_url\":\""
                + s.url() + "/pages/index\",\"imgUrl\":\"\"}}");

        web.findViewById(R.id.ivIconRight).performClick();
        Intent sheetIntent = AppRunner.nextStarted();
        ActionSheetShareActivity sheet = AppRunner.start(sheetIntent);
        ShareSDK.clearShares();
        sheet.findViewById(R.id.llWechat).performClick();
        AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sheet.isFinishing();
        });
        AppRunner.returnResult(web, sheetIntent, sheet);
        AppRunner.waitFor(() -> "分享成功".equals(Anchor.toast()));
        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals("Wechat", share.platform);
        assertEquals("直播课", share.params.getTitle());
        assertEquals(s.url() + "/pages/index", share.params.getUrl());
    }

    @Test
    public void j18SwitchesToTheAnchorAccount() throws Exception {
        BackendServer s = AppRunner.backend();
        Map<String, Object> anchor = AccountActions.addAnchor(s.store, "f-j18-" + System.nanoTime(), "pw");
        member(s, null);
        AudienceWebviewActivity notYet = open(s);
        notYet.findViewById(R.id.iv_touser_home_fragment).performClick();
        AppRunner.waitFor(() -> shadow(notYet).getLastLoadedUrl().endsWith("/pages/master_protocol"));

        member(s, (String) anchor.get("user_id"));
        AudienceWebviewActivity web = open(s);
        web.findViewById(R.id.iv_touser_home_fragment).performClick();
        Intent main = AppRunner.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(anchor.get("user_id"), UserDBUtils.getUserDB().getUserIdx());
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertTrue(web.isFinishing());
    }

    @Test
    public void j19ThePageCallsTheApp() throws Exception {
        BackendServer s = AppRunner.backend();
        member(s, null);
        AudienceWebviewActivity web = open(s);
        Activity app = web;
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, js(web, "getVersionName"));
        js(web, "change_lang", "en");
        assertEquals("en", UserDBUtils.getUserDB().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        js(web, "login_out");
        Intent login = AppRunner.nextStarted();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivityV2") || login.getComponent().getClassName().endsWith("zLoginActivity"));
        assertEquals(null, UserDBUtils.getUserDB().getUuid());
        assertTrue(web.isFinishing());
    }
}

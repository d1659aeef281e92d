/*
 * Robolectric tests that drive the anchor's short-video screens and the audience web view against
 * the local backend from AppRunner.backend(), asserting on both the shown views and the backend's
 * store rows. Anchor tests log in with a prefix of their own, seed videos, products and comments
 * straight into the store, start activities, tap views and wait until the list or text reflects
 * the change. The web tests save a local audience user with member(), open the page with open(),
 * then play the page engine's part by calling the web view's client callbacks and its script
 * bridge directly. close() runs after every test so activities from one test do not carry into the
 * next.
 */
package com.star.livecloud.products;

import static com.star.livecloud.AppRunner.popup;
import static backend.Store.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.ActionSheetShareActivity;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.activity.ShortVideoPlayActivity;
import com.star.livecloud.activity.ShortVideoPublishActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.fragment.ShortVideoFragment;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivityNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.selrivo.widget.X5WebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

import backend.AccountActions;
import backend.BackendServer;
import backend.ProductActions;
import cn.sharesdk.framework.ShareSDK;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * The anchor's short videos (list, filters, shelf, sharing, playing, editing, recording) and the
 * audience H5 site in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndWebTest {

    /** The home screen switched to the short-video tab; its list once it holds n rows. */
    static RecyclerView videos(MainActivity main, int n) {
        // Clicking the tab adds the fragment asynchronously, so the wait must come before the
        // fragment lookup; looking it up at once can return null.
        main.findViewById(R.id.ll_short_video).performClick();
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG) != null);
        View root = main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG).getView();
        // n goes straight to Anchor.rows; tests pass 0 when they expect the tab to stay empty.
        return Anchor.rows(main, root, n);
    }

    static int count(RecyclerView list) {
        // Counts the adapter's data items rather than laid-out child views, so the result holds
        // even for rows not yet bound; the cast assumes the list's adapter is a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @After
    public void close() {
        // Tears down what Anchor started, so a test that fails midway still leaves no activity
        // behind for the next test.
        Anchor.destroy();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void sleep(int ms) {
        try {
            // A real sleep that blocks the calling thread; the closing-player test uses it inside
            // an OkHttp interceptor to hold back one request.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure instead of being swallowed, so a cut-short delay
            // cannot pass silently.
            throw new AssertionError(e);
        }
    }

    static void idleFor(int ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, with no real
        // waiting; idleFor(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The player opened from the list row's "播放", with its counts shown. */
    static ShortVideoPlayActivity play(Anchor a, String comments) throws Exception {
        MainActivity main = Anchor.start(a.main);
        Anchor.tapText(videos(main, 1), "播放");
        // The player is started by the row tap, so it is taken from the next started intent rather
        // than built here.
        ShortVideoPlayActivity play = Anchor.start(AppRunner.nextStarted());
        // The comment count reaching the expected text, for example "1" after one seeded comment,
        // is what marks the player's data as loaded.
        AppRunner.waitFor(() -> comments.equals(text(play, R.id.tvCommentCount)));
        return play;
    }

    @Test
    public void j10ListsOwnVideosAndFiltersThem() throws Exception {
        Anchor a = Anchor.login("f-j10-");
        a.video("公开已发布");
        // The tests rely on a.video returning the live stored row: fields put here change what the
        // backend serves, and later assertions read back fields the app changed.
        Map<String, Object> draft = a.video("私密草稿");
        draft.put("sv_status", 0);
        draft.put("open_onoff", "0");
        MainActivity main = Anchor.start(a.main);
        RecyclerView list = videos(main, 2);
        // The draft, created second, is expected at index 0, so the list shows newer videos first.
        assertEquals("私密草稿", Anchor.text(list, 0, R.id.tv_title));
        assertEquals("草稿", Anchor.text(list, 0, R.id.tvStatus));
        assertEquals("已发布", Anchor.text(list, 1, R.id.tvStatus));

        // The filter popup fills in asynchronously; waiting for the "教育" option ensures its
        // choices exist before they are tapped.
        main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG).getView().findViewById(R.id.loOption).performClick();
        AppRunner.waitFor(() -> popup() != null && Anchor.find(popup(), "教育") != null);
        Anchor.tapText(popup(), "已发布");
        Anchor.tapText(popup(), "公开");
        popup().findViewById(R.id.tv_finish).performClick();
        // Choosing status "已发布" plus "公开" and finishing reloads the list, leaving only the public
        // published video out of the two.
        AppRunner.waitFor(() -> count(list) == 1);
        assertEquals("公开已发布", Anchor.text(Anchor.rows(main, list, 1), 0, R.id.tv_title));
    }

    @Test
    public void withShortVideoOffTheTabShowsTheHint() throws Exception {
        // A global backend setting; the finally block removes it so later tests see the default
        // again.
        AppRunner.backend().store.settings.put("sv_onoff", 0);
        try {
            MainActivity main = Anchor.start(Anchor.login("f-off-").main);
            // n is 0 because with the feature off no rows are expected.
            videos(main, 0);
            View list = main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG).getView();
            assertEquals(View.VISIBLE, list.findViewById(R.id.emptyHintLayout).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.swipeRefreshLayout).getVisibility());
        } finally {
            AppRunner.backend().store.settings.remove("sv_onoff");
        }
    }

    @Test
    public void j11TakesAVideoOffTheShelfPutsItBackAndDeletesIt() throws Exception {
        Anchor a = Anchor.login("f-j11-");
        Map<String, Object> v = a.video("上下架");
        MainActivity main = Anchor.start(a.main);
        RecyclerView list = videos(main, 1);

        Anchor.tapText(list, "下架");
        // Each of the three actions asks for confirmation through a two-button dialog, and the app
        // only acts once this confirm view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> "下架".equals(Anchor.text(list, 0, R.id.tvStatus)));
        // Taking the video off the shelf is stored as status 6 in the video's row.
        assertEquals(6, v.get("sv_status"));
        Anchor.tapText(list, "发布");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> "已发布".equals(Anchor.text(list, 0, R.id.tvStatus)));
        Anchor.tapText(list, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> count(list) == 0);
        AppRunner.waitToast("删除成功");
        // Deleting removes the row from the backend store, not just from the list.
        assertEquals(null, a.st.get("videos", (Long) v.get("id")));
    }

    @Test
    public void j12SharesAVideoFromTheList() throws Exception {
        Anchor a = Anchor.login("f-j12-");
        Map<String, Object> v = a.video("分享我");
        MainActivity main = Anchor.start(a.main);
        Anchor.tapText(videos(main, 1), "分享");
        Intent share = AppRunner.nextStarted();
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        ActionFenxiangActivity sheet = AppRunner.start(share);
        // Empties the recorded shares before the click, so get(0) below is the share this click
        // made.
        cn.sharesdk.framework.ShareSDK.clearShares();
        sheet.findViewById(R.id.llWechat).performClick();
        AppRunner.waitFor(sheet::isFinishing);
        cn.sharesdk.framework.ShareSDK.Share s = cn.sharesdk.framework.ShareSDK.getShares().get(0);
        assertEquals("Wechat", s.platform);
        assertEquals("分享我", s.params.getTitle());
        // The video is shared with its qrcode_url as the link.
        assertEquals(v.get("qrcode_url"), s.params.getUrl());
    }

    @Test
    public void j13PlaysAVideoWithItsProductsCommentsAndQrCode() throws Exception {
        Anchor a = Anchor.login("f-j13-");
        Map<String, Object> v = a.video("播放我");
        Map<String, Object> p = ProductActions.addProduct(a.st, a.userId, "淘宝", "围巾", "39", "59", "", "https://s.example/w");
        // maibei_ids holds the product id as a string; with one id, the related count below reads
        // "1".
        v.put("maibei_ids", String.valueOf(p.get("id")));
        ProductActions.addComment(a.st, (Long) v.get("id"), "观众甲", "", "真好看");
        ShortVideoPlayActivity play = play(a, "1");
        assertEquals("3", text(play, R.id.tvThumbUpCount));
        AppRunner.waitFor(() -> "1".equals(text(play, R.id.tvRelateCount)));
        assertEquals(View.VISIBLE, play.findViewById(R.id.llRelateRoot).getVisibility());
        // The product's 39 price is shown with a ¥ prefix.
        AppRunner.waitFor(() -> "¥39".equals(text(play, R.id.tvRelatePrice)));

        // The comment list opens as a popup, which is read through popup().
        play.findViewById(R.id.ivComment).performClick();
        View comments = popup();
        assertEquals("有1条评论", ((TextView) comments.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("真好看", Anchor.text(Anchor.rows(play, comments, 1), 0, R.id.tvContent));

        play.findViewById(R.id.ivShare).performClick();
        Intent share = AppRunner.nextStarted();
        ActionFenxiangActivity sheet = AppRunner.start(share);
        sheet.findViewById(R.id.llShareQrCode).performClick();
        // The QR panel only appears once the sheet's result is handed back to the player.
        AppRunner.returnResult(play, share, sheet);
        assertEquals(View.VISIBLE, play.findViewById(R.id.llQrCode).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) play.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap());
        // Back first hides the QR panel instead of leaving the player.
        play.onBackPressed();
        assertEquals(View.GONE, play.findViewById(R.id.llQrCode).getVisibility());
        play.findViewById(R.id.ivClose).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void closingThePlayerBeforeItsProductsArriveIsSafe() throws Exception {
        Anchor a = Anchor.login("f-close-");
        a.video("马上关");
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Wraps the shared OkGo client so that any form request with the value
        // get_shortvideo_product, in any field, is held for 500 ms before being sent.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            for (int i = 0; form != null && i < form.size(); i++) {
                if ("get_shortvideo_product".equals(form.value(i))) sleep(500);
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            // Opens the player and destroys it at once, while the delayed product request is still
            // pending.
            play(a, "0");
            Anchor.destroy();
            long t0 = System.currentTimeMillis();
            // Waits well past the 500 ms delay so the late response arrives after the player is
            // gone; the test passes only if nothing throws meanwhile.
            AppRunner.waitFor(() -> System.currentTimeMillis() - t0 > 1500);
        } finally {
            // The OkGo instance is shared, so the original client must be restored even if the
            // test fails.
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    @Test
    public void j14EditsAVideo() throws Exception {
        Anchor a = Anchor.login("f-j14-");
        Map<String, Object> v = a.video("旧标题");
        MainActivity main = Anchor.start(a.main);
        RecyclerView list = videos(main, 1);
        Anchor.tapText(list, "编辑");
        Intent edit = AppRunner.nextStarted();
        ShortVideoPublishActivity form = Anchor.start(edit);
        EditText title = form.findViewById(R.id.etTitle);
        // The form fills in from the server; editing before that would be overwritten.
        AppRunner.waitFor(() -> "旧标题".equals(title.getText().toString()));
        title.setText("新标题");
        AppRunner.waitFor(() -> Anchor.find(form.findViewById(R.id.recycler_view), "美食") != null);
        Anchor.tapText(form.findViewById(R.id.recycler_view), "美食");
        // Flipping the privacy switch makes the saved video private, read back below as open_onoff
        // "0".
        form.findViewById(R.id.ivPrivacySettingSwitch).performClick();
        form.findViewById(R.id.tvSave).performClick();
        AppRunner.waitFor(form::isFinishing);
        assertEquals("新标题", v.get("title"));
        assertEquals("美食", v.get("type_name"));
        assertEquals("0", v.get("open_onoff"));
        // Handing the form's result back to the home screen makes the list reload and show the new
        // title.
        AppRunner.returnResult(main, edit, form);
        AppRunner.waitFor(() -> "新标题".equals(Anchor.text(list, 0, R.id.tv_title)));
    }

    @Test
    public void j15RecordsAndPublishesAVideo() throws Exception {
        Anchor a = Anchor.login("f-j15-");
        MainActivity main = Anchor.start(a.main);
        RecyclerView list = videos(main, 0);
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        // The button on the home screen opens a popup, and its video-take entry starts the
        // recorder.
        popup().findViewById(R.id.ll_video_take).performClick();
        Intent rec = AppRunner.nextStarted();
        assertEquals(TCVideoRecordActivityNew.class.getName(), rec.getComponent().getClassName());
        TCVideoRecordActivityNew recorder = AppRunner.start(rec);
        View record = recorder.findViewById(R.id.record_button);
        // Each start and stop pair spans 3000 ms of looper time, so two segments add up to 6.0
        // seconds.
        record.performClick();
        idleFor(3000);
        record.performClick();
        record.performClick();
        idleFor(3000);
        record.performClick();
        assertEquals("6.0秒", text(recorder, R.id.record_progress_time));

        View deleteLast = recorder.findViewById(R.id.iv_delete_last_part);
        deleteLast.performClick();
        // Cancelling the first delete dialog keeps both segments; only the confirmed second dialog
        // removes the last one.
        ShadowDialog.getLatestDialog().cancel();
        idleFor(0);
        deleteLast.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Deleting the last 3-second segment of two leaves 3.0 seconds.
        assertEquals("3.0秒", text(recorder, R.id.record_progress_time));
        record.performClick();
        idleFor(3000);
        record.performClick();
        // Records one more segment before "完成", so there is footage to publish.
        Anchor.tapText(recorder.getWindow().getDecorView(), "完成");
        AppRunner.returnResult(main, rec, recorder);

        Intent publish = AppRunner.nextStarted();
        // The recorder's result makes the home screen start the publish form with isPublish set.
        assertTrue(publish.getBooleanExtra("isPublish", false));
        ShortVideoPublishActivity form = Anchor.start(publish);
        ((EditText) form.findViewById(R.id.etTitle)).setText("新录的");
        AppRunner.waitFor(() -> Anchor.find(form.findViewById(R.id.recycler_view), "教育") != null);
        Anchor.tapText(form.findViewById(R.id.recycler_view), "教育");
        form.findViewById(R.id.tvSave).performClick();
        // Saving needs work posted to the main looper, so the looper is advanced inside the check;
        // without it the form never finishes.
        AppRunner.waitFor(() -> {
            idleFor(200);
            return form.isFinishing();
        });
        // The new video is found by its title, since its id is not known here.
        Map<String, Object> v = a.st.findFirst("videos", x -> "新录的".equals(x.get("title")));
        assertEquals(a.userId, v.get("own_id"));
        assertEquals("教育", v.get("type_name"));
        assertTrue(String.valueOf(v.get("video_url")).endsWith(".mp4"));
        AppRunner.waitFor(() -> "新录的".equals(Anchor.text(list, 0, R.id.tv_title)));
    }

    @Test
    public void j3LinksProductsToAVideo() throws Exception {
        Anchor a = Anchor.login("f-j3-");
        Map<String, Object> v = a.video("带货");
        Map<String, Object> p = ProductActions.addProduct(a.st, a.userId, "京东", "耳机", "99", "199", "", "https://shop.example/2");
        MainActivity main = Anchor.start(a.main);
        Anchor.tapText(videos(main, 1), "宝贝");
        SelectProductsActivityV2 picker = AppRunner.follow();
        RecyclerView products = ProductPickersTest.tab(picker, 1, 1);
        // Tapping the first product's choose area links it to the video; the picker's counter then
        // reads "已关联1".
        Anchor.tap(products, 0, R.id.chooseLayout);
        AppRunner.waitFor(() -> ProductPickersTest.linked(picker).equals("已关联1"));
        // The link is stored on the video as the product id in string form.
        assertEquals(String.valueOf(p.get("id")), v.get("maibei_ids"));
    }

    /** An audience member as the audience login stores it. */
    static Map<String, Object> member(BackendServer s, String anchorUserId) {
        // A null anchorUserId is stored as an empty string.
        Map<String, Object> m = s.store.insert("members", map("uuid", s.store.token(), "name", "观众",
                "anchor_user_id", anchorUserId == null ? "" : anchorUserId));
        UserBeanDB user = new UserBeanDB();
        user.setUuid((String) m.get("uuid"));
        // The user saved locally with login type 11 and language zh-hans is what makes the web
        // view open as this audience member.
        user.setLoginType(11);
        user.setLanguage("zh-hans");
        // Each call overwrites the saved local user, so the last member() call decides who opens
        // the page.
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
        // Robolectric's shadows apply to the platform WebView, so the test reaches it through the
        // X5 view's getView().
        return (WebView) ((X5WebView) a.findViewById(R.id.webView)).getView();
    }

    static ShadowWebView shadow(Activity a) {
        return shadowOf(page(a));
    }

    /** The page has loaded. */
    static void finished(Activity a) {
        // No page really loads here, so both callbacks are called by hand, started before
        // finished, as a real load would.
        shadow(a).getWebViewClient().onPageStarted(page(a), page(a).getUrl(), null);
        shadow(a).getWebViewClient().onPageFinished(page(a), page(a).getUrl());
    }

    /** The page calls alert(message); the app answers it. */
    static void alert(Activity a, String message) throws Exception {
        // JsResult's constructor takes the nested ResultReceiver interface; a dynamic proxy whose
        // every method returns null lets the test build a JsResult whose answer goes nowhere.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object r = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, args) -> null);
        JsResult result = (JsResult) JsResult.class.getConstructor(receiver).newInstance(r);
        // The app reads the alert text as a message from the page, choosing what to do by its
        // prefix.
        shadow(a).getWebChromeClient().onJsAlert(page(a), page(a).getUrl(), message, result);
    }

    static Object js(Activity a, String method, Object... args) throws Exception {
        // The bridge is the object the app registered under the script name "android".
        Object bridge = shadow(a).getJavascriptInterface("android");
        // Takes the first public method with a matching name and ignores parameter types, so args
        // must fit that method; a missing name fails with the name as message.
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
        // The app appends /language/ and the saved user's language, zh-hans here, to the url it
        // was given.
        assertEquals(s.url() + "/pages/index/language/zh-hans", shadow(web).getLastLoadedUrl());
        finished(web);
        // Once the page finishes, the app asks it through a javascript: alert whether the page can
        // be shared.
        assertTrue(shadow(web).getLastLoadedUrl().startsWith("javascript:alert('_webview_is_share_undefined_'"));

        // A load error with code -2 swaps in the error layout; refresh reloads once, and a new
        // page start brings the web layout back.
        shadow(web).getWebViewClient().onReceivedError(page(web), -2, "net::ERR", s.url() + "/pages/index");
        assertEquals(View.VISIBLE, web.findViewById(R.id.llWebviewError).getVisibility());
        web.findViewById(R.id.llRefresh).performClick();
        assertEquals(1, shadow(web).getReloadInvocations());
        shadow(web).getWebViewClient().onPageStarted(page(web), s.url() + "/pages/index", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.llWebView).getVisibility());

        // An alipays: link is not loaded in the page but opened as an intent carrying the same
        // uri.
        assertTrue(shadow(web).getWebViewClient().shouldOverrideUrlLoading(page(web), "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", AppRunner.nextStarted().getDataString());

        page(web).loadUrl(s.url() + "/pages/member");
        // From /pages/member the on-screen back button loads /pages/custom_index rather than
        // closing.
        web.findViewById(R.id.btnBack).performClick();
        assertTrue(shadow(web).getLastLoadedUrl().endsWith("/pages/custom_index"));
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first hardware back only shows a toast; the second, checked below, finishes the
        // activity.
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
        // A share flag of false hides the share icon's parent, and true shows it.
        alert(web, "_webview_is_share_undefined_false");
        assertEquals(View.INVISIBLE, ((View) web.findViewById(R.id.ivIconRight).getParent()).getVisibility());
        alert(web, "_webview_is_share_undefined_true");
        assertEquals(View.VISIBLE, ((View) web.findViewById(R.id.ivIconRight).getParent()).getVisibility());
        // A true flag also makes the app query the page for its share info.
        assertTrue(shadow(web).getLastLoadedUrl().contains("_webview_get_share_info_"));
        // The reply carries the title, description, link and empty image the share uses below.
        alert(web, "_webview_get_share_info_{\"share_info\":{\"title\":\"直播课\",\"desc\":\"快来看\",\"share_url\":\""
                + s.url() + "/pages/index\",\"imgUrl\":\"\"}}");

        web.findViewById(R.id.ivIconRight).performClick();
        Intent sheetIntent = AppRunner.nextStarted();
        ActionSheetShareActivity sheet = AppRunner.start(sheetIntent);
        ShareSDK.clearShares();
        sheet.findViewById(R.id.llWechat).performClick();
        // The sheet finishes through looper work, so the looper is advanced in 100 ms steps while
        // waiting.
        AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return sheet.isFinishing();
        });
        // The "分享成功" toast only shows after the sheet's result is handed back to the web activity.
        AppRunner.returnResult(web, sheetIntent, sheet);
        AppRunner.waitToast("分享成功");
        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals("Wechat", share.platform);
        assertEquals("直播课", share.params.getTitle());
        assertEquals(s.url() + "/pages/index", share.params.getUrl());
    }

    @Test
    public void j18SwitchesToTheAnchorAccount() throws Exception {
        BackendServer s = AppRunner.backend();
        // The timestamp keeps the anchor's account name unique between runs.
        Map<String, Object> anchor = AccountActions.addAnchor(s.store, "f-j18-" + System.nanoTime(), "pw");
        member(s, null);
        AudienceWebviewActivity notYet = open(s);
        notYet.findViewById(R.id.iv_touser_home_fragment).performClick();
        // A member with no linked anchor is sent to /pages/master_protocol rather than switched.
        AppRunner.waitFor(() -> shadow(notYet).getLastLoadedUrl().endsWith("/pages/master_protocol"));

        // Saving a member linked to the anchor makes the same tap switch accounts instead.
        member(s, (String) anchor.get("user_id"));
        AudienceWebviewActivity web = open(s);
        web.findViewById(R.id.iv_touser_home_fragment).performClick();
        Intent main = AppRunner.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(anchor.get("user_id"), UserDBUtils.getUserDB().getUserIdx());
        // After the switch the local user holds the anchor's user id and login type 2, and the web
        // activity finishes.
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertTrue(web.isFinishing());
    }

    @Test
    public void j19ThePageCallsTheApp() throws Exception {
        BackendServer s = AppRunner.backend();
        member(s, null);
        AudienceWebviewActivity web = open(s);
        // getVersionName returns the app package's versionName.
        assertEquals(web.getPackageManager().getPackageInfo(web.getPackageName(), 0).versionName, js(web, "getVersionName"));
        // change_lang updates both the saved user's language and the resources' locale.
        js(web, "change_lang", "en");
        assertEquals("en", UserDBUtils.getUserDB().getLanguage());
        assertEquals("en", web.getResources().getConfiguration().locale.getLanguage());
        // login_out clears the saved uuid, starts the login screen under either of two accepted
        // class names, and finishes the web activity.
        js(web, "login_out");
        Intent login = AppRunner.nextStarted();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivityV2") || login.getComponent().getClassName().endsWith("zLoginActivity"));
        assertEquals(null, UserDBUtils.getUserDB().getUuid());
        assertTrue(web.isFinishing());
    }
}

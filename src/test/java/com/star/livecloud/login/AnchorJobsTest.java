/*
 * Drives the anchor's side of the app under Robolectric. Each test seeds an anchor in the backend
 * store, walks the screens by clicking views and following the intents they start, then checks the
 * local user database, the backend row, or both. The static mine helper is also used by
 * AppJobsTest and PictureJobsTest to reach the profile and settings screens. Each test builds its
 * own account name through unique, and quiet runs after every test.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.launch;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.MyEditingActivity;
import com.star.livecloud.activity.SelectServerActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.selrivo.base.MyUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.AccountActions;

/** The anchor's jobs: log in, pick a server, the home shell, profile, settings, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AnchorJobsTest {

    /**
     * JUnit runs this after every test, including one whose assertion threw, so quiet is reached
     * either way.
     */
    @After
    public void quietDown() {
        quiet();
    }

    /** The "mine" tab of a logged-in anchor's home. */
    static MainActivity mine(String account) {
        // An anchor is added only when the store has no row for the account, so a test that seeded
        // the account with extra fields (j15 sets focus_num) keeps its row. Such a row must use
        // the password secret1, because the login below always does.
        if (row("anchors", "account", account) == null) AccountActions.addAnchor(backend().store, account, "secret1");
        MainActivity home = anchorLogin(account, "secret1");
        click(home, R.id.ll_my_main_activity);
        // Waiting until the mine fragment shows the account name is how callers know the profile
        // has loaded before they read other fields or click further.
        AppRunner.waitFor(() -> account.equals(text(home, R.id.tv_name_my_fragment)));
        return home;
    }

    @Test
    public void j6AnchorLogsInWithAccountAndPassword() {
        String account = unique("anchor");
        // The returned row carries the user_id the backend assigned, which is compared below with
        // the id stored locally after login.
        Map<String, Object> row = AccountActions.addAnchor(backend().store, account, "secret1");
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "secret1");
        click(login, R.id.btnLogin);
        // With a single server the anchor goes straight to MainActivity; j7 shows that several
        // servers stop at the picker instead.
        assertEquals(MainActivity.class, AppRunner.follow().getClass());
        // The anchor path stores login type 2, while the audience tests expect 11 or 12.
        assertEquals(2, UserDBUtils.getUserDB().getLoginType());
        assertEquals(row.get("user_id"), UserDBUtils.getUserDB().getUserIdx());
        assertTrue(login.isFinishing());
    }

    @Test
    public void j7AnchorPicksOneOfSeveralServers() {
        String account = unique("anchor");
        // The trailing arguments give this anchor two server ids, 1 and 2, which makes login open
        // SelectServerActivity instead of home.
        AccountActions.addAnchor(backend().store, account, "secret1", "1", "2");
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "secret1");
        click(login, R.id.btnLogin);
        SelectServerActivity select = AppRunner.follow();
        clickText(select, "服务器2");
        // Tapping a server only opens a confirm dialog, and the choice takes effect after its ok
        // button is pressed.
        waitDialog();
        dialogClick(R.id.btn_confirm_ok);
        assertEquals(MainActivity.class, AppRunner.follow().getClass());
        // The stored server id is the string 2, matching the second id passed to addAnchor.
        assertEquals("2", UserDBUtils.getUserDB().getServerId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void j20HomeShellTabsAndCreateMenu() {
        MainActivity home = anchorHome(unique("anchor"), "secret1");
        click(home, R.id.ll_my_main_activity);
        assertTrue(home.findViewById(R.id.tv_name_my_fragment).isShown());
        // The create menu is added as a window through the window manager rather than as an
        // activity, so the test takes the newest view from the window manager shadow and clicks
        // the video-live entry inside it.
        click(home, R.id.iv_newlive_main_activity);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.ll_video_live).performClick();
        Intent create = next();
        assertEquals("com.star.livecloud.activity.RoomCreateActivityV2", create.getComponent().getClassName());
        // The video-live entry must pass live_type "1" to the room creation screen.
        assertEquals("1", create.getStringExtra("live_type"));
    }

    @Test
    public void j21WatermarkSettingsSync() throws Exception {
        String account = unique("anchor");
        Map<String, Object> row = AccountActions.addAnchor(backend().store, account, "secret1");
        // The returned row is edited before login, so the login below sees is_anchor_open 1,
        // watermark_location 3 and the uploaded image path.
        row.put("is_anchor_open", 1);
        row.put("watermark_location", 3);
        row.put("watermark_img", backend().saveUpload("mark.png", java.nio.file.Files.readAllBytes(photo().toPath())));
        anchorLogin(account, "secret1");
        // The watermark image is saved after login completes, so the test polls for a local path
        // before reading any watermark setting.
        AppRunner.waitFor(() -> WatermarkSettingDBUtils.getPersonal().getWatermark_local_path() != null);
        // The backend's is_anchor_open of 1 is stored locally as 2, while watermark_location 3
        // passes through unchanged.
        assertEquals(2, WatermarkSettingDBUtils.getPersonal().getIs_anchor_open());
        assertEquals(3, WatermarkSettingDBUtils.getPersonal().getWatermark_location());
        // The path must name an existing file, which shows the image bytes were written to disk
        // and not only recorded.
        assertTrue(new File(WatermarkSettingDBUtils.getPersonal().getWatermark_local_path()).isFile());
    }

    @Test
    public void j15PersonalCentreShowsProfileAndOpensFans() {
        String account = unique("anchor");
        // focus_num is seeded as the string "42" and must appear as the fans count; mine keeps
        // this row because the account already exists.
        AccountActions.addAnchor(backend().store, account, "secret1").put("focus_num", "42");
        MainActivity home = mine(account);
        assertEquals("42", text(home, R.id.tv_fans_my_fragment));
        click(home, R.id.ll_fans_my_fragment);
        Intent fans = next();
        assertEquals(SimpleWebviewActivity.class.getName(), fans.getComponent().getClassName());
        // The fans page URL must end with the anchor's user_id, read back from the store because
        // addAnchor's return value was not kept.
        assertTrue(fans.getStringExtra("url").endsWith("/pages/fans/" + row("anchors", "account", account).get("user_id")));
    }

    @Test
    public void j16AnchorEditsNickname() {
        String account = unique("anchor");
        click(mine(account), R.id.bt_user_edit);
        MyEditingActivity edit = AppRunner.follow();
        click(edit, R.id.bt_name);
        // The nickname screen is started for a result: next captures its intent, start runs it,
        // and returnResult later hands the finished screen's result back to the editor so that
        // tv_name refreshes.
        Intent nameIntent = next();
        Activity name = AppRunner.start(nameIntent);
        type(name, R.id.et_content, "新昵称");
        // titleRight presses the title bar's right-hand action, which has to save and finish the
        // screen before the wait below returns.
        titleRight(name);
        AppRunner.waitFor(name::isFinishing);
        AppRunner.returnResult(edit, nameIntent, name);
        assertEquals("新昵称", row("anchors", "account", account).get("name"));
        assertEquals("新昵称", text(edit, R.id.tv_name));
    }

    @Test
    public void j17AnchorSetsSexAndBirthday() {
        String account = unique("anchor");
        click(mine(account), R.id.bt_user_edit);
        MyEditingActivity edit = AppRunner.follow();
        click(edit, R.id.bt_sex);
        // The sex options appear in a dialog, and the test then polls the backend until sex
        // becomes "2" for the option clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        AppRunner.waitFor(() -> "2".equals(row("anchors", "account", account).get("sex")));
        click(edit, R.id.bt_birthday);
        // Finishing the birthday picker without changing it keeps the current date, so the
        // expected value is today formatted as yyyy-MM-dd.
        dialogClick(R.id.tv_finish);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppRunner.waitFor(() -> today.equals(row("anchors", "account", account).get("birthday")));
        assertEquals(today, text(edit, R.id.tv_birthday));
    }

    @Test
    public void j22SettingsProtocolFlowSwitchAndVersion() {
        click(mine(unique("anchor")), R.id.ll_set_my_fragment);
        SetActivity set = AppRunner.follow();
        // Only the leading V is checked, so the test does not depend on the build's version name.
        assertTrue(text(set, R.id.tv_version_set_activity).startsWith("V"));
        click(set, R.id.ivIntroductionPageSwitch);
        // The introduction-page switch writes the preference read through MyUtil.WANGSU, and after
        // this one click it must read false.
        assertFalse(MyUtil.getBooleanPreferencesW(set, MyUtil.WANGSU));
        click(set, R.id.protocolLayout);
        assertTrue(next().getStringExtra("url").endsWith("/pages/service_protocol"));
    }

    @Test
    public void j13AnchorChangesPasswordAndLogsInAgain() {
        String account = unique("anchor");
        click(mine(account), R.id.ll_set_my_fragment);
        SetActivity set = AppRunner.follow();
        click(set, R.id.ll_resetpassword_set_activity);
        // The reset screen is started for a result, and returnResult is what lets SetActivity
        // react to the change by sending the user to login.
        Intent resetIntent = next();
        Activity reset = AppRunner.start(resetIntent);
        type(reset, R.id.et_nowpassword_reset_activity, "secret1");
        type(reset, R.id.et_newpassword_reset_activity, "secret2");
        type(reset, R.id.et_confirmnewpassword_reset_activity, "secret2");
        click(reset, R.id.tv_finish_reset_activity);
        AppRunner.waitFor(reset::isFinishing);
        AppRunner.returnResult(set, resetIntent, reset);
        // A password change must open login, store secret2 in the backend row and clear the local
        // user id.
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("secret2", row("anchors", "account", account).get("password"));
        assertNull(UserDBUtils.getUserDB().getUserIdx());
    }

    @Test
    public void j14AnchorLogsOut() {
        String account = unique("anchor");
        MainActivity home = mine(account);
        // Logout must open login, clear the local user id, null the backend's oauthToken for the
        // account and finish home.
        click(home, R.id.llLogout);
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
        assertNull(row("anchors", "account", account).get("oauthToken"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void j31ExpiredSessionForcesLoginAgain() {
        String account = unique("anchor");
        MainActivity home = anchorHome(account, "secret1");
        // Replacing the row's user_id means the stored session no longer matches the anchor, so
        // the request made by opening the mine tab is refused.
        row("anchors", "account", account).put("user_id", "gone");
        click(home, R.id.ll_my_main_activity);
        // The alert appears asynchronously, so the test polls until one exists before reading its
        // message.
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("身份认证已失效，请重新登录", shadowOf(alert).getMessage().toString());
        // Only the positive button sends the user on to login, and the assertions that follow
        // depend on this click.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
        assertTrue(home.isFinishing());
    }
}

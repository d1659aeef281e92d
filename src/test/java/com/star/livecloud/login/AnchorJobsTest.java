package com.star.livecloud.login;

import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.MyEditingActivity;
import com.star.livecloud.activity.ResetPasswordActivity;
import com.star.livecloud.activity.SelectServerActivity;
import com.star.livecloud.activity.SetActivity;
import com.star.livecloud.bean.UserBeanDB;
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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.AccountActions;

/** The anchor's jobs: log in, pick a server, the home shell, profile, settings, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AnchorJobsTest {

    private static Map<String, Object> anchor(String account) {
        return backend().store.findFirst("anchors", a -> account.equals(a.get("account")));
    }

    @After
    public void quietDown() {
        quiet();
    }

    /** The "mine" tab of the anchor's home, for a new anchor. */
    private static MainActivity mine(String account) {
        AccountActions.addAnchor(backend().store, account, "secret1");
        return mineOf(account);
    }

    private static MainActivity mineOf(String account) {
        MainActivity home = anchorLogin(account, "secret1");
        click(home, R.id.ll_my_main_activity);
        AppRunner.waitFor(() -> account.equals(text(home, R.id.tv_name_my_fragment)));
        return home;
    }

    @Test
    public void j6AnchorLogsInWithAccountAndPassword() {
        String account = unique("anchor");
        Map<String, Object> row = AccountActions.addAnchor(backend().store, account, "secret1");
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "secret1");
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class, AppRunner.follow().getClass());
        UserBeanDB user = UserDBUtils.getUserDB();
        assertEquals(2, user.getLoginType());
        assertEquals(row.get("user_id"), user.getUserIdx());
        assertTrue(login.isFinishing());
    }

    @Test
    public void j7AnchorPicksOneOfSeveralServers() {
        String account = unique("anchor");
        AccountActions.addAnchor(backend().store, account, "secret1", "1", "2");
        zLoginActivity login = launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "secret1");
        click(login, R.id.btnLogin);
        SelectServerActivity select = AppRunner.follow();
        clickText(select, "服务器2");
        AppRunner.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        dialogClick(R.id.btn_confirm_ok);
        assertEquals(MainActivity.class, AppRunner.follow().getClass());
        assertEquals("2", UserDBUtils.getUserDB().getServerId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void j20HomeShellTabsAndCreateMenu() {
        MainActivity home = anchorHome(unique("anchor"), "secret1");
        click(home, R.id.ll_my_main_activity);
        assertTrue(home.findViewById(R.id.tv_name_my_fragment).isShown());
        click(home, R.id.iv_newlive_main_activity);
        idle();
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.ll_video_live).performClick();
        Intent create = next();
        assertEquals("com.star.livecloud.activity.RoomCreateActivityV2", create.getComponent().getClassName());
        assertEquals("1", create.getStringExtra("live_type"));
    }

    @Test
    public void j21WatermarkSettingsSync() throws Exception {
        String account = unique("anchor");
        Map<String, Object> row = AccountActions.addAnchor(backend().store, account, "secret1");
        row.put("is_anchor_open", 1);
        row.put("watermark_location", 3);
        anchorLogin(account, "secret1");
        AppRunner.waitFor(() -> WatermarkSettingDBUtils.getPersonal().getIs_anchor_open() == 2);
        assertEquals(3, WatermarkSettingDBUtils.getPersonal().getWatermark_location());
    }

    @Test
    public void j15PersonalCentreShowsProfileAndOpensFans() {
        String account = unique("anchor");
        AccountActions.addAnchor(backend().store, account, "secret1").put("focus_num", "42");
        MainActivity home = mineOf(account);
        assertEquals("42", text(home, R.id.tv_fans_my_fragment));
        click(home, R.id.ll_fans_my_fragment);
        Intent fans = next();
        assertEquals(SimpleWebviewActivity.class.getName(), fans.getComponent().getClassName());
        assertTrue(fans.getStringExtra("url").endsWith("/pages/fans/" + anchor(account).get("user_id")));
    }

    @Test
    public void j16AnchorEditsNickname() {
        String account = unique("anchor");
        MainActivity home = mine(account);
        click(home, R.id.bt_user_edit);
        Intent editIntent = next();
        MyEditingActivity edit = AppRunner.start(editIntent);
        click(edit, R.id.bt_name);
        Intent nameIntent = next();
        android.app.Activity name = AppRunner.start(nameIntent);
        type(name, R.id.et_content, "新昵称");
        titleRight(name);
        AppRunner.waitFor(name::isFinishing);
        AppRunner.returnResult(edit, nameIntent, name);
        assertEquals("新昵称", anchor(account).get("name"));
        assertEquals("新昵称", text(edit, R.id.tv_name));
    }

    @Test
    public void j17AnchorSetsSexAndBirthday() {
        String account = unique("anchor");
        MainActivity home = mine(account);
        click(home, R.id.bt_user_edit);
        MyEditingActivity edit = AppRunner.follow();
        click(edit, R.id.bt_sex);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        AppRunner.waitFor(() -> "2".equals(anchor(account).get("sex")));
        click(edit, R.id.bt_birthday);
        dialogClick(R.id.tv_finish);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppRunner.waitFor(() -> today.equals(anchor(account).get("birthday")));
        assertEquals(today, text(edit, R.id.tv_birthday));
    }

    @Test
    public void j22SettingsProtocolFlowSwitchAndVersion() {
        MainActivity home = mine(unique("anchor"));
        click(home, R.id.ll_set_my_fragment);
        SetActivity set = AppRunner.follow();
        assertTrue(text(set, R.id.tv_version_set_activity).startsWith("V"));
        click(set, R.id.ivIntroductionPageSwitch);
        assertFalse(org.selrivo.base.MyUtil.getBooleanPreferencesW(set, org.selrivo.base.MyUtil.WANGSU));
        click(set, R.id.protocolLayout);
        assertTrue(next().getStringExtra("url").endsWith("/pages/service_protocol"));
    }

    @Test
    public void j13AnchorChangesPasswordAndLogsInAgain() {
        String account = unique("anchor");
        MainActivity home = mine(account);
        click(home, R.id.ll_set_my_fragment);
        SetActivity set = AppRunner.follow();
        click(set, R.id.ll_resetpassword_set_activity);
        Intent resetIntent = next();
        ResetPasswordActivity reset = AppRunner.start(resetIntent);
        type(reset, R.id.et_nowpassword_reset_activity, "secret1");
        type(reset, R.id.et_newpassword_reset_activity, "secret2");
        type(reset, R.id.et_confirmnewpassword_reset_activity, "secret2");
        click(reset, R.id.tv_finish_reset_activity);
        AppRunner.waitFor(reset::isFinishing);
        AppRunner.returnResult(set, resetIntent, reset);
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("secret2", anchor(account).get("password"));
        assertNull(UserDBUtils.getUserDB().getUserIdx());
    }

    @Test
    public void j14AnchorLogsOut() {
        String account = unique("anchor");
        MainActivity home = mine(account);
        click(home, R.id.llLogout);
        assertEquals(zLoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
        assertNull(anchor(account).get("oauthToken"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void j31ExpiredSessionForcesLoginAgain() {
        String account = unique("anchor");
        MainActivity home = anchorHome(account, "secret1");
        anchor(account).put("user_id", "gone");
        click(home, R.id.ll_my_main_activity);
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("身份认证已失效，请重新登录", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = next();
        assertEquals(zLoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserDBUtils.getUserDB().getUserIdx());
        assertTrue(home.isFinishing());
    }
}

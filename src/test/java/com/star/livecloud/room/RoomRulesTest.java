/*
 * Checks the validations and failure paths behind the room jobs. These are: required fields on a
 * new room, the price, trial and password checks on the access type screen, a course's fixed
 * category, switches that cannot change after a room has gone live, an incomplete default
 * category, and saves that fail or only partly apply. Each test logs in its own fresh anchor
 * through Rooms and asserts on toasts, dialogs, whether screens stay open, and the backend store.
 */
package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.selrivo.net.NetConfiguration;

import java.util.HashMap;
import java.util.Map;

/** The checks and failure paths the room jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    /** A new room needs a title and both covers; nothing is sent without them. */
    @Test
    public void requiredFields() throws Exception {
        // The radio kind of form is used here; its checks for title and cover come first.
        RoomCreateActivityV2 form = Rooms.form(R.id.ll_radio, Rooms.login("r1"));
        View page = form.getWindow().getDecorView();
        Rooms.tap(page, R.id.btnCreate);
        // The title is checked before the covers, so the first tap reports only the missing title.
        assertEquals("请输入标题", Rooms.toast());
        ((EditText) page.findViewById(R.id.et_title_basesetting_fragment)).setText("晨读");
        Rooms.tap(page, R.id.btnCreate);
        assertEquals("请上传封面", Rooms.toast());
        // A failed check keeps the form open.
        assertFalse(form.isFinishing());
        String uid = Rooms.anchor().get("user_id").toString();
        // The anchor is new, so any room stored for it could only have come from these taps.
        assertTrue(Rooms.store().find("rooms", r -> uid.equals(r.get("user_id"))).isEmpty());
    }

    /** The access type screen: price and trial checks, two decimals at most, password length. */
    @Test
    public void priceFormat() throws Exception {
        RoomCreateActivityV2 form = Rooms.form(R.id.ll_radio, Rooms.login("r2"));
        Rooms.tap(form.getWindow().getDecorView(), R.id.llType);
        Activity type = AppRunner.follow();
        View screen = type.getWindow().getDecorView();
        EditText price = type.findViewById(R.id.et_paymoney_seletetype_activity);
        Rooms.tap(screen, R.id.llPay);
        // With the pay option on and the price empty, confirming reports the missing amount.
        Rooms.tap(screen, R.id.loOption);
        assertEquals("请输入观看金额", Rooms.toast());
        price.setText("0");
        Rooms.tap(screen, R.id.loOption);
        assertEquals("金额必须大于0", Rooms.toast());
        // A lone "." is treated like an empty amount and gives the same toast as no input.
        price.setText(".");
        Rooms.tap(screen, R.id.loOption);
        assertEquals("请输入观看金额", Rooms.toast());
        price.setText("8.5");
        // Appending to "8.5" gives "8.567", and the field keeps only two decimals, "8.56". The
        // extra digit is cut, not rounded.
        price.append("67");
        assertEquals("8.56", price.getText().toString());
        Rooms.tap(screen, R.id.ll_freetimechoose_selecttype_activity);
        Rooms.tap(screen, R.id.loOption);
        assertEquals("请输入试看时间", Rooms.toast());
        ((EditText) type.findViewById(R.id.et_freetime_selecttype_activity)).setText("0");
        Rooms.tap(screen, R.id.loOption);
        assertEquals("试看时间必须大于0", Rooms.toast());
        Rooms.tap(screen, R.id.llPasswd);
        ((EditText) type.findViewById(R.id.et_password_seletetype_activity)).setText("12345");
        Rooms.tap(screen, R.id.loOption);
        assertEquals("请输入观看密码", Rooms.toast());
        // Every failed check leaves the type screen open.
        assertFalse(type.isFinishing());
    }

    /** A room made inside a course keeps the course's category, which cannot be changed there. */
    @Test
    public void courseCategoryKept() throws Exception {
        Rooms.login("r3");
        String uid = Rooms.anchor().get("user_id").toString();
        // The course is saved directly through the backend request, with a parent and child label
        // and no payment.
        Rooms.post("api_type", "save_course_list", "user_id", uid, "title", "烘焙入门", "label1", Rooms.label("生活"),
                "label2", Rooms.label("美食"), "needpay", "0", "cover", "AQID");
        String course = Rooms.store().findFirst("courses", c -> uid.equals(c.get("user_id"))).get("id").toString();
        // as the course's catalogue (NewCourseDirectoryActivity) starts it from its video row
        RoomCreateActivityV2 form = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RoomCreateActivityV2.class)
                .putExtra("live_type", "1").putExtra("open_type", "1").putExtra("label1", Rooms.label("生活"))
                .putExtra("label2", Rooms.label("美食")).putExtra("labelName", "生活 - 美食")
                .putExtra("curriculum_id", course).putExtra("course_needpay", "0"));
        // The category text is already expected from the extras, so there is no change to wait on.
        // Ten rounds of real sleep plus a main-looper frame give the form's loading time to run
        // before the check.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            AppRunner.waitFor(Rooms::frame);
        }
        TextView category = form.findViewById(R.id.tvFenlei);
        assertEquals("生活 - 美食", category.getText().toString());
        Rooms.tap(form.getWindow().getDecorView(), R.id.llClassify);
        // A course room's category row opens a dialog with the refusal message instead of the
        // picker.
        assertTrue(AppRunner.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("课程已创建，不能修改分类"));
    }

    /** A room that has gone live shows its connect-mic, replay and watch settings as text: a tap changes none of them. */
    @Test
    public void goneLiveRoomKeepsItsSwitches() throws Exception {
        Rooms.login("r6");
        String id = Rooms.room("已开播", "if_livelink", "1", "replay_type", "0", "user_watch", "1");
        // The status is changed in the store before the preview opens, so the app loads the room
        // as gone live.
        Rooms.store().findFirst("rooms", r -> id.equals(r.get("res_id"))).put("status", "2");
        Activity preview = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PreviewCorseActivity.class).putExtra("id", id));
        AppRunner.waitFor(() -> AppRunner.texts(preview).contains("已开播"));
        Rooms.tap(preview.getWindow().getDecorView(), R.id.ll_edit_preview_activity);
        RoomCreateActivityV2 form = AppRunner.follow();
        AppRunner.waitFor(() -> AppRunner.texts(form).contains("无"));
        for (int row : new int[]{R.id.llConnectMicSwitch, R.id.llSaveReplaySwitch, R.id.llAnchorWatchSwitch}) {
            // Each row gets a touch at its corner rather than a click. Posted work is let to
            // settle after each one.
            AppRunner.touch(form.findViewById(row), 1, 1);
            AppRunner.waitFor(() -> true);
        }
        Rooms.tap(form.getWindow().getDecorView(), R.id.btnCreate);
        AppRunner.waitFor(form::isFinishing);
        Map<String, Object> room = Rooms.store().findFirst("rooms", r -> id.equals(r.get("res_id")));
        // The stored switch values after saving still match the ones the room was created with.
        assertEquals("1", room.get("if_livelink"));
        assertEquals("0", room.get("replay_type"));
        assertEquals("1", room.get("user_watch"));
    }

    /** The default category: a new parent needs its own child; the server refuses a parent alone. */
    @Test
    public void categoryPair() throws Exception {
        Activity hub = SettingsJobsTest.hub("r4");
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llType);
        Activity pick = AppRunner.follow();
        // Only a parent is picked, no child.
        Rooms.row(pick.findViewById(R.id.lvFenLei1), "生活").performClick();
        Rooms.tap(pick.getWindow().getDecorView(), R.id.btnOption);
        // Confirming without a child keeps the picker open and sets no default label on the
        // anchor.
        AppRunner.waitToast("请选择分类");
        assertFalse(pick.isFinishing());
        assertNull(Rooms.anchor().get("default_label1"));
    }

    /** Failed or partial saves: the title editor offline, a watermark corner alone, an emptied ban list. */
    @Test
    public void failedSaves() throws Exception {
        Activity hub = SettingsJobsTest.hub("r5");
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llTitle);
        Activity edit = AppRunner.follow();
        String server = AppRunner.backend().url();
        // Nothing is expected to answer on port 1 of the loopback address, so the title save fails
        // with the app's server error toast.
        NetConfiguration.setServer("http://127.0.0.1:1");
        Rooms.titleButton(edit, "保存");
        AppRunner.waitToast(edit.getString(R.string.alert_server_error));
        // The server is restored straight away; otherwise the watermark and ban steps below would
        // fail too.
        NetConfiguration.setServer(server);
        assertFalse(edit.isFinishing());
        assertNull(Rooms.anchor().get("default_title"));

        WatermarkSettingInfoBean kept = WatermarkSettingDBUtils.getPersonal();
        kept.setWatermark_local_path("/sdcard/watermark.png");
        WatermarkSettingDBUtils.upData(kept);
        Rooms.tap(hub.getWindow().getDecorView(), R.id.bt_watermark_setting);
        Activity mark = AppRunner.follow();
        Rooms.tap(mark.getWindow().getDecorView(), R.id.bt_watermark_switch);
        Rooms.row(mark.findViewById(R.id.recycler_view), "左上角").findViewById(R.id.cb).performClick();
        Rooms.titleButton(mark, "保存");
        // The anchor's watermark_location is compared as an Integer. Integer.valueOf(2).equals
        // also copes with the key still being absent while the save is in flight.
        AppRunner.waitFor(() -> Integer.valueOf(2).equals(Rooms.anchor().get("watermark_location")));
        assertEquals("/sdcard/watermark.png", WatermarkSettingDBUtils.getPersonal().getWatermark_local_path());

        String uid = Rooms.anchor().get("user_id").toString();
        Map<String, Object> ban = new HashMap<>();
        ban.put("user_id", uid);
        ban.put("member_id", "41");
        ban.put("member_type", "2");
        ban.put("name", "小赵");
        ban.put("headimgurl", "");
        // The delete below reads the id that this insert puts into the same map.
        Rooms.store().insert("banned", ban);
        Rooms.tap(hub.getWindow().getDecorView(), R.id.bt_forbidden);
        Activity bans = AppRunner.follow();
        RecyclerView rows = bans.findViewById(R.id.recycler_view);
        // The row must be listed before the backend row is removed, so the refresh has something
        // to drop.
        Rooms.row(rows, "小赵");
        Rooms.store().delete("banned", (Long) ban.get("id"));
        // A drag on the refresh view reloads the list from the backend.
        Rooms.pull(bans.findViewById(R.id.ivRefreash));
        AppRunner.waitFor(() -> Rooms.frame() && !AppRunner.textsOf(rows).contains("小赵"));
    }
}

/*
 * Drives the live-room settings screen end to end under Robolectric, for its title, category,
 * covers, watermark and ban list. Each test logs in and opens the settings screen from the
 * personal-centre tab. It then changes one setting and checks both the screen's text views and the
 * saved records read through Rooms.anchor() or Rooms.store(). Screens opened by Intent are started
 * by hand from AppRunner.nextStarted(), and their result goes back through AppRunner.returnResult,
 * so the tap, start, finish and return steps must run in that order. Tests that pick a photo call
 * MediaStoreStandIn.install() before opening the hub.
 */
package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRoomSettingActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** The live-room settings screen from the personal centre, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    private LiveRoomSettingActivity hub() throws Exception {
        // Every test in this class logs in with the same prefix "c7".
        return hub("c7");
    }

    /** The settings screen, from the personal centre's tab. */
    static LiveRoomSettingActivity hub(String prefix) throws Exception {
        MainActivity main = Rooms.login(prefix);
        // The settings button lives on the personal-centre tab, so that tab must be tapped before
        // bt_setliveroom can be found.
        Rooms.tap(main.getWindow().getDecorView(), R.id.ll_my_main_activity);
        Rooms.tap(main.getWindow().getDecorView(), R.id.bt_setliveroom);
        LiveRoomSettingActivity hub = AppRunner.follow();
        // Returns only once tvType has text, so callers can read the loaded defaults straight
        // away.
        AppRunner.waitFor(() -> text(hub, R.id.tvType).length() > 0);
        return hub;
    }

    private static String text(android.app.Activity a, int id) {
        // The cast fails with ClassCastException if the id is not a TextView, and a missing id
        // gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** C7: the defaults show; a new 9:16 default cover is picked, cropped and saved. */
    @Test
    public void settingsHub() throws Exception {
        MediaStoreStandIn.install();
        LiveRoomSettingActivity hub = hub();
        // The default title is the anchor's name followed by 的直播间; a name of 张三 would give 张三的直播间.
        assertEquals(Rooms.anchor().get("name") + "的直播间", text(hub, R.id.tvTitle));
        assertEquals("教育-语言学习", text(hub, R.id.tvType));
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llVerticalCover);
        // Permission is granted before the album and crop screens are taken in turn from
        // nextStarted, in the order they were launched.
        Rooms.grant(hub);
        Rooms.pick(hub, AppRunner.nextStarted());
        Rooms.crop(hub, AppRunner.nextStarted());
        // The upload finishes later, so the key default_waterfall_cover is awaited on the anchor
        // record before its value is checked for an http prefix.
        AppRunner.waitFor(() -> Rooms.anchor().containsKey("default_waterfall_cover"));
        assertTrue(Rooms.anchor().get("default_waterfall_cover").toString().startsWith("http"));
    }

    /** C8: the default title is edited and saved. */
    @Test
    public void defaultTitle() throws Exception {
        LiveRoomSettingActivity hub = hub();
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llTitle);
        // The captured Intent is kept, because returnResult needs it to deliver the edit screen's
        // result back to the hub.
        android.content.Intent started = AppRunner.nextStarted();
        android.app.Activity edit = AppRunner.start(started);
        EditText field = edit.findViewById(R.id.et_content);
        // The edit field opens prefilled with the title the hub currently shows.
        assertEquals(text(hub, R.id.tvTitle), field.getText().toString());
        field.setText("晚间读书会");
        Rooms.titleButton(edit, "保存");
        AppRunner.waitFor(edit::isFinishing);
        // The new title reaches the hub through this returned result, so tvTitle is checked only
        // after it.
        AppRunner.returnResult(hub, started, edit);
        assertEquals("晚间读书会", text(hub, R.id.tvTitle));
        assertEquals("晚间读书会", Rooms.anchor().get("default_title"));
    }

    /** C9: the default category is changed to another parent and child. */
    @Test
    public void defaultCategory() throws Exception {
        LiveRoomSettingActivity hub = hub();
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llType);
        android.content.Intent started = AppRunner.nextStarted();
        android.app.Activity pick = AppRunner.start(started);
        // The parent row is clicked before the child list is searched, so the child list shown is
        // that of 生活.
        Rooms.row(pick.findViewById(R.id.lvFenLei1), "生活").performClick();
        View child = Rooms.row(pick.findViewById(R.id.lvFenLei2), "旅行");
        child.performClick();
        int marked = hub.getResources().getColor(R.color.theme1);
        // A selected child is marked by the theme1 colour on its name text.
        assertEquals(marked, ((TextView) child.findViewById(R.id.tvFenLeiName)).getCurrentTextColor());
        Rooms.tap(pick.getWindow().getDecorView(), R.id.btnOption);
        AppRunner.waitFor(pick::isFinishing);
        AppRunner.returnResult(hub, started, pick);
        // Parent and child are joined by " - ", so 生活 and 旅行 give 生活 - 旅行.
        assertEquals("生活 - 旅行", text(hub, R.id.tvType));
        Map<String, Object> a = Rooms.anchor();
        // The saved fields hold the values Rooms.label gives for each name, not the names
        // themselves.
        assertEquals(Rooms.label("生活"), a.get("default_label1"));
        assertEquals(Rooms.label("旅行"), a.get("default_label2"));
    }

    /** C10: a server preset as the background, then an own photo cropped to 750:1334. */
    @Test
    public void background() throws Exception {
        MediaStoreStandIn.install();
        LiveRoomSettingActivity hub = hub();
        Rooms.tap(hub.getWindow().getDecorView(), R.id.bt_screen);
        Activity cover = AppRunner.follow();
        Rooms.tap(cover.getWindow().getDecorView(), R.id.bt_map);
        Intent started = AppRunner.nextStarted();
        Activity map = AppRunner.start(started);
        RecyclerView grid = map.findViewById(R.id.recycler_view);
        // The preset grid is read only after a frame has passed and exactly four cells are bound.
        AppRunner.waitFor(() -> Rooms.frame() && grid.getChildCount() == 4);
        // The second cell is chosen, so the saved URL must match the second entry of the
        // background_images setting.
        grid.getChildAt(1).findViewById(R.id.iv_background).performClick();
        Rooms.titleButton(map, "保存");
        AppRunner.waitFor(map::isFinishing);
        AppRunner.returnResult(cover, started, map);
        // With background_images set to "a,b,c,d", split(",")[1] yields "b", the value expected in
        // vertical_cover_url.
        String preset = Rooms.store().settings.get("background_images").toString().split(",")[1];
        assertEquals(preset, Rooms.anchor().get("vertical_cover_url"));

        Rooms.tap(cover.getWindow().getDecorView(), R.id.bt_picture);
        Rooms.grant(cover);
        Rooms.pick(cover, AppRunner.nextStarted());
        Rooms.crop(cover, AppRunner.nextStarted());
        // Waiting for the URL to leave the preset value shows that the own photo replaced it.
        AppRunner.waitFor(() -> !preset.equals(Rooms.anchor().get("vertical_cover_url")));
        assertTrue(Rooms.anchor().get("vertical_cover_url").toString().contains("/files/"));
    }

    /** C11: an own watermark from the album, switched on, in the upper right corner. */
    @Test
    public void watermark() throws Exception {
        MediaStoreStandIn.install();
        LiveRoomSettingActivity hub = hub();
        Rooms.tap(hub.getWindow().getDecorView(), R.id.bt_watermark_setting);
        Activity screen = AppRunner.follow();
        Rooms.tap(screen.getWindow().getDecorView(), R.id.bt_watermark);
        Intent started = AppRunner.nextStarted();
        Activity sheet = AppRunner.start(started);
        // The album choice is made on a separate sheet activity, whose result goes back to the
        // watermark screen before the permission, album and crop steps.
        Rooms.button(sheet, "从相册选择").performClick();
        Rooms.frames(sheet.getWindow().getDecorView(), 400);
        AppRunner.returnResult(screen, started, sheet);
        Rooms.grant(screen);
        Rooms.pick(screen, AppRunner.nextStarted());
        Rooms.crop(screen, AppRunner.nextStarted());
        Rooms.tap(screen.getWindow().getDecorView(), R.id.bt_watermark_switch);
        // The position is set through the checkbox in the row labelled 右上角.
        Rooms.row(screen.findViewById(R.id.recycler_view), "右上角").findViewById(R.id.cb).performClick();
        Rooms.titleButton(screen, "保存");
        AppRunner.waitFor(() -> Rooms.anchor().containsKey("watermark_img"));
        Map<String, Object> a = Rooms.anchor();
        // The server record stores the upper-right corner as watermark_location 1, and the switch
        // as is_anchor_open 1.
        assertEquals(1, a.get("watermark_location"));
        assertEquals(1, a.get("is_anchor_open"));
        WatermarkSettingInfoBean kept = WatermarkSettingDBUtils.getPersonal();
        // The local record holds is_anchor_open as 2, unlike the server's 1, and keeps a path to
        // an image file that must exist on disk.
        assertEquals(2, kept.getIs_anchor_open());
        assertTrue(new java.io.File(kept.getWatermark_local_path()).isFile());
    }

    /** C12: the chat-banned users are listed; one ban is lifted. */
    @Test
    public void banList() throws Exception {
        LiveRoomSettingActivity hub = hub();
        String uid = Rooms.anchor().get("user_id").toString();
        // Two bans are inserted into the store for this anchor, with member ids 31 and 32, before
        // the list screen opens so that it loads both.
        for (String name : new String[]{"小王", "小李"}) {
            Map<String, Object> ban = new java.util.HashMap<>();
            ban.put("user_id", uid);
            ban.put("member_id", name.equals("小王") ? "31" : "32");
            ban.put("member_type", "2");
            ban.put("name", name);
            ban.put("headimgurl", "");
            Rooms.store().insert("banned", ban);
        }
        Rooms.tap(hub.getWindow().getDecorView(), R.id.bt_forbidden);
        Activity list = AppRunner.follow();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Rooms.row(rows, "小王").findViewById(R.id.bt_unbanned).performClick();
        // Lifting a ban needs the confirm button of the two-choice dialog.
        Rooms.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirm_twosimple_dialog);
        AppRunner.waitToast("已解除禁言");
        // After the toast, exactly one row must remain, holding 小李 and the 解除 button text.
        AppRunner.waitFor(() -> Rooms.frame() && rows.getChildCount() == 1);
        assertEquals(Arrays.asList("小李", "解除"), AppRunner.textsOf(rows.getChildAt(0)));
        // Only the ban for 小李 remains in the store for this anchor.
        assertEquals(1, Rooms.store().find("banned", b -> uid.equals(b.get("user_id"))).size());
    }
}

package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRoomSettingActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The live-room settings screen from the personal centre, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    private LiveRoomSettingActivity hub() throws Exception {
        MainActivity main = Rooms.login("c7");
        Rooms.tap(main.getWindow().getDecorView(), R.id.ll_my_main_activity);
        Rooms.tap(main.getWindow().getDecorView(), R.id.bt_setliveroom);
        LiveRoomSettingActivity hub = AppRunner.follow();
        AppRunner.waitFor(() -> text(hub, R.id.tvType).length() > 0);
        return hub;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** C7: the defaults show; a new 16:9 default cover is picked, cropped and saved. */
    @Test
    public void settingsHub() throws Exception {
        Rooms.mediaStore();
        LiveRoomSettingActivity hub = hub();
        assertEquals(Rooms.anchor().get("name") + "的直播间", text(hub, R.id.tvTitle));
        assertEquals("教育-语言学习", text(hub, R.id.tvType));
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llHorizontalCover);
        Rooms.grant(hub);
        Rooms.pick(hub, AppRunner.nextStarted());
        Rooms.crop(hub, AppRunner.nextStarted());
        AppRunner.waitFor(() -> Rooms.anchor().containsKey("default_cover"));
        assertTrue(Rooms.anchor().get("default_cover").toString().startsWith("http"));
    }

    /** C8: the default title is edited and saved. */
    @Test
    public void defaultTitle() throws Exception {
        LiveRoomSettingActivity hub = hub();
        Rooms.tap(hub.getWindow().getDecorView(), R.id.llTitle);
        android.content.Intent started = AppRunner.nextStarted();
        android.app.Activity edit = AppRunner.start(started);
        EditText field = edit.findViewById(R.id.et_content);
        assertEquals(text(hub, R.id.tvTitle), field.getText().toString());
        field.setText("晚间读书会");
        Rooms.titleButton(edit, "保存");
        AppRunner.waitFor(edit::isFinishing);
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
        Rooms.row(pick.findViewById(R.id.lvFenLei1), "生活").performClick();
        Rooms.row(pick.findViewById(R.id.lvFenLei2), "旅行").performClick();
        Rooms.tap(pick.getWindow().getDecorView(), R.id.btnOption);
        AppRunner.waitFor(pick::isFinishing);
        AppRunner.returnResult(hub, started, pick);
        assertEquals("生活 - 旅行", text(hub, R.id.tvType));
        Map<String, Object> a = Rooms.anchor();
        assertEquals(Rooms.label("生活"), a.get("default_label1"));
        assertEquals(Rooms.label("旅行"), a.get("default_label2"));
    }
}

package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The anchor's setup screen of a connect-mic room: filling it in, saving it, leaving it, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class AnchorSetupTest {

    @Test
    public void preparesTitleCategoryCoverAndConnectMic() throws Exception {
        LiveRTCActivity setup = Rtc.openSetup(Rtc.login("prep"));

        setup.findViewById(R.id.llTitle).performClick();
        View title = Rtc.popup();
        ((TextView) title.findViewById(R.id.et_content)).setText("周末连麦课");
        Rtc.click(title, R.id.loOption);
        assertEquals("周末连麦课", ((TextView) setup.findViewById(R.id.tvTitle)).getText().toString());

        setup.findViewById(R.id.tvType).performClick();
        View type = Rtc.popup();
        RecyclerView parents = type.findViewById(R.id.rvType);
        AppRunner.waitFor(() -> Rtc.data(parents).size() == 3);
        Rtc.row(parents, 1).performClick();
        Rtc.row(parents, 1);
        RecyclerView children = type.findViewById(R.id.rvTypeSub);
        Rtc.row(children, 0).performClick();
        setup.findViewById(R.id.tvType).performClick();
        Rtc.row(children, 1).performClick();
        assertEquals("生活-旅行", ((TextView) setup.findViewById(R.id.tvType)).getText().toString());
        assertEquals(Rtc.backend().store.findFirst("labels", l -> "旅行".equals(l.get("name"))).get("id").toString(),
                setup.topPresenterBefore.getLabel2());

        File picture = new File(setup.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cover.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        setup.findViewById(R.id.flCover).performClick();
        Rtc.click(Rtc.popup(), R.id.selectPhotoBtn);
        Intent pick = AppRunner.nextStarted();
        Activity picker = AppRunner.start(pick);
        ListView photos = Rtc.find(picker, ListView.class);
        photos.performItemClick(null, 0, 0);
        AppRunner.returnResult(setup, pick, picker);
        Intent crop = AppRunner.nextStarted();
        Activity cropper = AppRunner.start(crop);
        cropper.findViewById(R.id.rb_original).performClick();
        cropper.findViewById(R.id.tv_finish).performClick();
        AppRunner.returnResult(setup, crop, cropper);
        AppRunner.waitFor(() -> !setup.topPresenterBefore.getCoverBase64().isEmpty());
        assertEquals(View.GONE, setup.findViewById(R.id.coverAdd).getVisibility());

        setup.findViewById(R.id.llSupportConnMic).performClick();
        assertTrue(setup.isRtc);
        assertNotNull(setup.getAliRtcEngine());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.sf_local_view).getVisibility());
        assertEquals(View.GONE, setup._CameraSurface.getVisibility());
        setup.findViewById(R.id.llSupportConnMic).performClick();
        assertTrue("a second tap within 2 s is ignored", setup.isRtc);
    }

    @Test
    public void savesTheRoomWithoutGoingLive() throws Exception {
        MainActivity main = Rtc.login("save");
        Map<String, Object> anchor = Rtc.anchor(main);
        anchor.put("default_cover", "http://127.0.0.1/c.jpg");
        anchor.put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        LiveRTCActivity setup = Rtc.openSetup(main);
        boolean[] created = new boolean[1];
        LocalBroadcastManager.getInstance(setup).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created[0] = true;
            }
        }, new IntentFilter("create_live_action"));
        setup.findViewById(R.id.llSupportConnMic).performClick();

        setup.findViewById(R.id.tvSave).performClick();
        AppRunner.waitFor(setup::isFinishing);
        assertTrue(created[0]);
        String uid = String.valueOf(anchor.get("user_id"));
        List<Map<String, Object>> rooms = Rtc.backend().store.find("rooms", r -> uid.equals(r.get("user_id")));
        assertEquals(1, rooms.size());
        assertEquals(anchor.get("name") + "的直播间", rooms.get(0).get("title"));
        assertEquals("0", rooms.get(0).get("status"));
        assertEquals("1", rooms.get(0).get("if_livelink"));
        assertTrue(Rtc.room(String.valueOf(rooms.get(0).get("res_id"))).isEmpty());
    }

    @Test
    public void leavesTheSetupScreenAndReleasesThePreview() throws Exception {
        LiveRTCActivity setup = Rtc.openSetup(Rtc.login("leave"));
        setup.findViewById(R.id.llSupportConnMic).performClick();
        setup.findViewById(R.id.ivClose).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("the destroyed engine shows no preview", -1, setup.getAliRtcEngine().startPreview());
    }

    @Test
    public void startIsRefusedWithoutTitleOrCover() throws Exception {
        LiveRTCActivity setup = Rtc.openSetup(Rtc.login("checks"));
        setup.findViewById(R.id.tvStart).performClick();
        assertEquals(setup.getString(R.string.activity_create_room_cover_please), Rtc.toast());
        ((TextView) setup.findViewById(R.id.tvTitle)).setText("");
        setup.findViewById(R.id.tvStart).performClick();
        assertEquals(setup.getString(R.string.activity_create_room_title_please), Rtc.toast());
        assertFalse(setup.isFinishing());
        assertNull(setup.getCourseInfo());
    }

    @Test
    public void connectMicIsOfferedOnlyWhenThePlatformSwitchIsOn() throws Exception {
        Rtc.backend().store.settings.put("rtc_onoff", 0);
        try {
            MainActivity main = Rtc.login("linkoff");
            main.findViewById(R.id.iv_newlive_main_activity).performClick();
            assertEquals(View.GONE, Rtc.popup().findViewById(R.id.llAnchorConnectMic).getVisibility());
            Rtc.click(Rtc.popup(), R.id.ll_live_conn_mic);
            LiveRTCActivity setup = AppRunner.follow();
            assertEquals(View.INVISIBLE, setup.findViewById(R.id.llSupportConnMic).getVisibility());
        } finally {
            Rtc.backend().store.settings.remove("rtc_onoff");
        }
    }
}

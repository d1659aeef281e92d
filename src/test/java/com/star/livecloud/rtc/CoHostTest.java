package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.google.gson.JsonObject;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicActivity;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** The co-host's side: finding an open room, watching it, chat, the call's controls, sharing, leaving. */
@RunWith(RobolectricTestRunner.class)
public class CoHostTest {

    @Test
    public void findsOpenRoomsSearchesAndEntersOne() throws Exception {
        LiveRTCActivity first = Rtc.goLive("书法课");
        LiveRTCActivity second = Rtc.goLive("钢琴课");
        String a = first.getCourseInfo().getId(), b = second.getCourseInfo().getId();
        MainActivity main = Rtc.login("seeker");
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        assertEquals(View.VISIBLE, Rtc.popup().findViewById(R.id.llAnchorConnectMic).getVisibility());
        Rtc.click(Rtc.popup(), R.id.llAnchorConnectMic);
        AnchorConnMicActivity list = Rtc.follow();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> Rtc.data(rv).size() >= 2);
        Rtc.search(list, "钢琴课");
        AppRunner.waitFor(() -> Rtc.position(rv, b) == 0 && Rtc.data(rv).size() == 1);
        assertTrue(AppRunner.texts(list).contains(String.valueOf(Rtc.room(b).get(0).name)));
        Rtc.search(list, "没有这个房间");
        AppRunner.waitFor(() -> Rtc.data(rv).isEmpty());
        Rtc.search(list, "书法课");
        AppRunner.waitFor(() -> Rtc.position(rv, a) == 0);
        Rtc.click(Rtc.row(rv, 0), R.id.llConnect);
        AnchorConnMicLiveActivity live = Rtc.follow();
        assertEquals(a, live.connMicInfoItem.id);
        AppRunner.waitFor(() -> Rtc.room(a).size() == 2);
    }

    @Test
    public void watchesTheRoomWithItsChatAndAnnouncements() throws Exception {
        LiveRTCActivity host = Rtc.goLive("watch");
        String id = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("watcher", id);
        GiraffePlayer player = Rtc.field(guest, "player");
        assertTrue(player.isPlaying());
        assertEquals(Rtc.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id"))).get("videourl"), player.getUrl());
        AppRunner.waitFor(() -> "2人观看".equals(((TextView) guest.findViewById(R.id.tvWatchCount)).getText().toString()));
        assertEquals(Rtc.room(id).get(0).name, ((TextView) guest.findViewById(R.id.layoutRtcLive).findViewById(R.id.tvName)).getText().toString());

        Viewer viewer = new Viewer("小白", id);
        viewer.post("live_say", "content", "老师好");
        AppRunner.waitFor(() -> Rtc.chatHas(guest, "老师好"));
        Rtc.click(Rtc.more(host), R.id.llGongGao);
        View box = Rtc.popup();
        ((TextView) box.findViewById(R.id.et_input_gonggao_popuwindow)).setText("下课前抽奖");
        Rtc.click(box, R.id.bt_send_gonggao_popuwindow);
        AppRunner.waitFor(() -> guest.findViewById(R.id.ShowNewLL).getVisibility() == View.VISIBLE);
        assertEquals("下课前抽奖", ((TextView) guest.findViewById(R.id.ShowNewTV)).getText().toString());
        viewer.close();
    }

    @Test
    public void leavesWhenTheHostsLiveIsEnded() throws Exception {
        LiveRTCActivity host = Rtc.goLive("ending");
        String id = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("stayer", id);
        Rtc.backend().socket.endLive(id);
        // the host is told too; the co-host's own dialog is the one answered
        android.app.Dialog[] own = new android.app.Dialog[1];
        AppRunner.waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.content.Context c = d.getContext();
                while (c instanceof android.content.ContextWrapper && c != guest) c = ((android.content.ContextWrapper) c).getBaseContext();
                if (c == guest && Rtc.texts(d).contains(guest.getString(R.string.warning_end_live))) own[0] = d;
            }
            return own[0] != null;
        });
        own[0].findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().endsWith("LiveCameraEndActivity"));
        }
        assertNull(guest.mAliRtcEngine);
    }

    @Test
    public void sendsChatToTheRoom() throws Exception {
        LiveRTCActivity host = Rtc.goLive("chatroom");
        String id = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("talker", id);
        Rtc.say(guest, "主播讲得好");
        AppRunner.waitFor(() -> Rtc.chatHas(host, "主播讲得好") && Rtc.chatHas(guest, "主播讲得好"));
        JsonObject frame = Rtc.backend().socket.received.stream()
                .filter(m -> "主播讲得好".equals(m.has("content") ? m.get("content").getAsString() : "")).findFirst().get();
        assertEquals(Rtc.room(id).get(0).userId, frame.get("equal_user_id").getAsString());
        Rtc.say(guest, " ");
        assertEquals(" ", ((TextView) Rtc.popup().findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void controlsTheCall() throws Exception {
        LiveRTCActivity host = Rtc.goLive("controls");
        String id = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("caller", id);
        guest.findViewById(R.id.llConnectMic).performClick();
        Rtc.click(Rtc.popup(), R.id.llVideo);
        host.findViewById(R.id.llConnectMic).performClick();
        RecyclerView manager = Rtc.popup().findViewById(R.id.rvManager);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.click(Rtc.row(manager, 0), R.id.tvAccept);
        AppRunner.waitFor(() -> guest.mAliRtcEngine != null && host.getUserListAdapter().getData().size() == 1);
        AliRtcEngine engine = guest.mAliRtcEngine;

        View talking = guest.findViewById(R.id.llAnchorUserTalking);
        Rtc.click(talking, R.id.llVolume);
        assertEquals(Boolean.TRUE, Rtc.field(engine, "micMuted"));
        guest.findViewById(R.id.llReverse).performClick();
        assertEquals(AliRtcEngine.AliRTCCameraType.AliRTCCameraBack, engine.getCurrentCameraType());
        guest.findViewById(R.id.llBeauty).performClick();
        View beauty = Rtc.popup();
        ((SeekBar) beauty.findViewById(R.id.sbMeiYan)).setProgress(55);
        ((SeekBar) beauty.findViewById(R.id.sbMeiBai)).setProgress(20);
        AliRtcEngine.AliRtcBeautyConfig config = Rtc.field(engine, "beauty");
        assertEquals(0.55f, config.smoothnessLevel, 0.001f);
        assertEquals(0.20f, config.whiteningLevel, 0.001f);

        Rtc.click(talking, R.id.llTalkingHangup);
        Rtc.confirm(0);
        assertNull(guest.mAliRtcEngine);
        assertEquals(View.GONE, talking.getVisibility());
        GiraffePlayer player = Rtc.field(guest, "player");
        assertTrue(player.isPlaying());
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().isEmpty());
    }

    @Test
    public void sharesTheRoom() throws Exception {
        LiveRTCActivity host = Rtc.goLive("sharing");
        AnchorConnMicLiveActivity guest = Rtc.coHost("sharer", host.getCourseInfo().getId());
        guest.findViewById(R.id.llShare).performClick();
        Intent share = AppRunner.nextStarted();
        assertEquals(host.getCourseInfo().getShare_url(), share.getStringExtra("QRCode"));
        Activity sheet = AppRunner.start(share);
        sheet.findViewById(R.id.llShareQrCode).performClick();
        AppRunner.returnResult(guest, share, sheet);
        View qr = Rtc.popup();
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void leavesTheRoom() throws Exception {
        LiveRTCActivity host = Rtc.goLive("leaving");
        String id = host.getCourseInfo().getId();
        AnchorConnMicLiveActivity guest = Rtc.coHost("leaver", id);
        AppRunner.waitFor(() -> "2".equals(((TextView) Rtc.stage(host).findViewById(R.id.tvVisiterCount)).getText().toString()));
        guest.findViewById(R.id.ivExit).performClick();
        assertTrue(Rtc.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("是否退出此房间"));
        Rtc.confirm(R.id.btn_confirm_ok);
        assertTrue(guest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        Rtc.close(guest);
        AppRunner.waitFor(() -> Rtc.room(id).size() == 1
                && "1".equals(((TextView) Rtc.stage(host).findViewById(R.id.tvVisiterCount)).getText().toString()));
    }
}

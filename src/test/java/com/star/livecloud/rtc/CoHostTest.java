/*
 * Exercises the co-host screen. Each test puts a host live with goLive and joins a second user
 * with coHost or through the room list, then drives both screens against the same backend. The
 * guest's views are checked for what reaches them over the backend socket. Some state is read by
 * reflection with field, such as the player and the engine's mute and beauty settings. Host-side
 * controls reached through hostTab, more and stage supply the other half of each exchange.
 */
package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.popup;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.rtc.Rtc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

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
    public void findsOpenRoomsSearchesAndEntersOne() {
        // Finds the live room in the connect-mic room list, filters that list by search text and
        // enters the room from its row.
        String id = goLive("书法课").getCourseInfo().getId();
        MainActivity main = login("seeker");
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        // With the platform switch at its default, the co-host entry shows in the main popup.
        assertTrue(shown(popup().findViewById(R.id.llAnchorConnectMic)));
        click(popup(), R.id.llAnchorConnectMic);
        AnchorConnMicActivity list = follow();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> data(rv).size() >= 1);
        // A search text that matches no room empties the list. The room title brings the room back
        // as the first row.
        search(list, "没有这个房间");
        waitFor(() -> data(rv).isEmpty());
        search(list, "书法课");
        waitFor(() -> position(rv, id) == 0);
        assertTrue(AppRunner.texts(list).contains(room(id).get(0).name));
        click(row(rv, 0), R.id.llConnect);
        AnchorConnMicLiveActivity live = follow();
        assertEquals(id, live.connMicInfoItem.id);
        // Entering adds the co-host to the room's member list, which makes two members together
        // with the host.
        waitFor(() -> room(id).size() == 2);
    }

    @Test
    public void watchesTheRoomWithItsChatAndAnnouncements() throws Exception {
        LiveRTCActivity host = goLive("watch");
        String id = id(host);
        AnchorConnMicLiveActivity guest = coHost("watcher", id);
        // The player is a private field read by reflection. It must be playing the room's videourl
        // from the store.
        GiraffePlayer player = field(guest, "player");
        assertTrue(player.isPlaying());
        assertEquals(backend().store.findFirst("rooms", r -> id.equals(r.get("res_id"))).get("videourl"), player.getUrl());
        waitFor(() -> "2人观看".equals(text(guest, R.id.tvWatchCount)));
        assertEquals(room(id).get(0).name, text(guest.findViewById(R.id.layoutRtcLive), R.id.tvName));

        // A chat line from a separate Viewer and an announcement sent from the host's more panel
        // must both reach the co-host's screen.
        Viewer viewer = new Viewer("小白", id);
        viewer.post("live_say", "content", "老师好");
        waitFor(() -> chatHas(guest, "老师好"));
        click(more(host), R.id.llGongGao);
        View box = popup();
        type(box, R.id.et_input_gonggao_popuwindow, "下课前抽奖");
        click(box, R.id.bt_send_gonggao_popuwindow);
        waitFor(() -> guest.findViewById(R.id.ShowNewLL).getVisibility() == View.VISIBLE);
        assertEquals("下课前抽奖", text(guest, R.id.ShowNewTV));
        viewer.close();
    }

    @Test
    public void leavesWhenTheHostsLiveIsEnded() throws Exception {
        LiveRTCActivity host = goLive("ending");
        String id = id(host);
        AnchorConnMicLiveActivity guest = coHost("stayer", id);
        // The socket ends the live on the backend side. The co-host sees a warning dialog, and
        // confirming it finishes the screen with RESULT_OK.
        backend().socket.endLive(id);
        waitFor(() -> dialogTexts().contains(guest.getString(R.string.warning_end_live)));
        confirmOn(guest, R.id.tv_confirm_twosimple_dialog);
        assertTrue(guest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        // Every queued started intent is drained, and none of them may open the live-end screen.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().endsWith("LiveCameraEndActivity"));
        }
        assertNull(guest.mAliRtcEngine);
    }

    @Test
    public void sendsChatToTheRoom() throws Exception {
        LiveRTCActivity host = goLive("chatroom");
        String id = id(host);
        AnchorConnMicLiveActivity guest = coHost("talker", id);
        // The guest's chat line must show on both screens. The socket frame it sends carries the
        // user id of the room's first listed member as equal_user_id.
        say(guest, "主播讲得好");
        waitFor(() -> chatHas(host, "主播讲得好") && chatHas(guest, "主播讲得好"));
        JsonObject frame = backend().socket.received.stream()
                .filter(m -> "主播讲得好".equals(m.has("content") ? m.get("content").getAsString() : "")).findFirst().get();
        assertEquals(room(id).get(0).userId, frame.get("equal_user_id").getAsString());
        // A message of a single space is not accepted: the input popup still holds the text.
        say(guest, " ");
        assertEquals(" ", text(popup(), R.id.etContent));
    }

    @Test
    public void controlsTheCall() throws Exception {
        LiveRTCActivity host = goLive("controls");
        String id = id(host);
        AnchorConnMicLiveActivity guest = coHost("caller", id);
        // A video request is accepted from the host's request tab. The wait covers both the
        // guest's engine being created and the host's user list gaining the guest.
        ask(guest, R.id.llVideo);
        RecyclerView manager = hostTab(host, 0);
        waitFor(() -> data(manager).size() == 1);
        click(row(manager, 0), R.id.tvAccept);
        waitFor(() -> guest.mAliRtcEngine != null && host.getUserListAdapter().getData().size() == 1);
        // The engine is kept so its state can still be read after hangup clears the field.
        AliRtcEngine engine = guest.mAliRtcEngine;

        View talking = guest.findViewById(R.id.llAnchorUserTalking);
        // The volume button mutes the microphone and the reverse button switches to the back
        // camera. Each beauty bar's progress is divided by 100, so 55 gives 0.55 and 20 gives
        // 0.20.
        click(talking, R.id.llVolume);
        assertEquals(Boolean.TRUE, field(engine, "micMuted"));
        guest.findViewById(R.id.llReverse).performClick();
        assertEquals(AliRtcEngine.AliRTCCameraType.AliRTCCameraBack, engine.getCurrentCameraType());
        guest.findViewById(R.id.llBeauty).performClick();
        View beauty = popup();
        ((SeekBar) beauty.findViewById(R.id.sbMeiYan)).setProgress(55);
        ((SeekBar) beauty.findViewById(R.id.sbMeiBai)).setProgress(20);
        AliRtcEngine.AliRtcBeautyConfig config = field(engine, "beauty");
        assertEquals(0.55f, config.smoothnessLevel, 0.001f);
        assertEquals(0.20f, config.whiteningLevel, 0.001f);

        // Hangup goes through a confirmation. Afterwards the engine is gone, the talking panel is
        // hidden and the player keeps the room stream playing.
        click(talking, R.id.llTalkingHangup);
        confirm(0);
        assertNull(guest.mAliRtcEngine);
        assertFalse(shown(talking));
        GiraffePlayer player = field(guest, "player");
        assertTrue(player.isPlaying());
        waitFor(() -> host.getUserListAdapter().getData().isEmpty() && data(manager).isEmpty());
        // A further second passes to check that no late update puts the guest back in the host's
        // list.
        later(1000);
        assertTrue("the server no longer lists the guest", data(manager).isEmpty());

        // From the same host popup, the invite tab lists the co-host again, and a voice invitation
        // reaches the guest's invite panel.
        View tabs = manager.getRootView();
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView invite = tabs.findViewById(R.id.rvInvite);
        waitFor(() -> data(invite).size() == 1);
        click(row(invite, 0), R.id.tvInviteVoice);
        waitFor(() -> shown(guest.findViewById(R.id.llAnchorUserReceiveInvite)));
    }

    @Test
    public void sharesTheRoom() throws Exception {
        LiveRTCActivity host = goLive("sharing");
        AnchorConnMicLiveActivity guest = coHost("sharer", id(host));
        // The share screen gets the course's share url as its QRCode extra. Choosing the QR option
        // there and returning shows a popup with a drawn QR image.
        guest.findViewById(R.id.llShare).performClick();
        Intent share = AppRunner.nextStarted();
        assertEquals(host.getCourseInfo().getShare_url(), share.getStringExtra("QRCode"));
        Activity sheet = AppRunner.start(share);
        sheet.findViewById(R.id.llShareQrCode).performClick();
        AppRunner.returnResult(guest, share, sheet);
        View qr = popup();
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void leavesTheRoomWhileAskingToConnect() throws Exception {
        LiveRTCActivity host = goLive("leaving");
        String id = id(host);
        AnchorConnMicLiveActivity guest = coHost("leaver", id);
        // The guest leaves while its request is still pending. The host's visitor count drops from
        // 2 to 1 and the request row is removed.
        ask(guest, R.id.llVideo);
        RecyclerView manager = hostTab(host, 0);
        waitFor(() -> data(manager).size() == 1 && "2".equals(text(stage(host), R.id.tvVisiterCount)));
        guest.findViewById(R.id.ivExit).performClick();
        assertTrue(dialogTexts().contains("是否退出此房间"));
        confirm(R.id.btn_confirm_ok);
        assertTrue(guest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());
        close(guest);
        waitFor(() -> data(manager).isEmpty() && "1".equals(text(stage(host), R.id.tvVisiterCount)));
    }
}

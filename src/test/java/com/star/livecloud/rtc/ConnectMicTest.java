package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.bean.ReceiveConnMicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Connect-mic between the anchor's live and a co-host in the same room: requests, invitations, refusals, bans, disconnects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectMicTest {

    private LiveRTCActivity host;
    private AnchorConnMicLiveActivity guest;
    private String roomId;

    private void meet(String name) throws Exception {
        host = Rtc.goLive(name + "host");
        roomId = host.getCourseInfo().getId();
        guest = Rtc.coHost(name + "guest", roomId);
    }

    private void ask(int button) {
        guest.findViewById(R.id.llConnectMic).performClick();
        Rtc.click(Rtc.popup(), button);
    }

    /** The host's connect-mic popup on the manager (0) or invite (1) tab; returns that tab's list. */
    private RecyclerView hostTab(int tab) {
        host.findViewById(R.id.llConnectMic).performClick();
        View popup = Rtc.popup();
        ((TabLayout) popup.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        return popup.findViewById(tab == 0 ? R.id.rvManager : R.id.rvInvite);
    }

    private int panel(int id) {
        return guest.findViewById(id).getVisibility();
    }

    private boolean guestSeesHost() {
        return guest.mAliRtcEngine != null && ((ViewGroup) guest.findViewById(R.id.anchorScreenLayout)).getChildCount() == 1;
    }

    private static String sent(String type) {
        return Rtc.backend().socket.received.stream().filter(m -> type.equals(m.get("type").getAsString()))
                .map(Object::toString).reduce("", String::concat);
    }

    @Test
    public void coHostAsksAndJoinsWhenTheHostAgrees() throws Exception {
        meet("ask");
        ask(R.id.llVideo);
        assertEquals(View.VISIBLE, panel(R.id.llAnchorUserRequest));
        RecyclerView manager = hostTab(0);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        assertEquals(View.VISIBLE, Rtc.stage(host).findViewById(R.id.llReceiveRequestHint).getVisibility());
        Rtc.click(Rtc.row(manager, 0), R.id.tvAccept);
        AppRunner.waitFor(this::guestSeesHost);
        assertEquals(View.VISIBLE, panel(R.id.llAnchorUserTalking));
        AppRunner.waitFor(() -> ((ReceiveConnMicInfo) Rtc.data(manager).get(0)).status == 1);
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().size() == 1);
        assertEquals(View.GONE, guest.findViewById(R.id.app_video_box).getVisibility());
    }

    @Test
    public void requestsEndWhenRefusedCancelledOrUnanswered() throws Exception {
        meet("refuse");
        ask(R.id.llVoice);
        RecyclerView manager = hostTab(0);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.click(Rtc.row(manager, 0), R.id.tvHangup);
        AppRunner.waitFor(() -> panel(R.id.llAnchorUserRequest) == View.GONE);
        assertTrue(Rtc.data(manager).isEmpty());

        ask(R.id.llVoice);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.click(guest.findViewById(R.id.llAnchorUserRequest), R.id.llRequestHangup);
        AppRunner.waitFor(() -> Rtc.data(manager).isEmpty());

        ask(R.id.llVideo);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.later(15000);
        AppRunner.waitFor(() -> Rtc.data(manager).isEmpty());
        assertEquals(View.GONE, panel(R.id.llAnchorUserRequest));
        assertTrue(guest.mAliRtcEngine == null);
    }

    @Test
    public void hostInvitesAndCoHostAccepts() throws Exception {
        meet("invite");
        RecyclerView invite = hostTab(1);
        AppRunner.waitFor(() -> Rtc.data(invite).size() == 1);
        Rtc.click(Rtc.row(invite, 0), R.id.tvInviteVoice);
        View banner = Rtc.stage(host).findViewById(R.id.anchorInviteLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((TextView) banner.findViewById(R.id.tvName)).getText().toString().startsWith("inviteguest"));
        AppRunner.waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);

        Rtc.click(guest.findViewById(R.id.llAnchorUserReceiveInvite), R.id.llReceiveAccept);
        AppRunner.waitFor(() -> banner.getVisibility() == View.GONE && host.getUserListAdapter().getData().size() == 1);
        assertTrue(host.getUserListAdapter().getData().get(0).isVoice);
        RecyclerView manager = hostTab(0);
        assertEquals(1, ((ReceiveConnMicInfo) Rtc.data(manager).get(0)).status);
        assertTrue(Rtc.data(invite).isEmpty());
        AppRunner.waitFor(this::guestSeesHost);
    }

    @Test
    public void invitationsEndWhenRefusedOrUnanswered() throws Exception {
        meet("decline");
        RecyclerView invite = hostTab(1);
        AppRunner.waitFor(() -> Rtc.data(invite).size() == 1);
        Rtc.click(Rtc.row(invite, 0), R.id.tvInviteVideo);
        View banner = Rtc.stage(host).findViewById(R.id.anchorInviteLayout);
        AppRunner.waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);
        Rtc.click(guest.findViewById(R.id.llAnchorUserReceiveInvite), R.id.llReceiveHangup);
        Rtc.until(() -> banner.getVisibility() == View.GONE);
        assertTrue(sent("live_refuse_invite").length() > 0);

        Rtc.click(Rtc.row(hostTab(1), 0), R.id.tvInviteVideo);
        AppRunner.waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);
        Rtc.later(15000);
        AppRunner.waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.GONE);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Rtc.backend().store.find("rtc_links", l -> roomId.equals(l.get("res_id"))).isEmpty());
    }

    @Test
    public void callsEndWhenEitherSideHangsUp() throws Exception {
        meet("hangup");
        ask(R.id.llVideo);
        RecyclerView manager = hostTab(0);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.click(Rtc.row(manager, 0), R.id.tvAccept);
        AppRunner.waitFor(() -> guestSeesHost() && host.getUserListAdapter().getData().size() == 1);

        Rtc.click(Rtc.row(manager, 0), R.id.tvHangup);
        AppRunner.waitFor(() -> guest.mAliRtcEngine == null && panel(R.id.llAnchorUserTalking) == View.GONE);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.app_video_box).getVisibility());
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().isEmpty());

        ask(R.id.llVoice);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        Rtc.click(Rtc.row(manager, 0), R.id.tvAccept);
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().size() == 1);
        Rtc.click(guest.findViewById(R.id.llAnchorUserTalking), R.id.llTalkingHangup);
        Rtc.confirm(0);
        AppRunner.waitFor(() -> host.getUserListAdapter().getData().isEmpty() && Rtc.data(manager).isEmpty());
        Rtc.later(1000);
        assertTrue(Rtc.data(manager).isEmpty());
        assertEquals(View.GONE, panel(R.id.llAnchorUserTalking));
    }

    @Test
    public void aCoHostWhoLeavesWhileAskingDropsOutOfTheList() throws Exception {
        meet("gone");
        ask(R.id.llVideo);
        RecyclerView manager = hostTab(0);
        AppRunner.waitFor(() -> Rtc.data(manager).size() == 1);
        guest.onBackPressed();
        Rtc.confirm(R.id.btn_confirm_ok);
        Rtc.close(guest);
        AppRunner.waitFor(() -> Rtc.data(manager).isEmpty() && Rtc.room(roomId).size() == 1);
        assertTrue(Rtc.data(hostTab(1)).isEmpty());
    }

    @Test
    public void disablingConnectMicHidesTheButtonAndBlocksInvites() throws Exception {
        meet("ban");
        View more = Rtc.more(host);
        assertEquals("禁止连麦", ((TextView) more.findViewById(R.id.tvBanConnect)).getText().toString());
        Rtc.click(more, R.id.llBanConnect);
        AppRunner.waitFor(() -> guest.findViewById(R.id.llConnectMic).getVisibility() == View.GONE && "主播禁止连麦".equals(Rtc.toast()));
        assertEquals("开启连麦", ((TextView) more.findViewById(R.id.tvBanConnect)).getText().toString());
        Map<String, Object> room = Rtc.backend().store.findFirst("rooms", r -> roomId.equals(r.get("res_id")));
        assertEquals(0, room.get("link_onoff"));
        RecyclerView invite = hostTab(1);
        Rtc.click(Rtc.row(invite, 0), R.id.tvInviteVideo);
        assertEquals("主播设置全体禁止连麦", Rtc.toast());
        assertEquals("", sent("live_invite_livelink"));

        Rtc.click(more, R.id.llBanConnect);
        AppRunner.waitFor(() -> guest.findViewById(R.id.llConnectMic).getVisibility() == View.VISIBLE);
        assertEquals(1, room.get("link_onoff"));
    }
}

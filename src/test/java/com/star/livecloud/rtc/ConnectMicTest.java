/*
 * Covers connect-mic exchanges between one live host and one co-host in the same room. meet sets
 * up the pair and stores the host, the guest and the room id in fields that the small helpers
 * share. Requests go from the guest's panels to the host's request tab (hostTab 0). Invitations go
 * from the host's invite tab (hostTab 1) to the guest's invite panel. Each outcome is checked on
 * both screens, in the backend store and in the socket frames. Timeouts are driven with later
 * calls such as later(15000).
 */
package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.rtc.Rtc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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
    private int framesBefore;

    /**
     * The frame count is taken before goLive, so sent skips socket frames that arrived in earlier
     * setups. Host and guest names share the given prefix, which lets tests match them with
     * startsWith.
     */
    private void meet(String name) throws Exception {
        framesBefore = backend().socket.received.size();
        host = goLive(name + "host");
        roomId = id(host);
        guest = coHost(name + "guest", roomId);
    }

    /**
     * Returns the visibility constant of a guest view, compared against View.VISIBLE or View.GONE.
     */
    private int panel(int id) {
        return guest.findViewById(id).getVisibility();
    }

    /**
     * True once the guest has an engine and exactly one view in the host's screen area.
     */
    private boolean guestSeesHost() {
        return guest.mAliRtcEngine != null && ((ViewGroup) guest.findViewById(R.id.anchorScreenLayout)).getChildCount() == 1;
    }

    /**
     * Concatenates the string form of every frame of the given type received after meet. An empty
     * result means none was sent, a non-empty one means at least one was.
     */
    private String sent(String type) {
        return backend().socket.received.stream().skip(framesBefore).filter(m -> type.equals(m.get("type").getAsString()))
                .map(Object::toString).reduce("", String::concat);
    }

    @Test
    public void coHostAsksAndJoinsWhenTheHostAgrees() throws Exception {
        meet("ask");
        // The request hint on the host stage starts hidden. After a video request it names the
        // guest and the action type.
        assertFalse(shown(stage(host).findViewById(R.id.llReceiveRequestHint)));
        ask(guest, R.id.llVideo);
        assertEquals(View.VISIBLE, panel(R.id.llAnchorUserRequest));
        RecyclerView manager = hostTab(host, 0);
        waitFor(() -> data(manager).size() == 1);
        // the hint hides itself after 3 s of real time, so its text is what stays to be read
        View hint = stage(host).findViewById(R.id.llReceiveRequestHint);
        assertTrue(text(hint, R.id.tvReceiveName).startsWith("askguest"));
        assertEquals("申请视频接入", text(hint, R.id.tvReceiveActionType));
        // Accepting moves the request row to status 1, adds the guest to the host's user list and
        // hides the guest's plain video box.
        click(row(manager, 0), R.id.tvAccept);
        waitFor(this::guestSeesHost);
        assertEquals(View.VISIBLE, panel(R.id.llAnchorUserTalking));
        waitFor(() -> ((ReceiveConnMicInfo) data(manager).get(0)).status == 1);
        waitFor(() -> host.getUserListAdapter().getData().size() == 1);
        assertFalse(shown(guest.findViewById(R.id.app_video_box)));
    }

    @Test
    public void requestsEndWhenRefusedCancelledOrUnanswered() throws Exception {
        meet("refuse");
        // Three requests end three ways: refused by the host, cancelled by the guest, and left
        // unanswered for 15 s. Each way clears the host's request list.
        ask(guest, R.id.llVoice);
        RecyclerView manager = hostTab(host, 0);
        waitFor(() -> data(manager).size() == 1);
        click(row(manager, 0), R.id.tvHangup);
        waitFor(() -> panel(R.id.llAnchorUserRequest) == View.GONE);
        assertTrue(data(manager).isEmpty());

        ask(guest, R.id.llVoice);
        waitFor(() -> data(manager).size() == 1);
        click(guest.findViewById(R.id.llAnchorUserRequest), R.id.llRequestHangup);
        waitFor(() -> data(manager).isEmpty());

        ask(guest, R.id.llVideo);
        waitFor(() -> data(manager).size() == 1);
        later(15000);
        waitFor(() -> data(manager).isEmpty());
        assertEquals(View.GONE, panel(R.id.llAnchorUserRequest));
        // The unanswered request started no engine on the guest.
        assertTrue(guest.mAliRtcEngine == null);
    }

    @Test
    public void hostInvitesAndCoHostAccepts() throws Exception {
        meet("invite");
        // The invite tab lists the co-host. A voice invitation shows a banner with the guest's
        // name on the host stage and the invite panel on the guest.
        RecyclerView invite = hostTab(host, 1);
        waitFor(() -> data(invite).size() == 1);
        click(row(invite, 0), R.id.tvInviteVoice);
        View banner = stage(host).findViewById(R.id.anchorInviteLayout);
        assertTrue(shown(banner));
        assertTrue(text(banner, R.id.tvName).startsWith("inviteguest"));
        waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);

        // Accepting hides the banner and adds the guest as a voice user. The guest then shows with
        // status 1 in the request tab and drops out of the invite list.
        click(guest.findViewById(R.id.llAnchorUserReceiveInvite), R.id.llReceiveAccept);
        waitFor(() -> banner.getVisibility() == View.GONE && host.getUserListAdapter().getData().size() == 1);
        assertTrue(host.getUserListAdapter().getData().get(0).isVoice);
        RecyclerView manager = hostTab(host, 0);
        assertEquals(1, ((ReceiveConnMicInfo) data(manager).get(0)).status);
        assertTrue(data(invite).isEmpty());
        waitFor(this::guestSeesHost);
    }

    @Test
    public void invitationsEndWhenRefusedOrUnanswered() throws Exception {
        meet("decline");
        RecyclerView invite = hostTab(host, 1);
        waitFor(() -> data(invite).size() == 1);
        click(row(invite, 0), R.id.tvInviteVideo);
        View banner = stage(host).findViewById(R.id.anchorInviteLayout);
        waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);
        // A refused invitation hides the host banner and sends a live_refuse_invite frame.
        click(guest.findViewById(R.id.llAnchorUserReceiveInvite), R.id.llReceiveHangup);
        until(() -> banner.getVisibility() == View.GONE);
        assertTrue(sent("live_refuse_invite").length() > 0);

        // A second invitation left 15 s unanswered closes the guest panel and the banner, and it
        // leaves no rtc_links row for the room.
        click(row(hostTab(host, 1), 0), R.id.tvInviteVideo);
        waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);
        later(15000);
        waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.GONE);
        assertFalse(shown(banner));
        assertTrue(backend().store.find("rtc_links", l -> roomId.equals(l.get("res_id"))).isEmpty());
    }

    @Test
    public void anInvitationAfterAnAcceptedOneEndsOnlyByItsOwnTimer() throws Exception {
        meet("again");
        click(row(hostTab(host, 1), 0), R.id.tvInviteVoice);
        waitFor(() -> panel(R.id.llAnchorUserReceiveInvite) == View.VISIBLE);
        click(guest.findViewById(R.id.llAnchorUserReceiveInvite), R.id.llReceiveAccept);
        waitFor(() -> host.getUserListAdapter().getData().size() == 1);
        // After one invitation has been accepted, a second co-host is invited. The later calls
        // check that only this invitation's own timeout closes it.
        AnchorConnMicLiveActivity second = coHost("againsecond", roomId);
        // 10 s here plus 6 s below puts the first check 16 s after the accepted invitation, which
        // is past the 15 s that ended an unanswered one above. The banner still stays and no
        // cancel frame is sent. After 10 s more, 16 s after this invitation, the invitation is
        // cancelled.
        later(10000);
        RecyclerView invite = hostTab(host, 1);
        waitFor(() -> data(invite).size() == 1);
        click(row(invite, 0), R.id.tvInviteVideo);
        waitFor(() -> shown(second.findViewById(R.id.llAnchorUserReceiveInvite)));
        View banner = stage(host).findViewById(R.id.anchorInviteLayout);
        later(6000);
        assertTrue(shown(banner));
        assertEquals("", sent("live_cancel_invite"));
        later(10000);
        waitFor(() -> !shown(second.findViewById(R.id.llAnchorUserReceiveInvite)));
        assertFalse(shown(banner));
        assertTrue(sent("live_cancel_invite").length() > 0);
    }

    @Test
    public void theHostHangsUpAGuest() throws Exception {
        meet("hangup");
        ask(guest, R.id.llVideo);
        RecyclerView manager = hostTab(host, 0);
        waitFor(() -> data(manager).size() == 1);
        click(row(manager, 0), R.id.tvAccept);
        waitFor(() -> guestSeesHost() && host.getUserListAdapter().getData().size() == 1);

        // When the host hangs up an accepted guest, the guest's engine is released, its talking
        // panel is hidden and the plain video box is shown again.
        click(row(manager, 0), R.id.tvHangup);
        waitFor(() -> guest.mAliRtcEngine == null && panel(R.id.llAnchorUserTalking) == View.GONE);
        assertTrue(shown(guest.findViewById(R.id.app_video_box)));
        waitFor(() -> host.getUserListAdapter().getData().isEmpty());

    }

    @Test
    public void disablingConnectMicHidesTheButtonAndBlocksInvites() throws Exception {
        // The ban button on the host's more panel flips between 禁止连麦 and 开启连麦. It also hides or
        // shows the guest's connect button and stores link_onoff on the room as 0 or 1.
        meet("ban");
        View more = more(host);
        assertEquals("禁止连麦", text(more, R.id.tvBanConnect));
        click(more, R.id.llBanConnect);
        waitFor(() -> guest.findViewById(R.id.llConnectMic).getVisibility() == View.GONE && "主播禁止连麦".equals(toast()));
        assertEquals("开启连麦", text(more, R.id.tvBanConnect));
        Map<String, Object> room = backend().store.findFirst("rooms", r -> roomId.equals(r.get("res_id")));
        assertEquals(0, room.get("link_onoff"));
        // While connect-mic is banned, an invitation is refused with a toast and no
        // live_invite_livelink frame is sent.
        RecyclerView invite = hostTab(host, 1);
        click(row(invite, 0), R.id.tvInviteVideo);
        assertEquals("主播设置全体禁止连麦", toast());
        assertEquals("", sent("live_invite_livelink"));

        click(more, R.id.llBanConnect);
        waitFor(() -> guest.findViewById(R.id.llConnectMic).getVisibility() == View.VISIBLE);
        assertEquals(1, room.get("link_onoff"));
    }

    @Test
    public void aRoomLeftWithConnectMicOffBlocksInvitesFromTheStart() throws Exception {
        com.star.livecloud.activity.MainActivity main = login("closed");
        // A room stored earlier with link_onoff 0 is reopened with goLiveOn. A Viewer joins it
        // first, so the invite tab has one entry, and the ban applies from the start.
        String id = String.valueOf(oldRoom("link_onoff", "0").get("res_id"));
        Viewer viewer = new Viewer("小孙", id);
        host = goLiveOn(main, id);
        assertEquals("开启连麦", text(more(host), R.id.tvBanConnect));
        RecyclerView invite = hostTab(host, 1);
        waitFor(() -> data(invite).size() == 1);
        click(row(invite, 0), R.id.tvInviteVoice);
        assertEquals("主播设置全体禁止连麦", toast());
        // The viewer must receive no invite_livelink frame.
        assertFalse(viewer.got("invite_livelink"));
        viewer.close();
    }
}

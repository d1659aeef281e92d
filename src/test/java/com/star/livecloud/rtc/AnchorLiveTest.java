/*
 * Runs the anchor's connect-mic live room under Robolectric. Each test opens its own live with
 * goLive or goLiveOn under a distinct prefix, then acts on the stage, the more panel or a popup.
 * Viewer objects join a room by id, post typed messages and report through got whether a message
 * reached them. backend() exposes the server store and socket, so tests can push events or check
 * saved rows. Checks wait on conditions with waitFor or until, and later is used where a timer
 * matters, such as the play clock, the toast or the announcement bar. Every test that creates a
 * Viewer closes it as its last step.
 */
package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.popup;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.rtc.Rtc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alivc.rtc.AliRtcEngine;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.async.future.Future;
import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraEndActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.RankingContributeInfo;
import com.star.livecloud.bean.RankingInviteInfo;
import com.star.livecloud.bean.RankingLikeInfo;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.helper.RTCWebSocketHelper;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.selrivo.base.MyUtil;

import java.util.Map;

import backend.ProductActions;

/** The anchor's connect-mic live: going live, the live stage's controls, chat, moderation, ending. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLiveTest {

    private static String liveText(LiveRTCActivity live, int id) {
        // Reads the view from the stage view rather than from the activity window.
        return text(stage(live), id);
    }

    @Test
    public void startsAConnectMicLiveFromTheSetupScreen() {
        LiveRTCActivity live = goLive("start");
        String id = id(live);
        // Going live is confirmed by the channel-join line in chat and by the room row's status
        // becoming "1".
        waitFor(() -> chatHas(live, "加入频道成功") && "1".equals(roomRow(id).get("status")));
        // The first connection in the room carries visitorType 3.
        assertEquals(3, room(id).get(0).visitorType);
        assertFalse(shown(live.findViewById(R.id.liveBeforeLayout)));
        later(4000);
        // After 4000 ms the toast layout on the stage must be hidden.
        assertFalse(shown(stage(live).findViewById(R.id.rlToast)));
        later(3000);
        // The two delays add up to 7000 ms, yet the clock must read 00:00:03.
        assertEquals("00:00:03", liveText(live, R.id.tvPlayTime));

        // The engine's listener field is read so that connection loss and recovery can be fired
        // directly.
        com.alivc.rtc.AliRtcEngineEventListener rtc = field(live.mAliRtcEngine, "listener");
        rtc.onConnectionLost();
        waitFor(() -> shown(stage(live).findViewById(R.id.rlToast)));
        // A lost connection shows the stage toast with the reconnecting text, and recovery hides
        // it again.
        assertEquals(live.getString(R.string.activity_live_camera_network_error_reconnecting), liveText(live, R.id.tvInit));
        rtc.onConnectionRecovery();
        waitFor(() -> !shown(stage(live).findViewById(R.id.rlToast)));
    }

    @Test
    public void theRoomSocketComesBackAfterAFailedReconnect() {
        LiveRTCActivity live = goLive("socket");
        String id = id(live);
        waitFor(() -> room(id).size() == 1);
        RTCWebSocketHelper socket = live.getRtcWebSocketHelper();
        UserBeanDB user = UserDBUtils.getUserDB();
        String url = user.getSocketUrl();
        // The socket drops while its server can't be reached, so the reconnect fails
        user.setSocketUrl("ws://127.0.0.1:1");
        // Saved before the connection is closed, so the reconnect that follows sees the
        // unreachable URL.
        UserDBUtils.upData(user);
        // Closing the room's first connection makes the socket drop.
        room(id).get(0).conn.close();
        // The helper's webSocket field must become null after the drop.
        waitFor(() -> field(socket, "webSocket") == null);
        later(600);
        // The wait ends only when a reconnect future exists and is done, meaning the failed
        // attempt has finished.
        waitFor(() -> {
            Future<?> attempt = field(socket, "webSocketFuture");
            return attempt != null && attempt.isDone();
        });
        user.setSocketUrl(url);
        UserDBUtils.upData(user);
        // With the real URL restored, the room must get one connection back, so a later retry
        // follows the failed one.
        until(() -> room(id).size() == 1);
    }

    @Test
    public void goesRtcLiveOnAnExistingRoomAndListsItsVisitors() throws Exception {
        MainActivity main = login("again");
        // The existing room is created before going live, and its 7 must show as the like count on
        // the stage.
        String id = String.valueOf(oldRoom("likes", "7").get("res_id"));
        // The viewer joins before the anchor goes live and must still be listed as the single
        // avatar.
        Viewer viewer = new Viewer("小李", id);
        LiveRTCActivity live = goLiveOn(main, id);
        waitFor(() -> "1".equals(roomRow(id).get("status")));
        assertEquals("7", liveText(live, R.id.tvLikerCount));
        RecyclerView avatars = stage(live).findViewById(R.id.rvVisitor);
        waitFor(() -> data(avatars).size() == 1);
        row(avatars, 0).performClick();
        // Tapping the avatar opens a popup whose first row names the viewer.
        assertEquals("小李", text(row(popup().findViewById(R.id.recyclerView), 0), R.id.tvName));
        viewer.close();
    }

    @Test
    public void readsAndSendsChat() throws Exception {
        LiveRTCActivity live = goLive("chat");
        Viewer viewer = new Viewer("小明", id(live));
        viewer.post("live_say", "content", "主播好");
        waitFor(() -> chatHas(live, "主播好"));
        say(live, "欢迎小明");
        // The anchor's line must show in its own chat and also reach the viewer as live_say.
        waitFor(() -> chatHas(live, "欢迎小明") && viewer.got("live_say", "content", "欢迎小明"));
        // A message of only spaces is sent, but it must never reach the viewer, as the last check
        // shows.
        say(live, "   ");
        // new char[101] with each '\0' replaced gives a 101-character text, which must stay in the
        // popup's input box.
        String longText = new String(new char[101]).replace('\0', '字');
        say(live, longText);
        assertEquals(longText, text(popup(), R.id.etContent));
        viewer.post("live_like");
        // The viewer's like raises the count to 1 and adds a 点赞了 line.
        waitFor(() -> "1".equals(liveText(live, R.id.tvLikerCount)) && chatHas(live, "点赞了"));
        assertFalse(viewer.got("live_say", "content", "   "));
        viewer.close();
    }

    @Test
    public void deletesTheTappedChatLine() throws Exception {
        LiveRTCActivity live = goLive("mod");
        Viewer viewer = new Viewer("小红", id(live));
        viewer.post("live_say", "content", "第一句");
        viewer.post("live_say", "content", "广告");
        waitFor(() -> chatHas(live, "广告"));
        // The last chat row holds the newest line, 广告, and tapping its ivMember opens the comment
        // operation dialog.
        click(row(stage(live).findViewById(R.id.rvComment), chat(live).size() - 1), R.id.ivMember);
        waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") != null);
        DialogFragment ops = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog");
        click(ops.getDialog().getWindow().getDecorView(), R.id.bt_delet_comments);
        waitFor(() -> !chatHas(live, "广告"));
        assertTrue(chatHas(live, "第一句"));
        // Deleting also removes the line from the backend's comments table.
        assertTrue(backend().store.find("comments", c -> "广告".equals(c.get("content"))).isEmpty());
        viewer.close();
    }

    @Test
    public void bansOneVisitorFromTheVisitorListAndLiftsItFromTheBanList() throws Exception {
        LiveRTCActivity live = goLive("visit");
        Viewer viewer = new Viewer("小刚", id(live));
        // The sign banner names the newest visitor, and the visitor count must reach 2.
        waitFor(() -> liveText(live, R.id.tv_sign_name).startsWith("小刚") && "2".equals(liveText(live, R.id.tvVisiterCount)));
        assertTrue(shown(stage(live).findViewById(R.id.ll_show_sign)));

        stage(live).findViewById(R.id.llVisitedListHeader).performClick();
        ListView list = find(stage(live), PullToRefreshListView.class).getRefreshableView();
        // The list is clicked only after its adapter holds three items; position 1 opens the popup
        // for 小刚.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        View ban = popup();
        assertEquals("小刚", text(ban, R.id.tv_name_bansay_popuwindow));
        click(ban, R.id.tv_ifban_bansay_popuwindow);
        // The button's label switches to the lift-ban text, and the ban must then be stored for
        // the viewer's member id.
        waitFor(() -> live.getString(R.string.activiti_liveradio_cancle_bansay).equals(text(ban, R.id.tv_ifban_bansay_popuwindow)));
        assertEquals(1, backend().store.find("banned", b -> viewer.member.get("member_id").equals(b.get("member_id"))).size());
        // Sent while banned, this line must not appear in chat, as checked after the ban is
        // lifted.
        viewer.post("live_say", "content", "还能说吗");

        click(more(live), R.id.llForbiddenList);
        RecyclerView rv = popup().findViewById(R.id.recyclerView);
        waitFor(() -> data(rv).size() == 1);
        click(row(rv, 0), R.id.bt_unbanned);
        // Lifting needs the two-choice dialog's confirm button, after which the list empties and
        // the store loses the ban.
        confirm(R.id.tv_confirm_twosimple_dialog);
        waitFor(() -> data(rv).isEmpty());
        assertTrue(backend().store.find("banned", b -> viewer.member.get("member_id").equals(b.get("member_id"))).isEmpty());
        assertFalse(chatHas(live, "还能说吗"));
        viewer.close();
    }

    @Test
    public void bansAndLiftsTheBanOfEveryone() throws Exception {
        LiveRTCActivity live = goLive("allban");
        Viewer viewer = new Viewer("小周", id(live));
        View more = more(live);
        click(more, R.id.llAllBan);
        // After the first tap the label offers lifting the ban for everyone.
        waitFor(() -> live.getString(R.string.lbl_all_cancle_ban).equals(text(more, R.id.banSayText)));
        viewer.post("live_say", "content", "禁言中");
        // While everyone is banned, the message still reaches the backend socket, yet it must not
        // show in chat.
        waitFor(() -> backend().socket.received.stream().anyMatch(m -> m.has("content") && "禁言中".equals(m.get("content").getAsString())));
        click(more, R.id.llAllBan);
        waitFor(() -> live.getString(R.string.lbl_all_ban).equals(text(more, R.id.banSayText)));
        // The second tap restores the label and shows the lift-ban success toast.
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(live.getString(R.string.activiti_liveradio_cancle_bansay_success)));
        viewer.post("live_say", "content", "解禁了");
        waitFor(() -> chatHas(live, "解禁了"));
        assertFalse(chatHas(live, "禁言中"));
        viewer.close();
    }

    @Test
    public void aBanOrNoticePushedBeforeItsPopupWasOpenedIsShown() {
        LiveRTCActivity live = goLive("pushed");
        String id = id(live);
        // Both messages are pushed from the server socket before the more panel was ever opened.
        backend().socket.sendToRoom(id, new JsonParser().parse("{type:banned_say,gag:0}").getAsJsonObject());
        AppRunner.waitToast(live.getString(R.string.activiti_liveradio_bansay_success));
        backend().socket.sendToRoom(id, new JsonParser().parse("{type:live_inform,content:管理员公告}").getAsJsonObject());
        waitFor(() -> "管理员公告".equals(liveText(live, R.id.ShowNewTV)));
        // After a pushed banned_say with gag 0, the panel must offer lifting the ban for everyone.
        assertEquals(live.getString(R.string.lbl_all_cancle_ban), text(more(live), R.id.banSayText));
    }

    @Test
    public void postsAndDeletesTheAnnouncement() throws Exception {
        LiveRTCActivity live = goLive("notice");
        Viewer viewer = new Viewer("小吴", id(live));
        click(more(live), R.id.llGongGao);
        View box = popup();
        type(box, R.id.et_input_gonggao_popuwindow, "今晚八点抽奖");
        click(box, R.id.bt_send_gonggao_popuwindow);
        View bar = stage(live).findViewById(R.id.ShowNewLL);
        // The announcement must show on the stage bar and reach the viewer as live_inform.
        waitFor(() -> shown(bar) && viewer.got("live_inform", "content", "今晚八点抽奖"));
        // The text is also kept in the Inform_data preference.
        assertEquals("今晚八点抽奖", MyUtil.getStringPreferences(live, "Inform_data"));
        later(5000);
        // The bar must be hidden once 5000 ms have passed.
        assertFalse(shown(bar));

        click(more(live), R.id.llGongGao);
        // Reopening the popup shows a delete control, because an announcement is stored.
        assertTrue(shown(box.findViewById(R.id.tv_delete_gonggao_popuwindow)));
        click(box, R.id.tv_delete_gonggao_popuwindow);
        AppRunner.waitToast(live.getString(R.string.activiti_liveradio_delete_success));
        // Deleting clears the preference to an empty string.
        assertEquals("", MyUtil.getStringPreferences(live, "Inform_data"));
        viewer.close();
    }

    @Test
    public void controlsCameraFlashMicMirrorAndFocus() {
        LiveRTCActivity live = goLive("cam");
        AliRtcEngine engine = live.getAliRtcEngine();
        View more = more(live);
        click(more, R.id.llMirror);
        assertEquals(live.getString(R.string.lbl_mirror_close), text(more, R.id.tv_mirror_live_activity));
        click(more, R.id.llLight);
        // On the front camera the flash is refused with a toast.
        assertEquals(live.getString(R.string.activity_live_camera_flash_not_available_front), toast());
        click(more, R.id.llCamera);
        // Switching cameras makes the back camera current, after which the flash toggles on and
        // off.
        assertEquals(AliRtcEngine.AliRTCCameraType.AliRTCCameraBack, engine.getCurrentCameraType());
        click(more, R.id.llLight);
        assertTrue(engine.isCameraFlash());
        click(more, R.id.llLight);
        assertFalse(engine.isCameraFlash());
        click(more, R.id.llMirror);
        assertEquals(live.getString(R.string.activity_live_camera_flash_not_available_behind), toast());
        click(more, R.id.llMute);
        assertEquals(live.getString(R.string.lbl_cancle_mute), text(more, R.id.tvMute));
        // Switching to manual focus lets a touch on the focusing view set the focus point.
        click(more, R.id.ll_focusing);
        assertEquals(live.getString(R.string.manual_focusing), text(more, R.id.tv_focusing));
        AppRunner.touch(stage(live).findViewById(R.id.focusing), 120f, 200f);
        assertEquals(120f, (float) field(engine, "focusX"), 0f);
        // A touch at 120, 200 reaches the engine unchanged as focusX and focusY.
        assertEquals(200f, (float) field(engine, "focusY"), 0f);
    }

    @Test
    public void adjustsBeauty() {
        LiveRTCActivity live = goLive("beauty");
        live.findViewById(R.id.llBeauty).performClick();
        // Opening beauty hides the stage's bottom bar.
        assertFalse(shown(stage(live).findViewById(R.id.llBottomLayout)));
        View panel = popup();
        ((SeekBar) panel.findViewById(R.id.sbMeiYan)).setProgress(55);
        ((SeekBar) panel.findViewById(R.id.sbMeiBai)).setProgress(20);
        AliRtcEngine.AliRtcBeautyConfig beauty = field(live.getAliRtcEngine(), "beauty");
        // Progress 55 and 20 become levels 0.55 and 0.20, so each value is the bar's progress
        // divided by 100.
        assertEquals(0.55f, beauty.smoothnessLevel, 0.001f);
        assertEquals(0.20f, beauty.whiteningLevel, 0.001f);
        click(panel, R.id.llResetMeiYan);
        beauty = field(live.getAliRtcEngine(), "beauty");
        // Reset sets smoothness to 0.40 and whitening to 0.70.
        assertEquals(0.40f, beauty.smoothnessLevel, 0.001f);
        assertEquals(0.70f, beauty.whiteningLevel, 0.001f);
    }

    @Test
    public void playsBackgroundMusicFromTheDevicesSongs() throws Exception {
        LiveRTCActivity live = goLive("music");
        MediaStoreStandIn.songs(180000, 180000, 5 << 20, "晴天.mp3", "稻香.mp3");
        click(more(live), R.id.llMusic);
        View music = popup();
        RecyclerView list = music.findViewById(R.id.re_music);
        // The play controls stay hidden while the list is empty.
        assertFalse(shown(music.findViewById(R.id.ll_music_control)));
        click(music, R.id.add_music);
        RecyclerView found = popup().findViewById(R.id.re_music_add);
        assertEquals(2, data(found).size());
        click(row(found, 0), R.id.cb_add);
        click(row(found, 1), R.id.cb_add);
        // Checking both found songs adds them to the play list, and the controls then show.
        assertEquals(2, data(list).size());
        assertTrue(shown(music.findViewById(R.id.ll_music_control)));

        row(list, 0).performClick();
        MusicBean first = (MusicBean) data(list).get(0), second = (MusicBean) data(list).get(1);
        // Tapping the first row sets its path as the engine's accompany path.
        assertEquals(first.getmPath(), field(live.getAliRtcEngine(), "accompanyPath"));
        // Advancing 181000 ms moves playback to the second song, which is then marked clicked and
        // set as the accompany path.
        later(181000);
        assertTrue(second.isClick());
        assertEquals(second.getmPath(), field(live.getAliRtcEngine(), "accompanyPath"));
        click(music, R.id.cb_mute_music);
        // Mute sets the accompany volume to 0, and the start toggle then stops playback.
        assertEquals(0, (int) field(live.getAliRtcEngine(), "accompanyVolume"));
        click(music, R.id.cb_start_music);
        assertEquals(Boolean.FALSE, field(live.getAliRtcEngine(), "accompanyPlaying"));
        // Both added songs are kept in LitePal.
        assertEquals(2, LitePal.findAll(MusicBean.class).size());
    }

    @Test
    public void sharesTheRoomAndShowsItsQrCode() {
        LiveRTCActivity live = goLive("share");
        live.findViewById(R.id.llShare).performClick();
        Intent share = AppRunner.nextStarted();
        // The share intent carries the room id as sel_idx and the share URL as QRCode.
        assertEquals(id(live), share.getStringExtra("sel_idx"));
        assertEquals(live.getCourseInfo().getShare_url(), share.getStringExtra("QRCode"));
        Activity sheet = AppRunner.start(share);
        sheet.findViewById(R.id.llShareQrCode).performClick();
        // The QR-code choice comes back as a result, which opens a popup with a drawn code.
        AppRunner.returnResult(live, share, sheet);
        View qr = popup();
        assertTrue(shown(qr.findViewById(R.id.llQrCode)));
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void pushesAProductAndSendsACoupon() throws Exception {
        LiveRTCActivity live = goLive("relate");
        String id = id(live), uid = room(id).get(0).userId;
        // A product and a coupon are added for the room's first user, and their ids are joined
        // with a comma into maibei_ids so that the popup lists both.
        Map<String, Object> product = ProductActions.addProduct(backend().store, uid, "商城", "保温杯", "39.00", "59.00", "", "");
        Map<String, Object> coupon = ProductActions.addCoupon(backend().store, uid, 1, "100", "10", -1, "", "");
        roomRow(id).put("maibei_ids", product.get("id") + "," + coupon.get("cid"));
        Viewer viewer = new Viewer("小钱", id);

        live.findViewById(R.id.llRelate).performClick();
        View relate = popup();
        RecyclerView products = relate.findViewById(R.id.layoutProduct).findViewById(R.id.recyclerView);
        until(() -> data(products).size() == 1);
        click(row(products, 0), R.id.tv_push_push_relate_product_adapter);
        confirm(R.id.tv_confirm_twosimple_dialog);
        // Pushing the product after confirming sends push_baby with its name to the viewer.
        waitFor(() -> viewer.got("push_baby", "pname", "保温杯"));

        ((TabLayout) relate.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView coupons = relate.findViewById(R.id.layoutCoupon).findViewById(R.id.recyclerView);
        until(() -> data(coupons).size() == 1);
        click(row(coupons, 0), R.id.tvSend);
        confirm(0);
        // A chat entry of type 200 marks the sent coupon, and the viewer must get coupon_send.
        waitFor(() -> chat(live).stream().anyMatch(c -> "200".equals(c.type)) && viewer.got("coupon_send"));
        // Exactly one coupon send is stored for this room.
        assertEquals(1, backend().store.find("coupon_sends", c -> id.equals(c.get("res_id"))).size());
        viewer.close();
    }

    @Test
    public void showsTheRankingLists() throws Exception {
        LiveRTCActivity live = goLive("rank");
        String id = id(live);
        Viewer fan = new Viewer("阿强", id);
        Viewer friend = new Viewer("阿珍", id);
        // A reward with multiple 2 and unit price 5 makes the contribution 10.00 that heads the
        // first tab.
        fan.post("live_reward", "content_type", "3", "multiple", "2", "unit_price", "5", "meaning", "鲜花");
        friend.post("live_like");
        // The third viewer joins with invite_id set to the friend's member id, so the invite tab
        // must show a count of 1.
        Viewer brought = new Viewer("阿明", id, "invite_id", friend.member.get("member_id"));
        // The room must hold four connections before the ranking opens.
        waitFor(() -> room(id).size() == 4);

        click(more(live), R.id.llRankingList);
        View ranking = popup();
        RecyclerView rv = find(ranking, RecyclerView.class);
        until(() -> rv.getAdapter() != null && data(rv).size() == 1);
        assertEquals("10.00", ((RankingContributeInfo.RankingContributeInfoData) data(rv).get(0)).money);
        TabLayout tabs = find(ranking, TabLayout.class);
        tabs.getTabAt(1).select();
        waitFor(() -> data(rv).size() == 1 && data(rv).get(0) instanceof RankingLikeInfo);
        // The like tab lists 阿珍, who sent the only like.
        assertEquals("阿珍", ((RankingLikeInfo) data(rv).get(0)).name);
        tabs.getTabAt(2).select();
        waitFor(() -> data(rv).size() == 1 && data(rv).get(0) instanceof RankingInviteInfo);
        assertEquals("1", ((RankingInviteInfo) data(rv).get(0)).count_num);
        fan.close();
        friend.close();
        brought.close();
    }

    @Test
    public void endsTheLiveAfterConfirming() throws Exception {
        LiveRTCActivity live = goLive("end");
        String id = id(live);
        Viewer viewer = new Viewer("小郑", id);
        AliRtcEngine engine = live.getAliRtcEngine();
        live.findViewById(R.id.ivExit).performClick();
        confirm(0);
        assertEquals(LiveCameraEndActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertTrue(live.isFinishing());
        // After confirming, the end screen starts, the activity finishes, and publish on the
        // engine returns -1.
        assertEquals(-1, engine.publish());
        // The room row's status must become "2", and the viewer must get end_live.
        waitFor(() -> "2".equals(roomRow(id).get("status")) && viewer.got("end_live"));
        viewer.close();
    }

    @Test
    public void thePlatformEndsTheLive() {
        LiveRTCActivity live = goLive("forced");
        backend().socket.endLive(id(live));
        // An end pushed by the server socket shows a warning dialog, and confirming it opens the
        // end screen.
        waitFor(() -> dialogTexts().contains(live.getString(R.string.warning_end_live)));
        confirm(R.id.tv_confirm_twosimple_dialog);
        assertEquals(LiveCameraEndActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertTrue(live.isFinishing());
    }

    @Test
    public void aLoginElsewhereAsksToLogInAgain() {
        LiveRTCActivity live = goLive("offline");
        backend().socket.offline(room(id(live)).get(0).userId, "账号在其他设备登录");
        // A pushed offline message for the room's first user shows its text in a dialog.
        waitFor(() -> dialogTexts().contains("账号在其他设备登录"));
    }
}

package com.star.livecloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.PreviewCorseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.selrivo.base.MyUtil;

import java.util.Map;

import backend.RoomSocketServer;

/** The anchor's connect-mic live: going live, the live stage's controls, chat, moderation, ending. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLiveTest {

    @Test
    public void startsAConnectMicLiveFromTheSetupScreen() throws Exception {
        LiveRTCActivity live = Rtc.goLive("start");
        String id = live.getCourseInfo().getId();
        Map<String, Object> room = Rtc.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id")));
        assertEquals("1", room.get("status"));
        RoomSocketServer.Client me = Rtc.room(id).get(0);
        assertEquals(3, me.visitorType);
        AppRunner.waitFor(() -> Rtc.chatHas(live, "加入频道成功"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.livePlayingLayout).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.liveBeforeLayout).getVisibility());
        Rtc.later(4000);
        assertEquals(View.GONE, Rtc.stage(live).findViewById(R.id.rlToast).getVisibility());
        Rtc.later(3000);
        assertEquals("00:00:03", ((TextView) Rtc.stage(live).findViewById(R.id.tvPlayTime)).getText().toString());
    }

    @Test
    public void readsAndSendsChat() throws Exception {
        LiveRTCActivity live = Rtc.goLive("chat");
        Viewer viewer = new Viewer("小明", live.getCourseInfo().getId());
        viewer.post("live_say", "content", "主播好");
        AppRunner.waitFor(() -> Rtc.chatHas(live, "主播好"));

        Rtc.say(live, "欢迎小明");
        AppRunner.waitFor(() -> Rtc.chatHas(live, "欢迎小明") && viewer.got("live_say", "content", "欢迎小明"));
        Rtc.say(live, "   ");
        String longText = new String(new char[101]).replace('\0', '字');
        Rtc.say(live, longText);
        assertEquals(longText, ((TextView) Rtc.popup().findViewById(R.id.etContent)).getText().toString());
        viewer.post("live_like");
        AppRunner.waitFor(() -> "1".equals(((TextView) Rtc.stage(live).findViewById(R.id.tvLikerCount)).getText().toString()));
        viewer.close();
        AppRunner.waitFor(() -> Rtc.chatHas(live, "点赞了"));
        assertFalse(Rtc.backend().socket.received.stream().anyMatch(m -> "   ".equals(m.has("content") ? m.get("content").getAsString() : null)));
    }

    @Test
    public void deletesTheTappedChatLine() throws Exception {
        LiveRTCActivity live = Rtc.goLive("mod");
        Viewer viewer = new Viewer("小红", live.getCourseInfo().getId());
        viewer.post("live_say", "content", "第一句");
        viewer.post("live_say", "content", "广告");
        AppRunner.waitFor(() -> Rtc.chatHas(live, "广告"));
        RecyclerView rv = Rtc.stage(live).findViewById(R.id.rvComment);
        int ad = Rtc.chat(live).size() - 1;
        Rtc.click(Rtc.row(rv, ad), R.id.ivMember);
        AppRunner.waitFor(() -> live.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") != null);
        DialogFragment ops = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog");
        Rtc.click(ops.getDialog().getWindow().getDecorView(), R.id.bt_delet_comments);
        AppRunner.waitFor(() -> !Rtc.chatHas(live, "广告"));
        assertTrue(Rtc.chatHas(live, "第一句"));
        assertTrue(Rtc.backend().store.find("comments", c -> "广告".equals(c.get("content"))).isEmpty());
        viewer.close();
    }

    @Test
    public void bansOneVisitorFromTheVisitorList() throws Exception {
        LiveRTCActivity live = Rtc.goLive("visit");
        Viewer viewer = new Viewer("小刚", live.getCourseInfo().getId());
        AppRunner.waitFor(() -> ((TextView) Rtc.stage(live).findViewById(R.id.tv_sign_name)).getText().toString().startsWith("小刚"));
        assertEquals(View.VISIBLE, Rtc.stage(live).findViewById(R.id.ll_show_sign).getVisibility());
        AppRunner.waitFor(() -> "2".equals(((TextView) Rtc.stage(live).findViewById(R.id.tvVisiterCount)).getText().toString()));

        Rtc.stage(live).findViewById(R.id.llVisitedListHeader).performClick();
        ListView list = Rtc.find(Rtc.stage(live), com.handmark.pulltorefresh.library.PullToRefreshListView.class).getRefreshableView();
        AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        View ban = Rtc.popup();
        assertEquals("小刚", ((TextView) ban.findViewById(R.id.tv_name_bansay_popuwindow)).getText().toString());
        Rtc.click(ban, R.id.tv_ifban_bansay_popuwindow);
        AppRunner.waitFor(() -> live.getString(R.string.activiti_liveradio_bansay_success).equals(Rtc.toast()));
        assertEquals(live.getString(R.string.activiti_liveradio_cancle_bansay), ((TextView) ban.findViewById(R.id.tv_ifban_bansay_popuwindow)).getText().toString());
        String uid = live.getCourseInfo().getId();
        assertEquals(1, Rtc.backend().store.find("banned", b -> viewer.member.get("member_id").equals(b.get("member_id"))).size());
        viewer.post("live_say", "content", "还能说吗");

        Rtc.click(Rtc.more(live), R.id.llForbiddenList);
        View banList = Rtc.popup();
        RecyclerView rv = banList.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> Rtc.data(rv).size() == 1);
        Rtc.click(Rtc.row(rv, 0), R.id.bt_unbanned);
        Rtc.confirm(R.id.tv_confirm_twosimple_dialog);
        AppRunner.waitFor(() -> Rtc.data(rv).isEmpty());
        assertTrue(Rtc.backend().store.find("banned", b -> viewer.member.get("member_id").equals(b.get("member_id"))).isEmpty());
        assertFalse(Rtc.chatHas(live, "还能说吗"));
        viewer.close();
    }

    @Test
    public void goesRtcLiveOnAnExistingRoomAndListsItsVisitors() throws Exception {
        MainActivity main = Rtc.login("again");
        Map<String, Object> room = Rtc.backend().store.insert("rooms", new java.util.LinkedHashMap<>());
        String id = String.valueOf(room.get("id"));
        for (String[] kv : new String[][]{{"res_id", id}, {"user_id", Rtc.anchor(main).get("user_id").toString()}, {"title", "老房间"},
                {"type", "2"}, {"live_type", "1"}, {"status", "0"}, {"if_livelink", "1"}, {"screen_type", "1"}, {"likes", "7"}}) {
            room.put(kv[0], kv[1]);
        }
        Viewer viewer = new Viewer("小李", id);
        Intent preview = new Intent(main, PreviewCorseActivity.class).putExtra(PreviewCorseActivity.ID_URI, id);
        PreviewCorseActivity page = AppRunner.start(preview);
        AppRunner.waitFor(() -> page.findViewById(R.id.tv_begin_preview_activity).hasOnClickListeners());
        page.findViewById(R.id.tv_begin_preview_activity).performClick();
        LiveRTCActivity live = AppRunner.follow();
        AppRunner.waitFor(() -> "1".equals(room.get("status")) && Rtc.chatHas(live, "加入频道成功"));
        assertEquals("7", ((TextView) Rtc.stage(live).findViewById(R.id.tvLikerCount)).getText().toString());

        RecyclerView avatars = Rtc.stage(live).findViewById(R.id.rvVisitor);
        AppRunner.waitFor(() -> Rtc.data(avatars).size() == 1);
        Rtc.row(avatars, 0).performClick();
        RecyclerView names = Rtc.popup().findViewById(R.id.recyclerView);
        assertEquals("小李", ((TextView) Rtc.row(names, 0).findViewById(R.id.tvName)).getText().toString());
        viewer.close();
    }

    @Test
    public void bansAndLiftsTheBanOfEveryone() throws Exception {
        LiveRTCActivity live = Rtc.goLive("allban");
        String id = live.getCourseInfo().getId();
        Viewer viewer = new Viewer("小周", id);
        View more = Rtc.more(live);
        Rtc.click(more, R.id.llAllBan);
        AppRunner.waitFor(() -> live.getString(R.string.lbl_all_cancle_ban).equals(((TextView) more.findViewById(R.id.banSayText)).getText().toString()));
        viewer.post("live_say", "content", "禁言中");
        Rtc.click(more, R.id.llAllBan);
        AppRunner.waitFor(() -> live.getString(R.string.lbl_all_ban).equals(((TextView) more.findViewById(R.id.banSayText)).getText().toString()));
        assertEquals(live.getString(R.string.activiti_liveradio_cancle_bansay_success), Rtc.toast());
        viewer.post("live_say", "content", "解禁了");
        AppRunner.waitFor(() -> Rtc.chatHas(live, "解禁了"));
        assertFalse(Rtc.chatHas(live, "禁言中"));
        viewer.close();
    }

    @Test
    public void aBanOrNoticePushedBeforeItsPopupWasOpenedIsShown() throws Exception {
        LiveRTCActivity live = Rtc.goLive("pushed");
        String id = live.getCourseInfo().getId();
        com.google.gson.JsonObject ban = new com.google.gson.JsonObject();
        ban.addProperty("type", "banned_say");
        ban.addProperty("gag", 0);
        Rtc.backend().socket.sendToRoom(id, ban);
        AppRunner.waitFor(() -> live.getString(R.string.activiti_liveradio_bansay_success).equals(Rtc.toast()));
        com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
        notice.addProperty("type", "live_inform");
        notice.addProperty("content", "管理员公告");
        Rtc.backend().socket.sendToRoom(id, notice);
        AppRunner.waitFor(() -> "管理员公告".equals(((TextView) Rtc.stage(live).findViewById(R.id.ShowNewTV)).getText().toString()));
        assertEquals(live.getString(R.string.lbl_all_cancle_ban), ((TextView) Rtc.more(live).findViewById(R.id.banSayText)).getText().toString());
    }

    @Test
    public void postsAndDeletesTheAnnouncement() throws Exception {
        LiveRTCActivity live = Rtc.goLive("notice");
        Viewer viewer = new Viewer("小吴", live.getCourseInfo().getId());
        Rtc.click(Rtc.more(live), R.id.llGongGao);
        View box = Rtc.popup();
        ((TextView) box.findViewById(R.id.et_input_gonggao_popuwindow)).setText("今晚八点抽奖");
        Rtc.click(box, R.id.bt_send_gonggao_popuwindow);
        View bar = Rtc.stage(live).findViewById(R.id.ShowNewLL);
        AppRunner.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("今晚八点抽奖", MyUtil.getStringPreferences(live, "Inform_data"));
        assertTrue(viewer.got("live_inform", "content", "今晚八点抽奖"));
        Rtc.later(5000);
        assertEquals(View.GONE, bar.getVisibility());

        Rtc.click(Rtc.more(live), R.id.llGongGao);
        assertEquals(View.VISIBLE, box.findViewById(R.id.tv_delete_gonggao_popuwindow).getVisibility());
        Rtc.click(box, R.id.tv_delete_gonggao_popuwindow);
        AppRunner.waitFor(() -> live.getString(R.string.activiti_liveradio_delete_success).equals(Rtc.toast()));
        assertEquals("", MyUtil.getStringPreferences(live, "Inform_data"));
        viewer.close();
    }

    @Test
    public void controlsCameraFlashMicMirrorAndFocus() throws Exception {
        LiveRTCActivity live = Rtc.goLive("cam");
        AliRtcEngine engine = live.getAliRtcEngine();
        View more = Rtc.more(live);
        Rtc.click(more, R.id.llMirror);
        assertEquals(live.getString(R.string.lbl_mirror_close), ((TextView) more.findViewById(R.id.tv_mirror_live_activity)).getText().toString());
        Rtc.click(more, R.id.llLight);
        assertEquals(live.getString(R.string.activity_live_camera_flash_not_available_front), Rtc.toast());
        Rtc.click(more, R.id.llCamera);
        assertEquals(AliRtcEngine.AliRTCCameraType.AliRTCCameraBack, engine.getCurrentCameraType());
        Rtc.click(more, R.id.llLight);
        assertTrue(engine.isCameraFlash());
        Rtc.click(more, R.id.llLight);
        assertFalse(engine.isCameraFlash());
        Rtc.click(more, R.id.llMirror);
        assertEquals(live.getString(R.string.activity_live_camera_flash_not_available_behind), Rtc.toast());
        Rtc.click(more, R.id.llMute);
        assertEquals(live.getString(R.string.lbl_cancle_mute), ((TextView) more.findViewById(R.id.tvMute)).getText().toString());
        Rtc.click(more, R.id.ll_focusing);
        assertEquals(live.getString(R.string.manual_focusing), ((TextView) more.findViewById(R.id.tv_focusing)).getText().toString());
    }

    @Test
    public void adjustsBeauty() throws Exception {
        LiveRTCActivity live = Rtc.goLive("beauty");
        live.findViewById(R.id.llBeauty).performClick();
        assertEquals(View.GONE, Rtc.stage(live).findViewById(R.id.llBottomLayout).getVisibility());
        View panel = Rtc.popup();
        ((android.widget.SeekBar) panel.findViewById(R.id.sbMeiYan)).setProgress(55);
        ((android.widget.SeekBar) panel.findViewById(R.id.sbMeiBai)).setProgress(20);
        AliRtcEngine.AliRtcBeautyConfig beauty = Rtc.field(live.getAliRtcEngine(), "beauty");
        assertEquals(0.55f, beauty.smoothnessLevel, 0.001f);
        assertEquals(0.20f, beauty.whiteningLevel, 0.001f);
        Rtc.click(panel, R.id.llResetMeiYan);
        beauty = Rtc.field(live.getAliRtcEngine(), "beauty");
        assertEquals(0.40f, beauty.smoothnessLevel, 0.001f);
        assertEquals(0.70f, beauty.whiteningLevel, 0.001f);
    }

    @Test
    public void playsBackgroundMusicFromTheDevicesSongs() throws Exception {
        LiveRTCActivity live = Rtc.goLive("music");
        Rtc.songs(live, "晴天.mp3", "稻香.mp3");
        Rtc.click(Rtc.more(live), R.id.llMusic);
        View music = Rtc.popup();
        RecyclerView list = music.findViewById(R.id.re_music);
        assertEquals(View.GONE, music.findViewById(R.id.ll_music_control).getVisibility());
        Rtc.click(music, R.id.add_music);
        RecyclerView found = Rtc.popup().findViewById(R.id.re_music_add);
        assertEquals(2, Rtc.data(found).size());
        Rtc.click(Rtc.row(found, 0), R.id.cb_add);
        Rtc.click(Rtc.row(found, 1), R.id.cb_add);
        assertEquals(2, Rtc.data(list).size());
        assertEquals(View.VISIBLE, music.findViewById(R.id.ll_music_control).getVisibility());

        Rtc.row(list, 0).performClick();
        assertEquals(Rtc.field(live.getAliRtcEngine(), "accompanyPath"), ((com.star.livecloud.bean.MusicBean) Rtc.data(list).get(0)).getmPath());
        Rtc.later(181000);
        assertTrue(((com.star.livecloud.bean.MusicBean) Rtc.data(list).get(1)).isClick());
        assertEquals(Rtc.field(live.getAliRtcEngine(), "accompanyPath"), ((com.star.livecloud.bean.MusicBean) Rtc.data(list).get(1)).getmPath());
        Rtc.click(music, R.id.cb_start_music);
        assertEquals(Boolean.FALSE, Rtc.field(live.getAliRtcEngine(), "accompanyPlaying"));
        assertEquals(2, org.litepal.LitePal.findAll(com.star.livecloud.bean.MusicBean.class).size());
    }

    @Test
    public void sharesTheRoomAndShowsItsQrCode() throws Exception {
        LiveRTCActivity live = Rtc.goLive("share");
        live.findViewById(R.id.llShare).performClick();
        Intent share = AppRunner.nextStarted();
        assertEquals(live.getCourseInfo().getId(), share.getStringExtra("sel_idx"));
        assertEquals(live.getCourseInfo().getShare_url(), share.getStringExtra("QRCode"));
        android.app.Activity sheet = AppRunner.start(share);
        sheet.findViewById(R.id.llShareQrCode).performClick();
        AppRunner.returnResult(live, share, sheet);
        View qr = Rtc.popup();
        assertEquals(View.VISIBLE, qr.findViewById(R.id.llQrCode).getVisibility());
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void pushesAProductAndSendsACoupon() throws Exception {
        LiveRTCActivity live = Rtc.goLive("relate");
        String id = live.getCourseInfo().getId();
        String uid = Rtc.room(id).get(0).userId;
        Map<String, Object> product = backend.ProductActions.addProduct(Rtc.backend().store, uid, "商城", "保温杯", "39.00", "59.00", "", "");
        Map<String, Object> coupon = backend.ProductActions.addCoupon(Rtc.backend().store, uid, 1, "100", "10", -1, "", "");
        Rtc.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id"))).put("maibei_ids", product.get("id") + "," + coupon.get("cid"));
        Viewer viewer = new Viewer("小钱", id);

        live.findViewById(R.id.llRelate).performClick();
        View relate = Rtc.popup();
        RecyclerView products = relate.findViewById(R.id.layoutProduct).findViewById(R.id.recyclerView);
        Rtc.later(500);
        AppRunner.waitFor(() -> Rtc.data(products).size() == 1);
        Rtc.click(Rtc.row(products, 0), R.id.tv_push_push_relate_product_adapter);
        Rtc.confirm(R.id.tv_confirm_twosimple_dialog);
        AppRunner.waitFor(() -> viewer.got("push_baby", "pname", "保温杯"));

        ((android.support.design.widget.TabLayout) relate.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView coupons = relate.findViewById(R.id.layoutCoupon).findViewById(R.id.recyclerView);
        Rtc.later(500);
        AppRunner.waitFor(() -> Rtc.data(coupons).size() == 1);
        Rtc.click(Rtc.row(coupons, 0), R.id.tvSend);
        Rtc.confirm(0);
        AppRunner.waitFor(() -> Rtc.chat(live).stream().anyMatch(c -> "200".equals(c.type)));
        assertTrue(viewer.got("coupon_send"));
        assertEquals(1, Rtc.backend().store.find("coupon_sends", c -> id.equals(c.get("res_id"))).size());
        viewer.close();
    }

    @Test
    public void showsTheRankingLists() throws Exception {
        LiveRTCActivity live = Rtc.goLive("rank");
        String id = live.getCourseInfo().getId();
        Viewer fan = new Viewer("阿强", id);
        Viewer friend = new Viewer("阿珍", id);
        fan.post("live_reward", "content_type", "3", "multiple", "2", "unit_price", "5", "meaning", "鲜花");
        friend.post("live_like");
        Viewer brought = new Viewer("阿明", id, "invite_id", friend.member.get("member_id"));
        AppRunner.waitFor(() -> Rtc.room(id).size() == 4);

        Rtc.click(Rtc.more(live), R.id.llRankingList);
        View ranking = Rtc.popup();
        RecyclerView rv = Rtc.find(ranking, RecyclerView.class);
        Rtc.later(500);
        AppRunner.waitFor(() -> rv.getAdapter() != null && Rtc.data(rv).size() == 1);
        assertEquals("10.00", ((com.star.livecloud.bean.RankingContributeInfo.RankingContributeInfoData) Rtc.data(rv).get(0)).money);
        android.support.design.widget.TabLayout tabs = Rtc.find(ranking, android.support.design.widget.TabLayout.class);
        tabs.getTabAt(1).select();
        AppRunner.waitFor(() -> Rtc.data(rv).size() == 1 && Rtc.data(rv).get(0) instanceof com.star.livecloud.bean.RankingLikeInfo);
        assertEquals("阿珍", ((com.star.livecloud.bean.RankingLikeInfo) Rtc.data(rv).get(0)).name);
        tabs.getTabAt(2).select();
        AppRunner.waitFor(() -> Rtc.data(rv).size() == 1 && Rtc.data(rv).get(0) instanceof com.star.livecloud.bean.RankingInviteInfo);
        assertEquals("1", ((com.star.livecloud.bean.RankingInviteInfo) Rtc.data(rv).get(0)).count_num);
        fan.close();
        friend.close();
        brought.close();
    }

    @Test
    public void endsTheLiveAfterConfirming() throws Exception {
        LiveRTCActivity live = Rtc.goLive("end");
        String id = live.getCourseInfo().getId();
        Viewer viewer = new Viewer("小郑", id);
        AliRtcEngine engine = live.getAliRtcEngine();
        live.findViewById(R.id.ivExit).performClick();
        Rtc.confirm(0);
        Intent end = AppRunner.nextStarted();
        assertEquals(com.star.livecloud.activity.LiveCameraEndActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(live.isFinishing());
        assertEquals(-1, engine.publish());
        AppRunner.waitFor(() -> "2".equals(Rtc.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id"))).get("status")));
        AppRunner.waitFor(() -> viewer.got("end_live"));
        viewer.close();
    }

    @Test
    public void thePlatformEndsTheLive() throws Exception {
        LiveRTCActivity live = Rtc.goLive("forced");
        String id = live.getCourseInfo().getId();
        Rtc.backend().socket.endLive(id);
        AppRunner.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Rtc.confirm(R.id.tv_confirm_twosimple_dialog);
        Intent end = AppRunner.nextStarted();
        assertEquals(com.star.livecloud.activity.LiveCameraEndActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(live.isFinishing());
        assertEquals("2", Rtc.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id"))).get("status"));
    }

    @Test
    public void aLoginElsewhereAsksToLogInAgain() throws Exception {
        LiveRTCActivity live = Rtc.goLive("offline");
        Rtc.backend().socket.offline(Rtc.room(live.getCourseInfo().getId()).get(0).userId, "账号在其他设备登录");
        AppRunner.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Rtc.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog()).contains("账号在其他设备登录"));
    }
}

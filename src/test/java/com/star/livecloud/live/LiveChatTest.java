/*
 * Covers the room side of a running camera live. Each test starts from Live.camera() on a fresh
 * anchor and a type "2" room. Audience actions come from Viewer, which sends messages over the
 * backend's room socket. The anchor acts through chat rows, the comment sheet, popups and buttons.
 * Results are checked in four places: the backend store's rows such as banned and deleted
 * comments, the room map, socket messages the backend received, and what the screen shows. The
 * last test has the backend force the anchor offline and follows the screen back to the login
 * page.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;

import java.util.Map;

import backend.ProductActions;

/** The room during a camera live: chat, moderation, announcements, bans, the audience, products, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    /**
     * True when the store holds any banned row with this viewer's member_id.
     */
    static boolean banned(Viewer viewer) {
        return backend().store.findFirst("banned", b -> viewer.member.get("member_id").equals(b.get("member_id"))) != null;
    }

    @Test
    public void j5SendsAndReceivesChat() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        // The viewer speaks before the chat frame opens, and the final wait expects both lines in
        // the list.
        viewer.say("live_say", "content", "主播好");
        click(cam, R.id.ivChat);
        assertTrue(visible(cam, R.id.loChatFrame));
        ((TextView) cam.findViewById(R.id.etContent)).setText("欢迎大家");
        click(cam, R.id.btnSend);
        // The anchor's line goes out over the socket under the logged-in user's uuid.
        JsonObject sent = received("live_say", o -> o.toString().contains("欢迎大家"));
        assertEquals(UserDBUtils.getUserDB().getUuid(), sent.get("user_uuid").getAsString());
        waitFor(() -> row(chat(cam), "欢迎大家") != null && row(chat(cam), "主播好") != null);
        // text() joins the row's text views, so a viewer's line starts with the viewer's name and
        // a full-width colon.
        assertTrue(text(row(chat(cam), "主播好")).startsWith(viewer.member.get("name") + "："));
        assertEquals("", shown(cam, R.id.etContent));
        viewer.close();
    }

    @Test
    public void j6DeletesTheTappedCommentAndBansAndUnbansItsAuthor() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        viewer.say("live_say", "content", "第一句");
        viewer.say("live_say", "content", "第二句");
        waitFor(() -> row(chat(cam), "第二句") != null);
        // Tapping the avatar on a chat row opens the comment sheet for that comment.
        row(chat(cam), "第二句").findViewById(R.id.ivMember).performClick();
        sheet(cam).findViewById(R.id.bt_delet_comments).performClick();
        waitFor(() -> row(chat(cam), "第二句") == null);
        assertNotNull(row(chat(cam), "第一句"));
        // Only the second line should be removed from the list, and the backend keeps the deleted
        // comment's content.
        assertEquals("第二句", backend().store.findFirst("deleted_comments", c -> true).get("content"));
        row(chat(cam), "第一句").findViewById(R.id.ivMember).performClick();
        sheet(cam).findViewById(R.id.bt_bansay).performClick();
        // The sheet must be closed before the next avatar tap, so that the sheet found next is a
        // new one.
        waitFor(() -> banned(viewer) && cam.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") == null);
        row(chat(cam), "第一句").findViewById(R.id.ivMember).performClick();
        // For an author who is already banned, the sheet hides the ban button and the unban button
        // is used instead.
        assertEquals(View.GONE, sheet(cam).findViewById(R.id.bt_bansay).getVisibility());
        sheet(cam).findViewById(R.id.bt_cancle_bansay).performClick();
        waitFor(() -> !banned(viewer));
        // A line sent after the ban is lifted must show up in the chat again.
        viewer.say("live_say", "content", "解禁后的话");
        waitFor(() -> row(chat(cam), "解禁后的话") != null);
        viewer.close();
    }

    @Test
    public void j7PostsAndDeletesAnAnnouncement() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        click(cam, R.id.ivMore);
        click(cam, R.id.llGongGao);
        // The announcement popup is a PopupWindow, so it is reached through the screen's field and
        // not through the dialog helpers.
        PopupWindow popup = field(cam, "gongGaoPopupWindow");
        assertTrue(popup.isShowing());
        ((TextView) popup.getContentView().findViewById(R.id.et_input_gonggao_popuwindow)).setText("今晚八点抽奖");
        popup.getContentView().findViewById(R.id.bt_send_gonggao_popuwindow).performClick();
        TextView strip = cam.findViewById(R.id.ShowNewTV);
        // Posting shows the text on the announcement strip and saves it in two places: the room's
        // inform field and the Inform_data preference.
        waitFor(() -> "今晚八点抽奖".equals(strip.getText().toString()));
        assertTrue(visible(cam, R.id.ShowNewLL));
        assertEquals("今晚八点抽奖", room.get("inform"));
        assertEquals("今晚八点抽奖", MyUtil.getStringPreferences(cam, "Inform_data"));
        // The strip hides itself after 5 s of looper time.
        later(5000);
        assertFalse(visible(cam, R.id.ShowNewLL));
        click(cam, R.id.llGongGao);
        popup.getContentView().findViewById(R.id.tv_delete_gonggao_popuwindow).performClick();
        // Deleting clears both the room's inform field and the saved preference.
        waitFor(() -> "".equals(room.get("inform")) && MyUtil.getStringPreferences(cam, "Inform_data").isEmpty());
    }

    @Test
    public void j8BansAndUnbansEveryone() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        TextView label = cam.findViewById(R.id.banSayText);
        click(cam, R.id.llAllBan);
        // The label switching to cancel shows that the ban on everyone took effect. The room's
        // all_ban is then "1".
        waitFor(() -> cam.getString(R.string.lbl_all_cancle_ban).equals(label.getText().toString()));
        assertEquals("1", room.get("all_ban"));
        // The room is told through a banned_say message with gag 0. Its content is the text
        // checked here.
        assertEquals("主播设置全体禁言", received("banned_say", o -> o.get("gag").getAsInt() == 0).get("content").getAsString());
        click(cam, R.id.llAllBan);
        waitFor(() -> cam.getString(R.string.lbl_all_ban).equals(label.getText().toString()));
        assertEquals("0", room.get("all_ban"));
    }

    @Test
    public void j9ListsTheAudienceAndBansOneViewer() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        // Two members in the room's socket: the anchor from camera() and this viewer.
        waitFor(() -> backend().socket.members(String.valueOf(room.get("res_id"))).size() == 2);
        click(cam, R.id.llVisitedListHeader);
        ListView list = ((PullToRefreshBase<ListView>) cam.findViewById(R.id.lvListVisiter)).getRefreshableView();
        String name = String.valueOf(viewer.member.get("name"));
        waitFor(() -> row(list, name) != null);
        list.performItemClick(row(list, name), 1, 1);
        // Tapping a visitor row opens the ban popup with that visitor's name on it.
        PopupWindow popup = field(cam, "banSayPopupWindow");
        assertTrue(popup.isShowing());
        assertEquals(name, ((TextView) popup.getContentView().findViewById(R.id.tv_name_bansay_popuwindow)).getText().toString());
        TextView ban = popup.getContentView().findViewById(R.id.tv_ifban_bansay_popuwindow);
        ban.performClick();
        // After a ban, the same label offers to cancel it. The backend holds the ban row, and the
        // visitor's row turns grey.
        waitFor(() -> cam.getString(R.string.activiti_liveradio_cancle_bansay).equals(ban.getText().toString()));
        AppRunner.waitToast(cam.getString(R.string.activiti_liveradio_bansay_success));
        assertTrue(banned(viewer));
        assertEquals(View.VISIBLE, row(list, name).findViewById(R.id.iv_graybg_livevister_adapter).getVisibility());
        viewer.close();
    }

    @Test
    public void j12PushesALinkedProductAndSendsACoupon() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "2");
        Map<String, Object> p = ProductActions.addProduct(backend().store, String.valueOf(anchor.get("user_id")), "自营", "保温杯", "39.00", "59.00", "", "");
        Map<String, Object> c = ProductActions.addCoupon(backend().store, String.valueOf(anchor.get("user_id")), 1, "100", "10", -1, "", "");
        // The room links the product id and the coupon cid, joined by a comma.
        room.put("maibei_ids", p.get("id") + "," + c.get("cid"));
        LiveCameraActivity cam = camera(room);
        click(cam, R.id.ivGoods);
        PopupWindow popup = field(cam, "popWinRelate");
        RecyclerView products = popup.getContentView().findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter().getItemCount() > 0 && item(products, 0) != null);
        assertTrue(text(item(products, 0)).contains("保温杯"));
        // Pushing a product asks for confirmation first.
        item(products, 0).findViewById(R.id.tv_push_push_relate_product_adapter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        // A confirmed push sends push_baby with action "done", the product's id and name. It also
        // records the id as the room's maibei_push.
        JsonObject push = received("push_baby", o -> "done".equals(o.get("action").getAsString()));
        assertEquals(String.valueOf(p.get("id")), push.get("id").getAsString());
        assertEquals("保温杯", push.get("pname").getAsString());
        assertEquals(String.valueOf(p.get("id")), room.get("maibei_push"));

        ((android.support.design.widget.TabLayout) popup.getContentView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView coupons = popup.getContentView().findViewById(R.id.layoutCoupon).findViewById(R.id.recyclerView);
        // One coupon was linked, so the adapter's data must hold exactly one.
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) coupons.getAdapter()).getData().size() == 1 && item(coupons, 0) != null);
        item(coupons, 0).findViewById(R.id.tvSend).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The coupon_send message carries the "100" passed to addCoupon, as needmoney.
        assertEquals("100", received("coupon_send", o -> true).get("needmoney").getAsString());
    }

    @Test
    public void j15DuplicateLoginLogsTheAnchorOut() throws Exception {
        Map<String, Object> anchor = login();
        LiveCameraActivity cam = camera(room(anchor, "2"));
        // The backend forces the anchor's user offline with a message, and the screen shows it in
        // an alert.
        backend().socket.offline(String.valueOf(anchor.get("user_id")), "您的账号已在其他设备登录");
        AlertDialog[] alert = new AlertDialog[1];
        waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && alert[0].isShowing());
        assertEquals("您的账号已在其他设备登录", ((TextView) alert[0].findViewById(android.R.id.message)).getText().toString());
        alert[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert starts the login screen with callType 3 and finishes the live
        // screen.
        Intent next = nextStarted();
        assertEquals(zLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("callType", 0));
        assertTrue(cam.isFinishing());
        // The stored user is cleared: either there is none or it has no user index.
        assertTrue(UserDBUtils.getUserDB() == null || UserDBUtils.getUserDB().getUserIdx() == null);
    }
}

/*
 * Checks the camera live that starts from a room's preview page. Each test uses the Live helpers
 * to make a logged-in anchor and a type "2" room, opens the camera screen and drives it with
 * clicks. It also fires the push SDK's network callbacks directly. later() idles the main looper,
 * so countdowns, timers and posted UI updates move forward without real waiting. The assertions
 * read four things: the pusher's private fields by reflection, the room map the backend row
 * returned, socket messages the backend received, and the text and visibility of views.
 */
package com.star.livecloud.live;

import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveCameraEndActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.utils.AppBaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The camera live from the preview page: pushing, camera controls, beauty, sharing, network states, the end and its statistics. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveTest {

    @Test
    public void j1PushesACameraLiveFromThePreviewPage() throws Exception {
        // Type "2" is a video live in room(). The row starts with status "0".
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = begin(room);
        // The pusher is waited on only after the preview surface callbacks have been fired by
        // hand. camera() keeps the same order.
        surfaceCreated(cam);
        AlivcLivePusher pusher = pusher(cam);
        waitFor(pusher::isPushing);
        assertEquals("rtmp://127.0.0.1/live/" + room.get("res_id"), field(pusher, "pushUrl"));
        assertEquals("1", room.get("status"));
        // Proves the screen joined its room socket: a live_login message whose live_room equals
        // the room's res_id.
        received("live_login", o -> room.get("res_id").equals(o.get("live_room").getAsString()));
        TextView countdown = cam.findViewById(R.id.tvInit);
        // The first 3000 ms of looper time bring the countdown label to "GO".
        later(3000);
        assertEquals("GO", countdown.getText().toString());
        // After 6.5 s of looper time in all, the play clock reads 00:00:02.
        later(3500);
        assertEquals("00:00:02", shown(cam, R.id.tvPlayTime));
    }

    @Test
    public void j4PlaysBackgroundMusicOneTrackAfterAnother() throws Exception {
        // Puts two songs into the media store that the music library lists. playsBothSongsInTurn
        // expects both names, in this order.
        MediaStoreStandIn.songs(33000, 3000, 2L << 20, "晨曲.mp3", "夜曲.mp3");
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = pusher(cam);
        // The music entry sits behind the more button, so that button is opened first.
        click(cam, R.id.ivMore);
        click(cam, R.id.llMusic);
        playsBothSongsInTurn(cam, pusher);
    }

    @Test
    public void j2SwitchesCameraFlashMuteMirrorAndFocus() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = pusher(cam);
        // The screen starts on the front camera, so the first flash tap only raises the
        // not-available toast.
        click(cam, R.id.llLight);
        assertEquals(cam.getString(R.string.activity_live_camera_flash_not_available_front), ShadowToast.getTextOfLatestToast());
        // Switches to the back camera. The second flash tap can then turn the flash on in the
        // pusher.
        click(cam, R.id.llCamera);
        assertFalse(field(pusher, "frontCamera"));
        click(cam, R.id.llLight);
        assertTrue(field(pusher, "flash"));
        // Switches back to the front camera before mirroring.
        click(cam, R.id.llCamera);
        click(cam, R.id.llMirror);
        assertTrue(field(pusher, "pushMirror"));
        // Once mirroring is on, the label offers to close it.
        assertEquals(cam.getString(R.string.lbl_mirror_close), shown(cam, R.id.tv_mirror_live_activity));
        click(cam, R.id.llMute);
        assertTrue(field(pusher, "mute"));
        assertEquals(cam.getString(R.string.lbl_cancle_mute), shown(cam, R.id.tvMute));
        // A single tap leaves auto focus: the label shows manual focusing and the pusher's
        // autoFocus flag is false.
        click(cam, R.id.ll_focusing);
        assertEquals(cam.getString(R.string.manual_focusing), shown(cam, R.id.tv_focusing));
        assertFalse(field(pusher, "autoFocus"));
    }

    @Test
    public void j3AdjustsAndResetsBeauty() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = pusher(cam);
        // The beauty panel must be open so that its seek bars are shown.
        click(cam, R.id.ivBeauty);
        assertTrue(visible(cam, R.id.llMeiYan));
        ((SeekBar) cam.findViewById(R.id.sbMeiBai)).setProgress(90);
        // The slider's value reaches both index 0 of the pusher's beauty array and beautyWhite in
        // the shared push config.
        assertEquals(90, ((int[]) field(pusher, "beauty"))[0]);
        assertEquals(90, AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite);
        // Reset puts 70 back into the pusher and onto the slider.
        click(cam, R.id.llResetMeiYan);
        assertEquals(70, ((int[]) field(pusher, "beauty"))[0]);
        assertEquals(70, ((SeekBar) cam.findViewById(R.id.sbMeiBai)).getProgress());
    }

    @Test
    public void j10SharesTheLiveAndShowsItsQrCode() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        click(cam, R.id.ivFenxiang);
        // The share tap must start the share screen. Its result comes back through receiveResult,
        // which delivers it to the camera screen's onActivityResult.
        Intent share = nextStarted();
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        shadowOf(cam).receiveResult(share, Activity.RESULT_OK, new Intent(share).putExtra("showQRCode", true));
        assertTrue(visible(cam, R.id.llQrCode));
        // A QR code drawable on the image view shows that a code was made, not only that the frame
        // became visible.
        assertNotNull(((android.widget.ImageView) cam.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void j14ShowsTheNetworkStateReconnectsAndAsksOnAMobileNetwork() throws Exception {
        Map<String, Object> room = room(login(), "2");
        String id = String.valueOf(room.get("res_id"));
        LiveCameraActivity cam = camera(room);
        AlivcLivePusher pusher = pusher(cam);
        // The listener is read from the pusher so the test can call each network callback as the
        // SDK would. Each later(10) runs the UI work those callbacks post.
        AlivcLivePushNetworkListener net = field(pusher, "networkListener");
        net.onNetworkPoor(pusher);
        later(10);
        assertTrue(visible(cam, R.id.tvNetpoor));
        // While the network is poor, the speed label is hidden and the poor label is shown in its
        // place.
        assertFalse(visible(cam, R.id.tvNetSpeed));
        net.onReconnectStart(pusher);
        later(10);
        assertEquals(cam.getString(R.string.activity_live_camera_network_error_reconnecting), shown(cam, R.id.tvInit));
        // Counts the room's logins before the reconnect succeeds, so the wait below can see the
        // screen join the room again.
        int before = LiveRulesTest.logins(id);
        net.onReconnectSucceed(pusher);
        later(10);
        assertEquals(cam.getString(R.string.activity_live_camera_reconnect_seccess), ShadowToast.getTextOfLatestToast());
        waitFor(() -> LiveRulesTest.logins(id) > before);
        // The recovery check runs with no looper time in between.
        net.onNetworkRecovery(pusher);
        assertFalse(visible(cam, R.id.tvNetpoor));
        // A failed reconnect ends in a dialog whose text begins with the reconnect-fail string.
        net.onReconnectFail(pusher);
        later(10);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .startsWith(cam.getString(R.string.activity_live_camera_reconnect_fail)));
        ConnectivityManager cm = (ConnectivityManager) cam.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected LTE mobile network. The connectivity broadcast then
        // lets the screen read the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        cam.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        later(10);
        // LTE is shown as "4G".
        assertEquals("4G", shown(cam, R.id.tv4GStatus));
        // Cancelling the no-wifi dialog leaves the live. It starts the preview page for the same
        // room id and finishes the camera screen.
        dialog(cam.getString(R.string.no_wifi_dialog_tips)).findViewById(R.id.tv_cancle_twosimple_dialog).performClick();
        Intent next = nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.get("res_id"), next.getStringExtra("id"));
        assertTrue(cam.isFinishing());
    }

    @Test
    public void j13EndsTheLiveAndJ18ShowsItsStatistics() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        // The viewer sends one like and one reward of 6.6. The wait for reward_money keeps the
        // live from ending before the backend has recorded the reward.
        viewer.say("live_like");
        viewer.say("live_reward", "content_type", "7", "unit_price", "6.6");
        waitFor(() -> room.get("reward_money") != null);
        // Exit asks first, and the confirm button ends the live.
        click(cam, R.id.ivTuichu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        Intent next = nextStarted();
        assertEquals(LiveCameraEndActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(pusher(cam).isPushing());
        // Ending sets the room's status from "1" to "2".
        waitFor(() -> "2".equals(room.get("status")));
        assertTrue(cam.isFinishing());
        LiveCameraEndActivity end = AppRunner.start(next);
        TextView watched = end.findViewById(R.id.tv_watchcount_liveend_activity);
        // The end screen loads its counts after it starts, so the test waits for the watched count
        // to be filled in first.
        waitFor(() -> watched.getText().length() > 0);
        // One viewer, one like and a reward of 6.6, shown with two decimals as "6.60".
        assertEquals("1", watched.getText().toString());
        assertEquals("1", shown(end, R.id.tv_likecount_liveend_activity));
        assertEquals("6.60", shown(end, R.id.tv_rewardcount_liveend_activity));
        // Closes the viewer's socket so it does not stay in the shared room server.
        viewer.close();
    }
}

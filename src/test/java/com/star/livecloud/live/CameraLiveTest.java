package com.star.livecloud.live;

import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveCameraEndActivity;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.utils.AppBaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The camera live from the preview page: pushing, camera controls, beauty, sharing, the end and its statistics. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveTest {

    @Test
    public void j1PushesACameraLiveFromThePreviewPage() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = begin(room);
        surfaceCreated(cam);
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        AppRunner.waitFor(pusher::isPushing);
        assertEquals("rtmp://127.0.0.1/live/" + room.get("res_id"), field(pusher, "pushUrl"));
        assertEquals("1", room.get("status"));
        received("live_login", o -> room.get("res_id").equals(o.get("live_room").getAsString()));
        TextView countdown = cam.findViewById(R.id.tvInit);
        later(3000);
        assertEquals("GO", countdown.getText().toString());
        later(3500);
        assertEquals("00:00:02", ((TextView) cam.findViewById(R.id.tvPlayTime)).getText().toString());
    }

    @Test
    public void j2SwitchesCameraFlashMuteMirrorAndFocus() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        click(cam, R.id.llLight);
        assertEquals(cam.getString(R.string.activity_live_camera_flash_not_available_front), ShadowToast.getTextOfLatestToast());
        click(cam, R.id.llCamera);
        assertFalse(field(pusher, "frontCamera"));
        click(cam, R.id.llLight);
        assertTrue(field(pusher, "flash"));
        click(cam, R.id.llCamera);
        click(cam, R.id.llMirror);
        assertTrue(field(pusher, "pushMirror"));
        assertEquals(cam.getString(R.string.lbl_mirror_close), ((TextView) cam.findViewById(R.id.tv_mirror_live_activity)).getText());
        click(cam, R.id.llMute);
        assertTrue(field(pusher, "mute"));
        assertEquals(cam.getString(R.string.lbl_cancle_mute), ((TextView) cam.findViewById(R.id.tvMute)).getText());
        click(cam, R.id.ll_focusing);
        assertEquals(cam.getString(R.string.manual_focusing), ((TextView) cam.findViewById(R.id.tv_focusing)).getText());
    }

    @Test
    public void j3AdjustsAndResetsBeauty() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        click(cam, R.id.ivBeauty);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.llMeiYan).getVisibility());
        ((SeekBar) cam.findViewById(R.id.sbMeiBai)).setProgress(90);
        assertEquals(90, ((int[]) field(pusher, "beauty"))[0]);
        assertEquals(90, AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite);
        click(cam, R.id.llResetMeiYan);
        assertEquals(70, ((int[]) field(pusher, "beauty"))[0]);
        assertEquals(70, ((SeekBar) cam.findViewById(R.id.sbMeiBai)).getProgress());
    }

    @Test
    public void j4PlaysPausesAndMutesBackgroundMusic() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(RadioLiveTest.MusicLibrary.class, "media");
        LiveCameraActivity cam = camera(room(login(), "2"));
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        click(cam, R.id.ivMore);
        click(cam, R.id.llMusic);
        click(cam, R.id.add_music);
        item(cam.findViewById(R.id.re_music_add), 1).findViewById(R.id.cb_add).performClick();
        click(cam, R.id.bt_add_music_back);
        ((android.widget.CheckBox) cam.findViewById(R.id.cb_start_music)).setChecked(true);
        later(100);
        assertTrue(Live.<String>field(pusher, "bgmPath").endsWith("夜曲.mp3"));
        assertTrue(field(pusher, "bgmPlaying"));
        ((android.widget.CheckBox) cam.findViewById(R.id.cb_mute_music)).setChecked(true);
        ((android.widget.CheckBox) cam.findViewById(R.id.cb_mute_music)).setChecked(false);
        assertEquals(0, (int) field(pusher, "bgmVolume"));
        ((android.widget.CheckBox) cam.findViewById(R.id.cb_mute_music)).setChecked(true);
        assertEquals(30, (int) field(pusher, "bgmVolume"));
        ((android.widget.CheckBox) cam.findViewById(R.id.cb_start_music)).setChecked(false);
        assertFalse(field(pusher, "bgmPlaying"));
    }

    @Test
    public void j10SharesTheLiveAndShowsItsQrCode() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        click(cam, R.id.ivFenxiang);
        Intent share = AppRunner.nextStarted();
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        Intent result = new Intent(share).putExtra("showQRCode", true);
        shadowOf(cam).receiveResult(share, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.llQrCode).getVisibility());
        assertNotNull(((android.widget.ImageView) cam.findViewById(R.id.ivQRCode)).getDrawable());
    }

    @Test
    public void j13EndsTheLiveAndJ18ShowsItsStatistics() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        viewer.say("live_like");
        viewer.say("live_reward", "content_type", "7", "unit_price", "6.6");
        AppRunner.waitFor(() -> room.get("reward_money") != null);
        click(cam, R.id.ivTuichu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(LiveCameraEndActivity.class.getName(), next.getComponent().getClassName());
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        assertFalse(pusher.isPushing());
        AppRunner.waitFor(() -> "2".equals(room.get("status")));
        assertTrue(cam.isFinishing());
        LiveCameraEndActivity end = AppRunner.start(next);
        TextView watched = end.findViewById(R.id.tv_watchcount_liveend_activity);
        AppRunner.waitFor(() -> watched.getText().length() > 0);
        assertEquals("1", watched.getText().toString());
        assertEquals("1", ((TextView) end.findViewById(R.id.tv_likecount_liveend_activity)).getText().toString());
        assertEquals("6.60", ((TextView) end.findViewById(R.id.tv_rewardcount_liveend_activity)).getText().toString());
        viewer.close();
    }
}

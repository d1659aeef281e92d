/*
 * Drives the camera, radio and preview activities against the test backend and checks the rules a
 * live depends on. Each test builds a room through login() and room() and reaches a live screen
 * through helpers such as camera(), begin() or RadioLiveTest.radio(). It then acts on that screen
 * through its views, or calls listeners and socket events directly. Results are read back from the
 * activities' fields, the intents started next, the room map and the frames the backend socket
 * received. Waits such as waitFor and later sit between an action and its check wherever the
 * effect arrives asynchronously.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;
import static com.star.livecloud.AppRunner.follow;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.WaterMarkInfo;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveCameraEndActivity;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** What the live jobs rest on: permissions, the socket, push failures, the platform's end of a live, bans and settings. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * Counts the live_login frames the backend socket has received for the given room id.
     * Comparing the count before and after a drop shows whether the client joined again: for
     * example, 1 before the drop and 2 after one rejoin.
     */
    static int logins(String resId) {
        int n = 0;
        for (com.google.gson.JsonObject o : backend().socket.received) {
            if ("live_login".equals(o.get("type").getAsString()) && resId.equals(o.get("live_room").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void theSocketReconnectsAndRejoinsAfterItDrops() throws Exception {
        Map<String, Object> room = room(login(), "2");
        String id = String.valueOf(room.get("res_id"));
        camera(room);
        int before = logins(id);
        // Closes every connection in the room with WebSocket code 1006, the abnormal-closure code,
        // so the client sees a lost network rather than an orderly close.
        for (backend.RoomSocketServer.Client c : backend().socket.members(id)) c.conn.closeConnection(1006, "network lost");
        // Waiting first for the anchor to leave makes sure that the presence seen next comes from
        // a rejoin after the drop, not from the join before it.
        waitFor(() -> !anchorIn(id));
        waitLater(() -> anchorIn(id));
        // The larger count shows that a new live_login was sent after the drop, which presence
        // alone would not prove.
        assertTrue(logins(id) > before);
    }

    @Test
    public void aRefusedLiveDoesNotPushAndPusherErrorsAreShown() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = begin(room);
        // The status changes after the activity has started but before its surface exists, so the
        // refusal is shown to be decided when the surface is created.
        room.put("status", "3");
        surfaceCreated(cam);
        AppRunner.waitToast("权限不足，无此操作权限");
        AlivcLivePusher pusher = pusher(cam);
        assertFalse(pusher.isPushing());
        // The pusher and the activity's own ifStart flag must both stay off.
        assertFalse(field(cam, "ifStart"));
        // The SDK's error listener is taken from the pusher and called directly with code -1 and a
        // message, as the SDK would call it on a push failure.
        AlivcLivePushErrorListener errors = field(pusher, "errorListener");
        errors.onSDKError(pusher, new AlivcLivePushError(-1, "推流地址无效"));
        // Ten milliseconds lets work posted to the main looper run, so the toast holding the SDK's
        // message becomes the latest one.
        later(10);
        assertEquals("推流地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlatformEndingTheLiveEndsItOnTheCamera() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        backend().socket.endLive(String.valueOf(room.get("res_id")));
        // Confirming the platform's end warning must open the end screen and finish the camera
        // activity.
        dialog(cam.getString(R.string.warning_end_live)).findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertEquals(LiveCameraEndActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(cam.isFinishing());
    }

    @Test
    public void aFrozenAccountEndsTheRadioLiveFromADialogOnTheScreen() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "8");
        LiveRadioActivity radio = RadioLiveTest.radio(room);
        backend().socket.blockMaster(String.valueOf(anchor.get("user_id")));
        Dialog frozen = dialog(radio.getString(R.string.warning_account_is_frozen));
        // Unwrapping the dialog's context shows that the dialog was built on the radio activity
        // itself, so it appears over the live screen.
        assertSame(radio, ((ContextWrapper) frozen.getContext()).getBaseContext());
        frozen.findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertEquals(LiveCameraEndActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The room's status turning "2" shows that the end reached the backend, not just the
        // screen.
        waitFor(() -> "2".equals(room.get("status")));
    }

    @Test
    public void backAsksBeforeEndingAndClosedPanelsDoNotSwallowIt() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        // Opens the more menu and then the music panel, then taps the blank area beside the panel,
        // which must hide it again.
        click(cam, R.id.ivMore);
        click(cam, R.id.llMusic);
        click(cam, R.id.ll_music_blank);
        assertFalse(visible(cam, R.id.ll_music));
        // The first back press after the panel is hidden shows no dialog; only the second asks
        // whether to end the live.
        cam.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        cam.onBackPressed();
        // Declining keeps the activity open and the pusher still pushing.
        dialog(cam.getString(R.string.list_item_live_whether_to_end)).findViewById(R.id.btn_confirm_no).performClick();
        assertFalse(cam.isFinishing());
        assertTrue(pusher(cam).isPushing());
    }

    @Test
    public void theCameraWaitsForCameraAndMicrophoneBeforeItsPreview() throws Exception {
        Map<String, Object> room = room(login(), "2");
        PreviewCorseActivity preview = preview(room);
        // Microphone permission is denied before the camera screen opens, so the screen's start
        // must go through the permission library's activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(preview, LiveCameraActivity.class).putExtra("info", (java.io.Serializable) field(preview, "detailCorseBean"));
        LiveCameraActivity cam = AppRunner.start(intent);
        Intent ask = nextStarted();
        assertEquals("com.yanzhenjie.permission.PermissionActivity", ask.getComponent().getClassName());
        // The pusher is fetched while permission is still missing, and the final wait expects this
        // same object to start pushing.
        AlivcLivePusher pusher = pusher(cam);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity asking = AppRunner.start(ask);
        String[] perms = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // A new int array holds only zeros, which equals PackageManager.PERMISSION_GRANTED, so
        // every requested permission is reported as granted.
        int[] granted = new int[perms.length];
        asking.onRequestPermissionsResult(1, perms, granted);
        // Three hundred milliseconds lets the permission activity pass its result back before the
        // surface is created.
        later(300);
        surfaceCreated(cam);
        waitFor(pusher::isPushing);
    }

    @Test
    public void aPictureWaitsForTheCameraPermissionAndThenOpensTheAlbum() throws Exception {
        LiveRadioActivity radio = RadioLiveTest.radio(room(login(), "8"));
        // Camera permission is denied, so picking a picture must first raise the platform's own
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(radio, R.id.ivMore);
        click(radio, R.id.ll_picture);
        // Robolectric does not deliver activity results by itself, so the chooser's result is fed
        // back by hand with the extra shown.
        shadowOf(radio).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("selected", 1001));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Once storage and camera are both reported granted under request code 1, the album picker
        // is the next activity started.
        radio.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRadioMessageBeforeTheSocketConnectsIsRefusedWithoutACrash() throws Exception {
        Map<String, Object> room = room(login(), "8");
        UserBeanDB user = UserDBUtils.getUserDB();
        // The saved user's socket address is changed to a loopback port before the activity
        // starts, so the message below is sent while no room socket has connected.
        user.setSocketUrl("ws://127.0.0.1:9");
        user.save();
        LiveRadioActivity radio = begin(room);
        ((TextView) radio.findViewById(R.id.etContent)).setText("有人吗");
        click(radio, R.id.btnSend);
        // A send without a connection shows the error toast and leaves the typed text in the box.
        assertEquals(radio.getString(R.string.alert_videosay_error), ShadowToast.getTextOfLatestToast());
        assertEquals("有人吗", shown(radio, R.id.etContent));
    }

    @Test
    public void deletingARadioCommentRemovesTheTappedOne() throws Exception {
        Map<String, Object> room = room(login(), "8");
        LiveRadioActivity radio = RadioLiveTest.radio(room);
        Viewer viewer = new Viewer(room);
        // Two messages let the test tell the tapped row apart from any fixed position: the newer
        // one is deleted, and the older one must remain.
        viewer.say("radio_say", "content", "旧消息");
        viewer.say("radio_say", "content", "新消息");
        waitFor(() -> row(chat(radio), "新消息") != null);
        row(chat(radio), "新消息").findViewById(R.id.ivMember).performClick();
        sheet(radio).findViewById(R.id.bt_delet_comments).performClick();
        waitFor(() -> row(chat(radio), "新消息") == null);
        assertNotNull(row(chat(radio), "旧消息"));
        // The viewer that the test created is closed at the end.
        viewer.close();
    }

    @Test
    public void theCameraPushesThePreviewsResolutionAndTheSavedWatermarkFiles() throws Exception {
        Map<String, Object> room = room(login(), "2");
        // Both open flags in the saved personal watermark settings are set to 2 and both locations
        // to 1, and the platform image gets a local path. The push config is then expected to
        // carry exactly one watermark, at that local path.
        WatermarkSettingInfoBean w = WatermarkSettingDBUtils.getPersonal();
        w.setIs_platform_open(2);
        w.setIs_anchor_open(2);
        w.setPlatform_watermark_location(1);
        w.setWatermark_location(1);
        w.setPlatform_watermark_img(backend().url() + "/files/platform.png");
        w.setPlatform_local_path("/sdcard/livecloud/platform.png");
        WatermarkSettingDBUtils.upData(w);
        PopupWindow definition = field(preview(room), "definitionPopupWindow");
        // Choosing the HD option in the preview's definition popup starts the camera, which
        // follow() returns. Its config must hold 720P with a target bitrate of 1200.
        definition.getContentView().findViewById(R.id.tv_hd_more_popuwindow).performClick();
        Object config = field(pusher(follow()), "config");
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, field(config, "resolution"));
        assertEquals(1200, (int) field(config, "targetVideoBitrate"));
        List<WaterMarkInfo> marks = field(config, "waterMarks");
        assertEquals(1, marks.size());
        assertEquals("/sdcard/livecloud/platform.png", marks.get(0).mWaterMarkPath);
        // The flag is saved back as 0 only if every assertion above passed; an earlier failure
        // leaves the edited setting in place.
        w.setIs_platform_open(0);
        WatermarkSettingDBUtils.upData(w);
    }
}

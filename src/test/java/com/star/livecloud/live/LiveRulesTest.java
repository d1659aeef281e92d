package com.star.livecloud.live;

import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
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
        LiveCameraActivity cam = camera(room);
        int before = logins(id);
        for (backend.RoomSocketServer.Client c : backend().socket.members(id)) c.conn.closeConnection(1006, "network lost");
        AppRunner.waitFor(() -> !anchorIn(id));
        waitLater(() -> anchorIn(id));
        assertTrue(logins(id) > before);
        assertFalse(cam.isFinishing());
    }

    @Test
    public void j14ShowsTheNetworkStateAndSignsInAgainAfterAReconnect() throws Exception {
        Map<String, Object> room = room(login(), "2");
        String id = String.valueOf(room.get("res_id"));
        LiveCameraActivity cam = camera(room);
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        AlivcLivePushNetworkListener net = field(pusher, "networkListener");
        net.onNetworkPoor(pusher);
        later(10);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.tvNetpoor).getVisibility());
        assertEquals(View.GONE, cam.findViewById(R.id.tvNetSpeed).getVisibility());
        net.onReconnectStart(pusher);
        later(10);
        assertEquals(cam.getString(R.string.activity_live_camera_network_error_reconnecting),
                ((TextView) cam.findViewById(R.id.tvInit)).getText().toString());
        int before = logins(id);
        net.onReconnectSucceed(pusher);
        later(10);
        assertEquals(cam.getString(R.string.activity_live_camera_reconnect_seccess), ShadowToast.getTextOfLatestToast());
        AppRunner.waitFor(() -> logins(id) > before);
        net.onNetworkRecovery(pusher);
        assertEquals(View.GONE, cam.findViewById(R.id.tvNetpoor).getVisibility());
        net.onReconnectFail(pusher);
        later(10);
        assertEquals(cam.getString(R.string.activity_live_camera_reconnect_fail),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
    }

    @Test
    public void j14OnAMobileNetworkAsksWhetherToGoOnAndCancelGoesBackToThePreview() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) cam.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE,
                android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
        cam.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        later(10);
        assertEquals("4G", ((TextView) cam.findViewById(R.id.tv4GStatus)).getText().toString());
        dialog(cam.getString(R.string.no_wifi_dialog_tips)).findViewById(R.id.tv_cancle_twosimple_dialog).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.get("res_id"), next.getStringExtra("id"));
        assertTrue(cam.isFinishing());
    }

    @Test
    public void aRefusedLiveDoesNotPushAndPusherErrorsAreShown() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = begin(room);
        room.put("status", "3");
        surfaceCreated(cam);
        AppRunner.waitFor(() -> "权限不足，无此操作权限".equals(ShadowToast.getTextOfLatestToast()));
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        assertFalse(pusher.isPushing());
        assertFalse(field(cam, "ifStart"));
        AlivcLivePushErrorListener errors = field(pusher, "errorListener");
        errors.onSDKError(pusher, new AlivcLivePushError(-1, "推流地址无效"));
        later(10);
        assertEquals("推流地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlatformEndingTheLiveEndsItOnTheCamera() throws Exception {
        Map<String, Object> room = room(login(), "2");
        LiveCameraActivity cam = camera(room);
        backend().socket.endLive(String.valueOf(room.get("res_id")));
        dialog(cam.getString(R.string.warning_end_live)).findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertEquals(LiveCameraEndActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        assertTrue(cam.isFinishing());
    }

    @Test
    public void aFrozenAccountEndsTheRadioLiveFromADialogOnTheScreen() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "8");
        LiveRadioActivity radio = RadioLiveTest.radio(room);
        backend().socket.blockMaster(String.valueOf(anchor.get("user_id")));
        Dialog frozen = dialog(radio.getString(R.string.warning_account_is_frozen));
        assertSame(radio, ((ContextWrapper) frozen.getContext()).getBaseContext());
        frozen.findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        assertEquals(LiveCameraEndActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        AppRunner.waitFor(() -> "2".equals(room.get("status")));
    }

    @Test
    public void backAsksBeforeEndingAndClosedPanelsDoNotSwallowIt() throws Exception {
        LiveCameraActivity cam = camera(room(login(), "2"));
        click(cam, R.id.ivMore);
        click(cam, R.id.llMusic);
        click(cam, R.id.ll_music_blank);
        assertEquals(View.GONE, cam.findViewById(R.id.ll_music).getVisibility());
        cam.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        cam.onBackPressed();
        dialog(cam.getString(R.string.list_item_live_whether_to_end)).findViewById(R.id.btn_confirm_no).performClick();
        assertFalse(cam.isFinishing());
        assertTrue(((AlivcLivePusher) field(cam, "mAlivcLivePusher")).isPushing());
    }

    @Test
    public void theCameraWaitsForCameraAndMicrophoneBeforeItsPreview() throws Exception {
        Map<String, Object> room = room(login(), "2");
        PreviewCorseActivity preview = preview(room);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(preview, LiveCameraActivity.class).putExtra("info", (java.io.Serializable) field(preview, "detailCorseBean"));
        LiveCameraActivity cam = AppRunner.start(intent);
        Intent ask = AppRunner.nextStarted();
        assertEquals("com.yanzhenjie.permission.PermissionActivity", ask.getComponent().getClassName());
        AlivcLivePusher pusher = field(cam, "mAlivcLivePusher");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity asking = AppRunner.start(ask);
        String[] perms = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] granted = new int[perms.length];
        asking.onRequestPermissionsResult(1, perms, granted);
        later(300);
        surfaceCreated(cam);
        AppRunner.waitFor(pusher::isPushing);
    }

    @Test
    public void aPictureWaitsForTheCameraPermissionAndThenOpensTheAlbum() throws Exception {
        LiveRadioActivity radio = RadioLiveTest.radio(room(login(), "8"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(radio, R.id.ivMore);
        click(radio, R.id.ll_picture);
        shadowOf(radio).receiveResult(AppRunner.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("selected", 1001));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", AppRunner.nextStarted().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        radio.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity", AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRadioMessageBeforeTheSocketConnectsIsRefusedWithoutACrash() throws Exception {
        Map<String, Object> room = room(login(), "8");
        UserBeanDB user = UserDBUtils.getUserDB();
        user.setSocketUrl("ws://127.0.0.1:9");
        user.save();
        LiveRadioActivity radio = begin(room);
        ((TextView) radio.findViewById(R.id.etContent)).setText("有人吗");
        click(radio, R.id.btnSend);
        assertEquals(radio.getString(R.string.alert_videosay_error), ShadowToast.getTextOfLatestToast());
        assertEquals("有人吗", ((TextView) radio.findViewById(R.id.etContent)).getText().toString());
        assertFalse(radio.isFinishing());
    }

    @Test
    public void deletingARadioCommentRemovesTheTappedOne() throws Exception {
        Map<String, Object> room = room(login(), "8");
        LiveRadioActivity radio = RadioLiveTest.radio(room);
        Viewer viewer = new Viewer(room);
        viewer.say("radio_say", "content", "旧消息");
        viewer.say("radio_say", "content", "新消息");
        AppRunner.waitFor(() -> row(chat(radio), "新消息") != null);
        row(chat(radio), "新消息").findViewById(R.id.ivMember).performClick();
        sheet(radio).findViewById(R.id.bt_delet_comments).performClick();
        AppRunner.waitFor(() -> row(chat(radio), "新消息") == null);
        assertNotNull(row(chat(radio), "旧消息"));
        viewer.close();
    }

    @Test
    public void aBannedAuthorCanBeUnbannedFromTheCommentSheet() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "2");
        LiveCameraActivity cam = camera(room);
        Viewer viewer = new Viewer(room);
        viewer.say("live_say", "content", "我会被禁言");
        AppRunner.waitFor(() -> row(chat(cam), "我会被禁言") != null);
        row(chat(cam), "我会被禁言").findViewById(R.id.ivMember).performClick();
        sheet(cam).findViewById(R.id.bt_bansay).performClick();
        AppRunner.waitFor(() -> LiveChatTest.banned(viewer) && cam.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog") == null);
        viewer.say("live_say", "content", "禁言后的话");
        row(chat(cam), "我会被禁言").findViewById(R.id.ivMember).performClick();
        View sheet = sheet(cam);
        assertEquals(View.GONE, sheet.findViewById(R.id.bt_bansay).getVisibility());
        sheet.findViewById(R.id.bt_cancle_bansay).performClick();
        AppRunner.waitFor(() -> !LiveChatTest.banned(viewer));
        viewer.say("live_say", "content", "解禁后的话");
        AppRunner.waitFor(() -> row(chat(cam), "解禁后的话") != null);
        assertNull(row(chat(cam), "禁言后的话"));
        viewer.close();
    }

    @Test
    public void theResolutionChosenOnThePreviewPageIsPushed() throws Exception {
        Map<String, Object> room = room(login(), "2");
        PreviewCorseActivity preview = preview(room);
        PopupWindow definition = field(preview, "definitionPopupWindow");
        definition.getContentView().findViewById(R.id.tv_hd_more_popuwindow).performClick();
        LiveCameraActivity cam = AppRunner.follow();
        Object config = field(field(cam, "mAlivcLivePusher"), "config");
        assertEquals(AlivcResolutionEnum.RESOLUTION_720P, field(config, "resolution"));
        assertEquals(1200, (int) field(config, "targetVideoBitrate"));
    }

    @Test
    public void sharedWatermarkCornersUseTheSavedPlatformFile() throws Exception {
        Map<String, Object> room = room(login(), "2");
        WatermarkSettingInfoBean w = WatermarkSettingDBUtils.getPersonal();
        w.setIs_platform_open(2);
        w.setIs_anchor_open(2);
        w.setPlatform_watermark_location(1);
        w.setWatermark_location(1);
        w.setPlatform_watermark_img(backend().url() + "/files/platform.png");
        w.setPlatform_local_path("/sdcard/livecloud/platform.png");
        w.setWatermark_local_path("/sdcard/livecloud/anchor.png");
        WatermarkSettingDBUtils.upData(w);
        LiveCameraActivity cam = begin(room);
        List<WaterMarkInfo> marks = field(field(field(cam, "mAlivcLivePusher"), "config"), "waterMarks");
        assertEquals(1, marks.size());
        assertEquals("/sdcard/livecloud/platform.png", marks.get(0).mWaterMarkPath);
        w.setIs_platform_open(0);
        w.setIs_anchor_open(0);
        WatermarkSettingDBUtils.upData(w);
    }
}

package com.star.livecloud.live;

import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.player.AliVcMediaPlayer;
import com.star.livecloud.AppRunner;
import com.star.livecloud.BuildConfig;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.helper.AliPushConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The update check from the home screen, the pre-live push preview of the connect-mic setup, and the SDK's own player. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void j21OffersANewerVersionDownloadsAndInstallsIt() throws Exception {
        login();
        String url = backend().saveUpload("livecloud.apk", new byte[4096]);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("version", BuildConfig.VERSION_CODE + 1);
        v.put("version_name", "2.0.0");
        v.put("version_des", "修复了若干问题");
        v.put("download_type", "1");
        v.put("download_url", url);
        backend().store.insert("app_versions", v);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Signature sig = new Signature(new byte[]{1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{sig};
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + url.substring(url.lastIndexOf('/') + 1));
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{sig};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        MainActivity main = AppRunner.start(home);
        Dialog[] d = new Dialog[1];
        AppRunner.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && text(d[0].getWindow().getDecorView()).contains("修复了若干问题"));
        assertTrue(text(d[0].getWindow().getDecorView()).contains("2.0.0"));
        d[0].findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        Intent install = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.isFile());
        assertTrue(main.isFinishing());
    }

    @Test
    public void j23PreviewsThePushBeforeAConnectMicLiveAndSwitchesTheCamera() throws Exception {
        login();
        MainActivity main = AppRunner.start(home);
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_live_conn_mic).performClick();
        LiveRTCActivity setup = AppRunner.follow();
        AliPushConfigHelper helper = setup.getPushHelper();
        surfaceCreated(setup);
        AlivcLivePusher pusher = field(helper, "mAlivcLivePusher");
        AppRunner.waitFor(() -> pusher.getCurrentStatus() != null && "PREVIEWED".equals(pusher.getCurrentStatus().name()));
        assertTrue(field(pusher, "frontCamera"));
        setup.findViewById(R.id.llReverseBefore).performClick();
        assertFalse(field(pusher, "frontCamera"));
    }

    @Test
    public void j22ListsTheBannedInAConnectMicLiveAndLiftsABan() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "2");
        room.put("if_livelink", "1");
        Map<String, Object> ban = new LinkedHashMap<>();
        ban.put("user_id", anchor.get("user_id"));
        ban.put("member_id", "77");
        ban.put("member_type", "1");
        ban.put("name", "捣乱的观众");
        ban.put("headimgurl", "");
        backend().store.insert("banned", ban);
        LiveRTCActivity live = begin(room);
        AppRunner.waitFor(() -> "1".equals(room.get("status")) && live.findViewById(R.id.llMore) != null);
        live.findViewById(R.id.llMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llForbiddenList).performClick();
        android.support.v7.widget.RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 0 && item(list, 0) != null && text(item(list, 0)).contains("捣乱的观众"));
        item(list, 0).findViewById(R.id.bt_unbanned).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> backend().store.findFirst("banned", b -> "77".equals(b.get("member_id"))) == null);
        AppRunner.waitFor(() -> live.getString(R.string.lifting_the_ban).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(text(item(list, 0) == null ? list : item(list, 0)).contains("捣乱的观众"));
    }

    @Test
    public void theSdkPlayerPlaysAUrlToItsEnd() throws Exception {
        String url = "http://127.0.0.1/vod/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        AliVcMediaPlayer.init(RuntimeEnvironment.getApplication());
        AliVcMediaPlayer player = new AliVcMediaPlayer(RuntimeEnvironment.getApplication(), new SurfaceView(RuntimeEnvironment.getApplication()));
        List<String> events = new ArrayList<>();
        player.setPreparedListener(() -> events.add("prepared"));
        player.setVideoSizeChangeListener((w, h) -> events.add("size " + w + "x" + h));
        player.setCompletedListener(() -> events.add("completed"));
        player.setErrorListener((code, msg) -> events.add("error " + code));
        player.prepareAndPlay(url);
        AppRunner.waitFor(player::isPlaying);
        assertEquals(3000, player.getDuration());
        assertTrue(events.contains("prepared"));
        assertTrue(events.contains("size 640x360"));
        player.pause();
        AppRunner.waitFor(() -> !player.isPlaying());
        player.play();
        AppRunner.waitFor(player::isPlaying);
        waitLater(() -> events.contains("completed"));
        player.prepareAndPlay("/sdcard/none.mp4");
        AppRunner.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        player.destroy();
    }
}

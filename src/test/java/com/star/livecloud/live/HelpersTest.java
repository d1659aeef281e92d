/*
 * Covers three flows outside the camera live. The home screen finds a newer version on the
 * backend, downloads it and starts the package installer. The connect-mic setup previews the push
 * and reverses the camera before going live. A connect-mic live lists a banned member and lifts
 * the ban. A last test drives the SDK player on its own, using metadata registered with the shadow
 * media retriever. Each test logs in through Live.login() and reaches screens through AppRunner's
 * start, follow and popup helpers.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.popup;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.live.Live.*;
import static org.junit.Assert.*;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;
import static com.star.livecloud.AppRunner.follow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.SurfaceView;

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
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

/** The update check from the home screen, the pre-live push preview of the connect-mic setup, and the SDK's own player. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void j21OffersANewerVersionDownloadsAndInstallsIt() throws Exception {
        login();
        // The upload's URL becomes the version row's download_url, so the download fetches these
        // 4096 bytes.
        String url = backend().saveUpload("livecloud.apk", new byte[4096]);
        // The version is one above the build's VERSION_CODE, which is what makes the home screen
        // offer the update.
        insert("app_versions", "version", BuildConfig.VERSION_CODE + 1, "version_name", "2.0.0", "version_des", "修复了若干问题",
                "download_type", "1", "download_url", url);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo mine = pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Gives the installed package a signature. The same PackageInfo is then registered as the
        // archive info for the download path, so both carry the same signature.
        mine.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // The download path is download/ under external storage, plus the part of the URL after
        // its last '/'. For ".../x.apk" this is download/x.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + url.substring(url.lastIndexOf('/') + 1));
        pm.setPackageArchiveInfo(apk.getPath(), mine);
        MainActivity main = AppRunner.start(home);
        // The offer dialog is found by its description text. Its window text must also carry the
        // version name.
        Dialog offer = dialog("修复了若干问题");
        assertTrue(text(offer.getWindow().getDecorView()).contains("2.0.0"));
        // Confirming ends in a view intent with the package-archive MIME type, and the home screen
        // finishes.
        offer.findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(main.isFinishing());
    }

    @Test
    public void j23PreviewsThePushBeforeAConnectMicLiveAndSwitchesTheCamera() throws Exception {
        login();
        MainActivity main = AppRunner.start(home);
        // The new-live button opens a popup. Its connect-mic entry starts the setup screen, which
        // follow() then starts.
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        popup().findViewById(R.id.ll_live_conn_mic).performClick();
        LiveRTCActivity setup = follow();
        // The pusher belongs to the setup screen's push helper, so pusher() reads the field from
        // the helper and not from the activity.
        AliPushConfigHelper helper = setup.getPushHelper();
        surfaceCreated(setup);
        AlivcLivePusher pusher = pusher(helper);
        // The status can be null before preview starts, so it is checked for null before name() is
        // read.
        waitFor(() -> pusher.getCurrentStatus() != null && "PREVIEWED".equals(pusher.getCurrentStatus().name()));
        // Preview starts on the front camera. The reverse-before button switches it off the front
        // camera.
        assertTrue(field(pusher, "frontCamera"));
        setup.findViewById(R.id.llReverseBefore).performClick();
        assertFalse(field(pusher, "frontCamera"));
    }

    @Test
    public void j22ListsTheBannedInAConnectMicLiveAndLiftsABan() throws Exception {
        Map<String, Object> anchor = login();
        Map<String, Object> room = room(anchor, "2");
        // With if_livelink "1" on the room, begin() is expected to open the connect-mic screen.
        room.put("if_livelink", "1");
        // Adds a ban owned by this anchor for member "77", so the forbidden list has one row to
        // show.
        insert("banned", "user_id", anchor.get("user_id"), "member_id", "77", "member_type", "1", "name", "捣乱的观众", "headimgurl", "");
        LiveRTCActivity live = begin(room);
        // The more button is looked up only once the room is live and the view exists.
        waitFor(() -> "1".equals(room.get("status")) && live.findViewById(R.id.llMore) != null);
        live.findViewById(R.id.llMore).performClick();
        popup().findViewById(R.id.llForbiddenList).performClick();
        android.support.v7.widget.RecyclerView list = popup().findViewById(R.id.recyclerView);
        // item() returns null until the row is bound, so the wait checks for null before reading
        // the name.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && item(list, 0) != null && text(item(list, 0)).contains("捣乱的观众"));
        item(list, 0).findViewById(R.id.bt_unbanned).performClick();
        // Lifting a ban needs the confirm button of the two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        waitFor(() -> live.getString(R.string.lifting_the_ban).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The ban row is gone from the store. The list then either has no first row or no longer
        // shows the name.
        assertNull(backend().store.findFirst("banned", b -> "77".equals(b.get("member_id"))));
        assertTrue(item(list, 0) == null || !text(item(list, 0)).contains("捣乱的观众"));
    }

    @Test
    public void theSdkPlayerPlaysAUrlToItsEnd() throws Exception {
        String url = "http://127.0.0.1/vod/clip.mp4";
        // Registers a duration of 3000 ms and a 640x360 size for this URL with the shadow
        // retriever.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Context app = RuntimeEnvironment.getApplication();
        AliVcMediaPlayer.init(app);
        AliVcMediaPlayer player = new AliVcMediaPlayer(app, new SurfaceView(app));
        // A thread-safe list, because the waits read it while the listeners add to it.
        List<String> events = new CopyOnWriteArrayList<>();
        player.setPreparedListener(() -> events.add("prepared"));
        player.setVideoSizeChangeListener((w, h) -> events.add("size " + w + "x" + h));
        player.setCompletedListener(() -> events.add("completed"));
        player.setErrorListener((code, msg) -> events.add("error " + code));
        player.prepareAndPlay(url);
        // Playing must start and both the prepared event and the 640x360 size event must have
        // come.
        waitFor(() -> player.isPlaying() && events.contains("prepared") && events.contains("size 640x360"));
        assertEquals(3000, player.getDuration());
        player.pause();
        waitFor(() -> !player.isPlaying());
        player.play();
        waitFor(player::isPlaying);
        // waitLater moves looper time forward until the completion event comes, after the 3000 ms
        // clip has played through.
        waitLater(() -> events.contains("completed"));
        // A path with no registered media must produce an error event, whatever its code.
        player.prepareAndPlay("/sdcard/none.mp4");
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        player.destroy();
    }
}

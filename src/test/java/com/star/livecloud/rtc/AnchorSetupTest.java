/*
 * Drives the anchor's room-setup screen under Robolectric against an in-process backend. Each test
 * reaches the screen through login and openSetup, then clicks views and popups as a user would.
 * Results are checked both on screen and in the backend store, such as the room's if_livelink flag
 * or the chosen label id. Picker and cropper screens are started from the intents the setup screen
 * fires, and their results are handed back with AppRunner.returnResult, so the order start, act,
 * return matters. The platform-switch test edits shared backend settings and restores them in a
 * finally block.
 */
package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.popup;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.rtc.Rtc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alivc.rtc.AliRtcEngine;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The anchor's setup screen of a connect-mic room: filling it in, saving it, leaving it, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class AnchorSetupTest {

    /**
     * Fills in a title, a two-level category and a cover, and turns connect-mic on. It also checks
     * that the preview engine is released while a photo is picked and given back afterwards.
     */
    @Test
    public void preparesTitleCategoryCoverAndConnectMic() throws Exception {
        LiveRTCActivity setup = openSetup(login("prep"));

        setup.findViewById(R.id.llTitle).performClick();
        View title = popup();
        type(title, R.id.et_content, "周末连麦课");
        click(title, R.id.loOption);
        assertEquals("周末连麦课", text(setup, R.id.tvTitle));

        setup.findViewById(R.id.tvType).performClick();
        View type = popup();
        RecyclerView parents = type.findViewById(R.id.rvType);
        // The parent list is filled from the backend, so the test waits for its three rows before
        // clicking one.
        waitFor(() -> data(parents).size() == 3);
        row(parents, 1).performClick();
        row(parents, 1);
        RecyclerView children = type.findViewById(R.id.rvTypeSub);
        row(children, 0).performClick();
        // The category popup is opened again and the second child row is picked, so the label
        // shown is the parent and that child joined by a hyphen, here 生活-旅行.
        setup.findViewById(R.id.tvType).performClick();
        row(children, 1).performClick();
        assertEquals("生活-旅行", text(setup, R.id.tvType));
        // The presenter keeps the backend id of the chosen child label, found here by its name in
        // the labels table.
        assertEquals(backend().store.findFirst("labels", l -> "旅行".equals(l.get("name"))).get("id").toString(),
                setup.topPresenterBefore.getLabel2());

        // A 64x36 PNG is written to the app's pictures folder first, so the photo picker has an
        // image at position 0 to select.
        File picture = new File(setup.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cover.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Connect-mic is turned on before the cover is picked, so the preview engine exists and
        // its release during picking can be checked.
        setup.findViewById(R.id.llSupportConnMic).performClick();
        setup.findViewById(R.id.flCover).performClick();
        click(popup(), R.id.selectPhotoBtn);
        assertNull("the camera is let go while picking", setup.getAliRtcEngine());
        // First pass: the picker is left with back, and the cancelled result must bring the engine
        // back.
        Intent cancelled = AppRunner.nextStarted();
        Activity back = AppRunner.start(cancelled);
        back.onBackPressed();
        AppRunner.returnResult(setup, cancelled, back);
        assertNotNull("a cancelled pick gives the preview back", setup.getAliRtcEngine());
        setup.findViewById(R.id.flCover).performClick();
        click(popup(), R.id.selectPhotoBtn);
        // Second pass: the first photo is picked and the cropper keeps the original ratio. The
        // cover's base64 text is polled for because it is not yet set when the crop result
        // returns.
        Intent pick = AppRunner.nextStarted();
        Activity picker = AppRunner.start(pick);
        ListView photos = find(picker.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(null, 0, 0);
        AppRunner.returnResult(setup, pick, picker);
        Intent crop = AppRunner.nextStarted();
        Activity cropper = AppRunner.start(crop);
        cropper.findViewById(R.id.rb_original).performClick();
        cropper.findViewById(R.id.tv_finish).performClick();
        AppRunner.returnResult(setup, crop, cropper);
        waitFor(() -> !setup.topPresenterBefore.getCoverBase64().isEmpty());
        assertFalse(shown(setup.findViewById(R.id.coverAdd)));

        // With connect-mic on, the RTC local view is shown and the plain camera surface is hidden.
        assertTrue(setup.isRtc);
        assertNotNull(setup.getAliRtcEngine());
        assertTrue(shown(setup.findViewById(R.id.sf_local_view)));
        assertFalse(shown(setup._CameraSurface));
        setup.findViewById(R.id.llSupportConnMic).performClick();
        assertTrue("a second tap within 2 s is ignored", setup.isRtc);
    }

    /** E3 with connect-mic left off: the room is created and the camera push screen takes over. */
    @Test
    public void startsACameraPushLiveWhenConnectMicIsOff() throws Exception {
        // Default covers are put on the anchor record so the cover check on start passes without
        // picking one.
        MainActivity main = login("push");
        anchor().put("default_cover", "http://127.0.0.1/c.jpg");
        anchor().put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        LiveRTCActivity setup = openSetup(main);
        // Each poll checks for a started activity. The one-element array lets the lambda hand that
        // intent out.
        setup.findViewById(R.id.tvStart).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            later(200);
            return (next[0] = org.robolectric.Shadows.shadowOf(setup).getNextStartedActivity()) != null;
        });
        // No title was typed, so the room is named after the anchor with 的直播间 appended.
        assertEquals(com.star.livecloud.activity.LiveCameraActivity.class.getName(), next[0].getComponent().getClassName());
        String title = ((com.star.livecloud.bean.DetailCorseBean) next[0].getSerializableExtra("info")).getTitle();
        assertEquals(anchor().get("name") + "的直播间", title);
        assertTrue(setup.isFinishing());
        // Connect-mic was never turned on in this test, so the created room is stored with
        // if_livelink 0.
        assertEquals("0", backend().store.findFirst("rooms", r -> id(setup).equals(r.get("res_id"))).get("if_livelink"));
    }

    @Test
    public void savesTheRoomWithoutGoingLive() throws Exception {
        MainActivity main = login("save");
        Map<String, Object> anchor = anchor();
        anchor.put("default_cover", "http://127.0.0.1/c.jpg");
        anchor.put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        LiveRTCActivity setup = openSetup(main);
        // The receiver only records that create_live_action was broadcast. A one-element array is
        // used because the anonymous class cannot assign a local.
        boolean[] created = new boolean[1];
        LocalBroadcastManager.getInstance(setup).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created[0] = true;
            }
        }, new IntentFilter("create_live_action"));
        // This tap is what makes the saved room's if_livelink 1.
        setup.findViewById(R.id.llSupportConnMic).performClick();

        setup.findViewById(R.id.tvSave).performClick();
        waitFor(setup::isFinishing);
        assertTrue(created[0]);
        String uid = String.valueOf(anchor.get("user_id"));
        List<Map<String, Object>> rooms = backend().store.find("rooms", r -> uid.equals(r.get("user_id")));
        assertEquals(1, rooms.size());
        assertEquals(anchor.get("name") + "的直播间", rooms.get(0).get("title"));
        // Status 0 and an empty member list for the saved room show that it was stored without
        // going live.
        assertEquals("0", rooms.get(0).get("status"));
        assertEquals("1", rooms.get(0).get("if_livelink"));
        assertTrue(room(String.valueOf(rooms.get(0).get("res_id"))).isEmpty());
    }

    @Test
    public void leavesTheSetupScreenAndReleasesThePreview() throws Exception {
        LiveRTCActivity setup = openSetup(login("leave"));
        setup.findViewById(R.id.llSupportConnMic).performClick();
        // The engine reference is kept before closing, so the test can check that the object
        // itself was destroyed and not only cleared from the screen.
        AliRtcEngine engine = setup.getAliRtcEngine();
        setup.findViewById(R.id.ivClose).performClick();
        assertTrue(setup.isFinishing());
        assertNull(setup.getAliRtcEngine());
        assertEquals("the destroyed engine shows no preview", -1, engine.startPreview());
    }

    @Test
    public void startIsRefusedWithoutTitleOrCover() throws Exception {
        LiveRTCActivity setup = openSetup(login("checks"));
        // The first start has the default title but no cover, so the cover message appears. Once
        // the title is emptied, the title message appears even though the cover is still missing,
        // so the title is checked before the cover.
        setup.findViewById(R.id.tvStart).performClick();
        assertEquals(setup.getString(R.string.activity_create_room_cover_please), toast());
        type(setup, R.id.tvTitle, "");
        setup.findViewById(R.id.tvStart).performClick();
        assertEquals(setup.getString(R.string.activity_create_room_title_please), toast());
        assertFalse(setup.isFinishing());
        assertNull(setup.getCourseInfo());
    }

    @Test
    public void connectMicIsOfferedOnlyWhenThePlatformSwitchIsOn() throws Exception {
        // The platform-wide rtc_onoff setting is switched off for this test only. The finally
        // block removes it so later tests see the backend default.
        backend().store.settings.put("rtc_onoff", 0);
        try {
            MainActivity main = login("linkoff");
            main.findViewById(R.id.iv_newlive_main_activity).performClick();
            // With the switch off, the main popup hides the co-host entry. The setup screen keeps
            // the space of the connect-mic toggle but makes it invisible rather than gone.
            assertFalse(shown(popup().findViewById(R.id.llAnchorConnectMic)));
            click(popup(), R.id.ll_live_conn_mic);
            LiveRTCActivity setup = AppRunner.follow();
            assertEquals(View.INVISIBLE, setup.findViewById(R.id.llSupportConnMic).getVisibility());
        } finally {
            backend().store.settings.remove("rtc_onoff");
        }
    }
}

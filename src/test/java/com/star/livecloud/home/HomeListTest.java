/*
 * Robolectric tests that drive the home tab's list of rooms against a backend seeded inside each
 * test. Each test logs in, seeds rooms, opens the main screen through openHome, then taps a row or
 * one of its buttons and checks the next started Intent, a toast, a dialog or the changed backend
 * record. Seeding has to come before openHome, because openHome waits until the list holds exactly
 * the given number of rows. The maps returned by seeding are the backend's own records, as j9's
 * identity check shows, so tests put fields into them before loading and read them back afterwards
 * to see what the app sent. titles and tap address rows by their position in the list's current
 * children.
 */
package com.star.livecloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.activity.AudienceWebviewActivity;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.activity.LiveVideoActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RadioBackedActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.demo.SimpleWebviewActivity;
import com.star.livecloud.activity.SortActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.fragment.HomeFragmentV2;
import com.star.livecloud.utils.UserDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J1-J13: the home tab's list of the anchor's rooms and resources, and what each row offers. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    private Anchor a;
    /**
     * Home fragment found by its tag; set by openHome and reused by tests that reach into its
     * view, such as the filter option and the empty-result view.
     */
    private HomeFragmentV2 home;
    /**
     * Inner ListView of the pull-to-refresh widget; rows are counted and fetched through
     * Anchor.rows and Anchor.row rather than through the adapter.
     */
    private ListView list;

    /**
     * Opens the main screen only on the first call, so a test that has just restarted it, as j13
     * does, keeps that screen. It then blocks until the list shows exactly `rows` rows, for
     * example openHome(3) after three rooms are seeded.
     */
    private void openHome(int rows) {
        if (a.main == null) a.open();
        home = (HomeFragmentV2) a.main.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.TAG);
        list = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_main_home_fragment)).getRefreshableView();
        // Waiting on the count is what holds the test until the asynchronous load has finished;
        // reading rows before this would see an empty or partial list.
        AppRunner.waitFor(() -> Anchor.rows(list) == rows);
    }

    /**
     * Collects the name text of each row in display order. Tests use indexOf on the result to find
     * a row by title, so seeded titles must differ. Display order is not seeding order: j7 seeds
     * First then Second and sees [Second, First].
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Anchor.rows(list); i++) {
            out.add(((TextView) Anchor.row(list, i).findViewById(R.id.tv_name_corse_adapter)).getText().toString());
        }
        return out;
    }

    /**
     * Clicks a button view inside the row at that display position; the row index usually comes
     * from titles().indexOf.
     */
    private void tap(int row, int button) {
        Anchor.row(list, row).findViewById(button).performClick();
    }

    /** Opens a row's more menu and taps the item of the given type. */
    private void more(int row, int type) {
        // The item types the tests use are 1 for the data report, 2 for ending the live, 3 for
        // sorting and 4 for moving into a course, as the following tests check.
        tap(row, R.id.tv_more);
        Anchor.menu(type);
    }

    /**
     * Grants storage, camera and microphone permissions to the application; j3 calls it before its
     * start-live taps.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** On a phone screen the tabs and the create button carry their words in one bar, and the tab's page gets the room left. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mainScreenNamesItsTabsAndGivesThePageTheRoom() throws Exception {
        // A room is seeded only so that openHome has one row to wait for.
        a = Anchor.login();
        a.room("Video live", "2", "0");
        openHome(1);
        // All five Chinese labels of the four tabs and the create button have to be among the
        // screen's visible texts.
        assertTrue(AppRunner.texts(a.main).containsAll(Arrays.asList("直播", "课程", "短视频", "我的", "创建")));
        View page = a.main.findViewById(R.id.ll_main_main_activity);
        // Page height must be more than half the window's; on this 360x640dp screen that is over
        // 320dp.
        assertTrue(page.getHeight() > a.main.getWindow().getDecorView().getHeight() / 2);
    }

    @Test
    public void j1ListsTheRoomsAndFiltersByKind() throws Exception {
        // The three rooms have different kind codes ("2", "8", "4") and status codes ("0", "1",
        // "2"), so the kind filter below can narrow the list to a single row.
        a = Anchor.login();
        a.room("Video live", "2", "0");
        a.room("Voice live", "8", "1");
        a.room("A replay", "4", "2");
        openHome(3);
        // The voice room is found by title because display order does not follow seeding order.
        View voice = Anchor.row(list, titles().indexOf("Voice live"));
        // The room seeded with status "1" shows the live-status label.
        assertEquals("直播中", ((TextView) voice.findViewById(R.id.tv_livestatus_corse_adapter)).getText().toString());

        // loOption opens the filter popup; a positive height shows that it was laid out and not
        // just created.
        home.getView().findViewById(R.id.loOption).performClick();
        assertTrue(Anchor.popup().getHeight() > 0);
        View filter = Anchor.popup().getContentView();
        GridView kinds = filter.findViewById(R.id.gv_choosetype_choose_popuwindow);
        // The grid fills asynchronously, so the test waits until it has more than two kinds before
        // touching the third (index 2).
        AppRunner.waitFor(() -> kinds.getChildCount() > 2);
        AppRunner.touch(kinds.getChildAt(2));
        // Advances the main looper by 200 ms so that the touch is handled before the finish button
        // reads the chosen kind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        filter.findViewById(R.id.tv_finish_choose_popuwindow).performClick();
        // Filtering by that kind leaves one row, and that row is the voice room.
        AppRunner.waitFor(() -> Anchor.rows(list) == 1);
        assertEquals("[Voice live]", titles().toString());
    }

    @Test
    public void j2RowOpensThePreview() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Preview me", "2", "0");
        openHome(1);
        // Clicks the list item for the first row and expects the preview screen for that room's
        // res_id.
        list.performItemClick(Anchor.row(list, 0), 1, 0);
        Intent started = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(room.get("res_id"), started.getStringExtra("id"));
        PreviewCorseActivity preview = AppRunner.start(started);
        // The preview's title loads asynchronously; the begin label is checked only after the
        // title appears.
        AppRunner.waitFor(() -> AppRunner.texts(preview).contains("Preview me"));
        assertEquals(preview.getString(R.string.begin_previewcorse_fragment),
                ((TextView) preview.findViewById(R.id.tv_begin_preview_activity)).getText().toString());
    }

    @Test
    public void j3StartLiveOpensTheLiveScreenOfTheRoom() throws Exception {
        a = Anchor.login();
        Map<String, Object> video = a.room("Camera", "2", "0");
        Map<String, Object> voice = a.room("Radio", "8", "0");
        Map<String, Object> rtc = a.room("Linked", "2", "0");
        // Set after seeding but before openHome, so the list loads the room with if_livelink "1"
        // and routes it to the RTC screen.
        rtc.put("if_livelink", "1");
        a.room("Ended", "2", "2");
        // Without these permissions the start-live taps would not go straight to the live screens
        // being asserted.
        grant();
        openHome(4);
        List<String> t = titles();

        tap(t.indexOf("Camera"), R.id.tv_start_live);
        Intent camera = AppRunner.nextStarted();
        assertEquals(LiveCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(video.get("res_id"), ((DetailCorseBean) camera.getSerializableExtra("info")).getId());

        tap(t.indexOf("Linked"), R.id.tv_start_live);
        Intent linked = AppRunner.nextStarted();
        assertEquals(LiveRTCActivity.class.getName(), linked.getComponent().getClassName());
        // isCreate is checked to be false, which marks that an existing room is being started and
        // not a new one created; the default of true makes a missing extra fail.
        assertFalse(linked.getBooleanExtra("isCreate", true));

        tap(t.indexOf("Radio"), R.id.tv_start_live);
        Intent radio = AppRunner.nextStarted();
        assertEquals(LiveRadioActivity.class.getName(), radio.getComponent().getClassName());
        // After the radio room is started its backend record has status "1", so the app reported
        // the start to the backend.
        assertEquals("1", voice.get("status"));

        tap(t.indexOf("Ended"), R.id.tv_start_live);
        // A room with status "2" starts nothing and shows the video-ended toast.
        AppRunner.waitToast(a.main.getString(R.string.video_end_previewcorse_fragment));
    }

    @Test
    public void j4PlaybackOpensThePlayerWithTheRoomsAddresses() throws Exception {
        a = Anchor.login();
        Map<String, Object> replay = a.room("Replay", "4", "2");
        a.room("Voice replay", "9", "2");
        // A kind "3" room whose videourl is empty cannot be played, and tapping it only shows the
        // still-creating toast.
        a.room("Not ready", "3", "0").put("videourl", "");
        openHome(3);
        List<String> t = titles();

        tap(t.indexOf("Replay"), R.id.tv_start_live);
        Intent video = AppRunner.nextStarted();
        assertEquals(LiveVideoActivity.class.getName(), video.getComponent().getClassName());
        // The player gets both of the room's addresses from the record unchanged, with if_zhibo
        // set; the default of false makes a missing extra fail.
        assertEquals(replay.get("videourl"), video.getStringExtra("videoURL"));
        assertEquals(replay.get("rtmpurl"), video.getStringExtra("rtmpurl"));
        assertTrue(video.getBooleanExtra("if_zhibo", false));

        tap(t.indexOf("Voice replay"), R.id.tv_start_live);
        assertEquals(RadioBackedActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());

        tap(t.indexOf("Not ready"), R.id.tv_start_live);
        AppRunner.waitToast(a.main.getString(R.string.video_creating_previewcorse_fragment));
    }

    @Test
    public void j5EndLiveFromTheMoreMenu() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("On air", "2", "1");
        openHome(1);
        // Menu item 2 ends the live. The test then waits for the backend status to change from "1"
        // to "2", for the success toast, and for the live label to leave the screen.
        more(0, 2);
        AppRunner.waitFor(() -> "2".equals(room.get("status")));
        AppRunner.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(a.main.getString(R.string.close_success_home_fragment)));
        AppRunner.waitFor(() -> !AppRunner.texts(a.main).contains("直播中"));
    }

    @Test
    public void j6DataReportOpensItsPage() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Reported", "2", "0");
        openHome(1);
        more(0, 1);
        Intent web = AppRunner.nextStarted();
        assertEquals(SimpleWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The report page URL has to end with the report view and this room's res_id.
        assertTrue(web.getStringExtra("url").endsWith("view=report&id=" + room.get("res_id")));
    }

    @Test
    public void j7SortingSavesTheNumbersAndReordersTheList() throws Exception {
        a = Anchor.login();
        a.room("First", "2", "0");
        Map<String, Object> second = a.room("Second", "2", "0");
        openHome(2);
        assertEquals("[Second, First]", titles().toString());
        // Opens sorting from the first row, which is Second.
        more(0, 3);
        Intent started = AppRunner.nextStarted();
        SortActivity sort = AppRunner.start(started);
        ListView rows = ((PullToRefreshListView) sort.findViewById(R.id.lv_main_sort_activity)).getRefreshableView();
        AppRunner.waitFor(() -> Anchor.rows(rows) == 2);
        ((EditText) Anchor.row(rows, 0).findViewById(R.id.et_sort_sort_adapter)).setText("5");
        sort.findViewById(R.id.loOption).performClick();
        AppRunner.waitFor(sort::isFinishing);
        // The backend stores the number as the integer 5, not the string "5".
        assertEquals(5, second.get("self_sort"));
        // Delivers the sort screen's result back to the main screen, which reloads the list; after
        // the reload the order is [First, Second].
        AppRunner.returnResult(a.main, started, sort);
        AppRunner.waitFor(() -> titles().toString().equals("[First, Second]"));
    }

    @Test
    public void j8MovesAResourceIntoACourse() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Course A");
        Map<String, Object> room = a.room("Lesson", "4", "2");
        openHome(1);
        // Menu item 4 moves the resource; the course list sits inside a popup that shows
        // asynchronously, so the test waits for the popup and its list to exist.
        more(0, 4);
        AppRunner.waitFor(() -> Anchor.popup() != null && Anchor.popup().isShowing()
                && Anchor.popup().getContentView().findViewById(R.id.lv_main_tocurriculum_popuwindow) != null);
        View popup = Anchor.popup().getContentView();
        ListView courses = ((PullToRefreshListView) popup.findViewById(R.id.lv_main_tocurriculum_popuwindow)).getRefreshableView();
        AppRunner.waitFor(() -> Anchor.rows(courses) == 1);
        courses.performItemClick(Anchor.row(courses, 0), 1, 0);
        popup.findViewById(R.id.tv_confirm_tocurriculum_popuwindow).performClick();
        // The course id is compared through String.valueOf because the room's course_id is held as
        // a string.
        AppRunner.waitFor(() -> String.valueOf(course.get("id")).equals(room.get("course_id")));
        AppRunner.waitToast("移入成功");
    }

    @Test
    public void j9DeletesAResourceAfterConfirming() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Doomed", "4", "2");
        openHome(1);
        tap(0, R.id.tv_delete);
        // Confirms through the most recent dialog; without the confirm tap nothing is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        // With its only row gone, the list is replaced by the no-result view.
        AppRunner.waitFor(() -> home.getView().findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE);
        // The backend no longer holds the seeded record itself, checked by identity.
        assertTrue(a.backend.store.find("rooms", m -> m == room).isEmpty());
    }

    @Test
    public void j10EditOpensTheRoomEditorWithTheRoom() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Editable", "2", "0");
        openHome(1);
        tap(0, R.id.tv_edit);
        Intent edit = AppRunner.nextStarted();
        assertEquals(RoomCreateActivityV2.class.getName(), edit.getComponent().getClassName());
        // The editor gets open_type "2" and live_type "1" as fixed values, plus the room's id and
        // its full bean.
        assertEquals("2", edit.getStringExtra("open_type"));
        assertEquals("1", edit.getStringExtra("live_type"));
        assertEquals(room.get("res_id"), edit.getStringExtra("live_id"));
        assertEquals("Editable", ((DetailCorseBean) edit.getSerializableExtra("live_bean")).getTitle());
    }

    @Test
    public void j11ShareOpensTheShareScreen() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Shared", "2", "0");
        openHome(1);
        tap(0, R.id.tv_share);
        Intent share = AppRunner.nextStarted();
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(room.get("res_id"), share.getStringExtra("sel_idx"));
        assertEquals("Shared", share.getStringExtra("title"));
        // The QR code text ends with the room page path carrying the room's res_id.
        assertTrue(share.getStringExtra("QRCode").endsWith("/pages/room?id=" + room.get("res_id")));
    }

    @Test
    public void j12RelateProductsOpensTheProductPicker() throws Exception {
        a = Anchor.login();
        Map<String, Object> room = a.room("Shop", "2", "0");
        openHome(1);
        tap(0, R.id.tv_relate_product);
        Intent pick = AppRunner.nextStarted();
        assertEquals(SelectProductsActivityV2.class.getName(), pick.getComponent().getClassName());
        assertEquals(room.get("res_id"), pick.getStringExtra("live_id"));
    }

    @Test
    public void j13AvatarSwitchesToTheAudienceSide() throws Exception {
        a = Anchor.login();
        // app_login is set to 1 only for this restart, and the finally block removes it even when
        // the restart or the load fails.
        a.backend.store.settings.put("app_login", 1);
        try {
            a.restart();
            // No rooms are seeded, so the list is expected to be empty.
            openHome(0);
        } finally {
            a.backend.store.settings.remove("app_login");
        }
        View avatar = home.getView().findViewById(R.id.iv_touser_home_fragment);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        avatar.performClick();
        Intent audience = AppRunner.nextStarted();
        assertEquals(AudienceWebviewActivity.class.getName(), audience.getComponent().getClassName());
        // The member record linked to this anchor's user id provides the uuid that the audience
        // URL and the stored user must carry.
        Map<String, Object> member = a.backend.store.findFirst("members", m -> a.userId.equals(m.get("anchor_user_id")));
        assertTrue(audience.getStringExtra("url").endsWith("/pages/member/" + member.get("uuid")));
        // After the switch the stored login type is 11 and the stored uuid is the member's, and
        // the main screen finishes.
        assertEquals(11, UserDBUtils.getUserDB().getLoginType());
        assertEquals(member.get("uuid"), UserDBUtils.getUserDB().getUuid());
        assertTrue(a.main.isFinishing());
    }
}

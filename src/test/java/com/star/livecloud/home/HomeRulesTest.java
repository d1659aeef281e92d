/*
 * Tests the rules under the home and course screens: a page size of twenty with pull-up loading,
 * the empty-list retry view, a failed request, a sort save with no change, course paging with a
 * refresh back to page one, and the checks on the course creation and charge type screens. A
 * request failure is forced by pointing NetConfiguration at an address with nothing listening, and
 * the backend's own URL is put back afterwards. Each test logs in first, then either opens the
 * main screen or starts one screen directly with AppRunner.start.
 */
package com.star.livecloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.CourseSelectTypeActivity;
import com.star.livecloud.activity.CreateCourseActivity;
import com.star.livecloud.activity.SortActivity;
import com.star.livecloud.fragment.CurriculumFragmentV2;
import com.star.livecloud.fragment.HomeFragmentV2;
import com.star.livecloud.myview.BaseRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.selrivo.net.NetConfiguration;

import java.util.Map;

import cn.bingoogolapple.titlebar.BGATitleBar;

/** The rules the home and course jobs rest on: paging, empty lists, failed requests, sorting and charge types. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Looks the fragment up by its tag on every call, so the list it returns is the one currently
     * shown, also after a reload.
     */
    private static ListView homeList(Anchor a) {
        HomeFragmentV2 home = (HomeFragmentV2) a.main.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.TAG);
        return ((PullToRefreshListView) home.getView().findViewById(R.id.lv_main_home_fragment)).getRefreshableView();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void homeListPagesByTwentyOnPullUp() throws Exception {
        Anchor a = Anchor.login();
        // Twenty-five rooms: one full page of twenty and a second page of five.
        for (int i = 0; i < 25; i++) a.room("Room " + i, "4", "2");
        a.open();
        ListView list = homeList(a);
        AppRunner.waitFor(() -> Anchor.rows(list) == 20);
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        // scrolls to the end of the list, then pulls up past it
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            Anchor.pull(pull, true);
            Anchor.idle();
        }
        // The pull past the end loads page two, and the test expects 20 + 5 = 25 rows.
        Anchor.pull(pull, true);
        AppRunner.waitFor(() -> Anchor.rows(list) == 25);
    }

    @Test
    public void emptyHomeListShowsTheRetryViewThatReloads() throws Exception {
        Anchor a = Anchor.login();
        a.open();
        View home = a.main.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.TAG).getView();
        // With no rooms the first load shows the no-result view.
        AppRunner.waitFor(() -> home.findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE);
        // Seeded after the first load, so only the reload started by the tips text can show it.
        a.room("Late", "2", "0");
        home.findViewById(R.id.tvTips).performClick();
        AppRunner.waitFor(() -> Anchor.rows(homeList(a)) == 1);
        // Once a row exists the no-result view is hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.llNoResult).getVisibility());
    }

    @Test
    public void failedCourseRequestShowsTheRetryView() throws Exception {
        Anchor a = Anchor.login();
        a.course("Unseen");
        String server = a.backend.url();
        a.open();
        // The server is switched after the main screen opens and before the course tab loads, so
        // the tab's first request fails.
        NetConfiguration.setServer("http://127.0.0.1:1");
        try {
            CurriculumFragmentV2 tab = a.tab(R.id.ll_course, CurriculumFragmentV2.TAG);
            RecyclerView courses = tab.getView().findViewById(R.id.recycler_view);
            // The adapter holds one item while its data list is empty; that single item is the
            // retry row, not a course.
            AppRunner.waitFor(() -> courses.getAdapter().getItemCount() == 1);
            assertTrue(Anchor.data(courses).isEmpty());
        } finally {
            NetConfiguration.setServer(server);
        }
    }

    @Test
    public void sortingWithNothingChangedSendsNothing() throws Exception {
        Anchor a = Anchor.login();
        Map<String, Object> room = a.room("Kept", "2", "0");
        // Prefilled sort number 4, which the sort field has to show.
        room.put("self_sort", 4);
        SortActivity sort = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SortActivity.class));
        ListView rows = ((PullToRefreshListView) sort.findViewById(R.id.lv_main_sort_activity)).getRefreshableView();
        AppRunner.waitFor(() -> Anchor.rows(rows) == 1);
        EditText field = Anchor.row(rows, 0).findViewById(R.id.et_sort_sort_adapter);
        assertEquals("4", field.getText().toString());
        field.setText("99999999999");
        // After an eleven-digit number and then 0, the field is left empty.
        field.setText("0");
        assertEquals("", field.getText().toString());
        sort.findViewById(R.id.loOption).performClick();
        AppRunner.waitFor(sort::isFinishing);
        // The record still has 4, so saving with no valid change sent nothing.
        assertEquals(4, room.get("self_sort"));
    }

    @Test
    public void courseTabPagesAndARefreshStartsAgainAtPageOne() throws Exception {
        Anchor a = Anchor.login();
        for (int i = 0; i < 25; i++) a.course("Course " + i);
        a.open();
        CurriculumFragmentV2 tab = a.tab(R.id.ll_course, CurriculumFragmentV2.TAG);
        RecyclerView courses = tab.getView().findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> Anchor.data(courses).size() == 20);
        BaseRefreshLayout refresh = tab.getView().findViewById(R.id.ivRefreash);
        String server = a.backend.url();
        // This load-more fails against the unreachable address.
        NetConfiguration.setServer("http://127.0.0.1:1");
        refresh.beginLoadingMore();
        AppRunner.waitFor(() -> !refresh.isLoadingMore());
        NetConfiguration.setServer(server);
        // The retry after the server is restored still reaches 25, which shows the failed attempt
        // did not skip page two: 20 + 5.
        refresh.beginLoadingMore();
        AppRunner.waitFor(() -> Anchor.data(courses).size() == 25);
        // A refresh starts again at page one, so only the first twenty courses remain.
        tab.updateData();
        AppRunner.waitFor(() -> Anchor.data(courses).size() == 20);
    }

    @Test
    public void createCourseChecksTitleCategoryAndCover() throws Exception {
        Anchor.login();
        CreateCourseActivity create = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), CreateCourseActivity.class));
        // Each create tap shows the toast for the first missing field, in the order title,
        // category, cover.
        create.findViewById(R.id.btnCreate).performClick();
        Anchor.idle();
        assertEquals(create.getString(R.string.activity_create_room_title_please), Anchor.toast());
        ((EditText) create.findViewById(R.id.et_title_basesetting_fragment)).setText("No cover");
        create.findViewById(R.id.btnCreate).performClick();
        Anchor.idle();
        assertEquals(create.getString(R.string.activity_create_room_type_please), Anchor.toast());
        create.findViewById(R.id.llClassify).performClick();
        Anchor.idle();
        // Returns a category result with two label ids and a display name, as the category picker
        // would.
        shadowOf(create).receiveResult(AppRunner.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("label1", "1").putExtra("label2", "2").putExtra("name", "教育 - 语言学习"));
        create.findViewById(R.id.btnCreate).performClick();
        Anchor.idle();
        assertEquals(create.getString(R.string.activity_create_room_cover_please), Anchor.toast());
        // With the cover still missing the screen stays open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void chargeTypeRefusesMissingPricesAndForgetsThemWhenNoLongerPaid() throws Exception {
        Anchor.login();
        CreateCourseActivity create = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), CreateCourseActivity.class));
        create.findViewById(R.id.llType).performClick();
        Anchor.idle();
        Intent started = AppRunner.nextStarted();
        CourseSelectTypeActivity type = AppRunner.start(started);
        // Choosing the paid option with a fixed price and no price rows filled in is refused with
        // the length-mismatch toast.
        type.findViewById(R.id.llPay).performClick();
        Anchor.idle();
        type.findViewById(R.id.rb_fixed).performClick();
        Anchor.idle();
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        assertEquals(type.getString(R.string.error_data_length_does_not_match), Anchor.toast());
        type.findViewById(R.id.rb_per).performClick();
        Anchor.idle();
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        // Switching to per-row pricing with empty rows still keeps the screen open.
        assertFalse(type.isFinishing());

        RecyclerView rows = type.findViewById(R.id.recycler_pay);
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_enter_month)).setText("1");
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_paymoney_seletetype_activity)).setText("5");
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        AppRunner.returnResult(create, started, type);
        assertTrue(AppRunner.texts(create).contains(create.getString(R.string.activity_live_info_mode_paid)));

        create.findViewById(R.id.llType).performClick();

        Anchor.idle();
        started = AppRunner.nextStarted();
        // Reopening passes the current charge type as pay 2.
        assertEquals(2, started.getIntExtra("pay", 0));
        type = AppRunner.start(started);
        // Switching back to the public option and confirming clears the price setup.
        type.findViewById(R.id.llPublic).performClick();
        Anchor.idle();
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        AppRunner.returnResult(create, started, type);
        create.findViewById(R.id.llType).performClick();
        Anchor.idle();
        started = AppRunner.nextStarted();
        // The next reopening passes pay 0 and hides the price section, and the create screen shows
        // the member mode label.
        assertEquals(0, started.getIntExtra("pay", -1));
        assertEquals(View.GONE, AppRunner.<CourseSelectTypeActivity>start(started).findViewById(R.id.llSetPay).getVisibility());
        assertTrue(AppRunner.texts(create).contains(create.getString(R.string.activity_live_info_mode_member)));
    }
}

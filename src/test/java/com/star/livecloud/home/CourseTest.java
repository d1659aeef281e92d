/*
 * Tests the course tab, a course's home with its catalogue, and the course and lesson sorting
 * screens, with a freshly logged-in Anchor for each test and rows seeded straight into the backend
 * store. openCourses opens the main screen on the course tab and waits for the expected number of
 * rows. openCatalogue taps the first course, follows the started course home and waits on its
 * catalogue fragment's list. Tests check adapter data, the extras of started intents, or the
 * store's rows. The maps that Anchor's helpers return are the rows the store holds, so changes the
 * app makes show in them, as the identity check in j16 relies on.
 */
package com.star.livecloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.ClassSortingActivity;
import com.star.livecloud.activity.CourseSortingActivity;
import com.star.livecloud.activity.NewCourseDirectoryActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;
import com.star.livecloud.bean.CourseListInfoBean;
import com.star.livecloud.bean.ResListBean;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.CurriculumFragmentV2;
import com.star.livecloud.fragment.IntroduceFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.titlebar.BGATitleBar;

/** J14-J21: the course tab, a course's home with its catalogue, and sorting courses and lessons. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Set by each test before it calls the helpers below, which all read it.
     */
    private Anchor a;
    /**
     * The course tab's list, set by openCourses and read by later steps and assertions.
     */
    private RecyclerView courses;

    /**
     * rows must match the number of seeded courses; waitFor polls until the asynchronous load has
     * filled the adapter, so assertions don't see a half-loaded list.
     */
    private void openCourses(int rows) {
        a.open();
        CurriculumFragmentV2 tab = a.tab(R.id.ll_course, CurriculumFragmentV2.TAG);
        courses = tab.getView().findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> courses.getAdapter() != null && Anchor.data(courses).size() == rows);
    }

    /**
     * Course rows are CourseListInfoBean and catalogue rows are ResListBean; any other row type
     * fails the cast.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : Anchor.data(list)) {
            out.add(o instanceof CourseListInfoBean ? ((CourseListInfoBean) o).getTitle() : ((ResListBean) o).getTitle());
        }
        return out;
    }

    /** Opens the first course's home from the course tab and waits for its catalogue. */
    private RecyclerView openCatalogue(NewCourseDirectoryActivity[] page, int lessons) {
        Anchor.item(courses, 0).performClick();
        // page[0] hands the opened course home back to the caller, next to the catalogue list that
        // is returned.
        page[0] = Anchor.follow(NewCourseDirectoryActivity.class);
        IntroduceFragment catalogue = null;
        // The catalogue fragment is found by type, the last match winning; if there is none,
        // catalogue stays null and the next line throws.
        for (Fragment f : page[0].getSupportFragmentManager().getFragments()) {
            if (f instanceof IntroduceFragment) catalogue = (IntroduceFragment) f;
        }
        RecyclerView list = catalogue.getView().findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> list.getAdapter() != null && Anchor.data(list).size() == lessons);
        return list;
    }

    @Test
    public void j14CourseTabListsTheCourses() throws Exception {
        a = Anchor.login();
        // Writing to the returned map changes the stored row, so Algebra is served as paid while
        // Poetry keeps the default set by course.
        a.course("Algebra").put("needpay", 1);
        a.course("Poetry");
        openCourses(2);
        assertEquals("[Poetry, Algebra]", titles(courses).toString());
        TextView label = Anchor.item(courses, 1).findViewById(R.id.tv_needpay_corse_adapter);
        assertEquals(a.main.getString(R.string.pay_home_fragment), label.getText().toString());
    }

    @Test
    public void j15EndsACoursesSerialisation() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Running");
        openCourses(1);
        // The row's more button opens the popup; item type 2, confirmed in the two-button dialog,
        // must set status 2 in the store first, then in the list row, then show the
        // end-of-serialisation toast.
        Anchor.item(courses, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        Anchor.menu(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> "2".equals(course.get("status")));
        AppRunner.waitFor(() -> "2".equals(((CourseListInfoBean) Anchor.data(courses).get(0)).getStatus()));
        AppRunner.waitToast(a.main.getString(R.string.end_serialization));
    }

    @Test
    public void j16DeletesACourse() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Old");
        openCourses(1);
        Anchor.item(courses, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        // Item type 5 deletes; the check below compares by identity, so only this very stored map
        // counts as gone.
        Anchor.menu(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> Anchor.data(courses).isEmpty());
        assertTrue(a.backend.store.find("courses", c -> c == course).isEmpty());
    }

    @Test
    public void j17ReordersCourses() throws Exception {
        a = Anchor.login();
        a.course("One");
        Map<String, Object> two = a.course("Two");
        openCourses(2);
        Anchor.item(courses, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        // Item type 3 opens the course sorting screen, which must load both courses before its
        // fields exist.
        Anchor.menu(3);
        Intent started = AppRunner.nextStarted();
        CourseSortingActivity sort = AppRunner.start(started);
        RecyclerView rows = sort.findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> rows.getAdapter() != null && Anchor.data(rows).size() == 2);
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_sort_sort_adapter)).setText("7");
        Anchor.right((BGATitleBar) sort.findViewById(R.id.title));
        AppRunner.waitFor(sort::isFinishing);
        // The sort is compared as the int 7, so the save stores a number, not text.
        assertEquals(7, two.get("sort"));
        // The tab reloads only after the sort screen's result reaches the main screen, which
        // returnResult delivers.
        AppRunner.returnResult(a.main, started, sort);
        AppRunner.waitFor(() -> titles(courses).toString().equals("[One, Two]"));
    }

    @Test
    public void j18CourseHomeShowsTheCourseAndItsCatalogueAndSharesIt() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Chemistry");
        // A recorded room (type 4, status 2) becomes a lesson of the course once its stored
        // course_id is set to the course id as text.
        Map<String, Object> lesson = a.room("Atoms", "4", "2");
        lesson.put("course_id", String.valueOf(course.get("id")));
        openCourses(1);
        NewCourseDirectoryActivity[] page = new NewCourseDirectoryActivity[1];
        RecyclerView catalogue = openCatalogue(page, 1);
        assertEquals("Chemistry", ((TextView) page[0].findViewById(R.id.toolbar_username)).getText().toString());
        assertEquals("[Atoms]", titles(catalogue).toString());
        Anchor.item(catalogue, 0).performClick();
        Intent preview = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is opened with the lesson's res_id, which Anchor.room sets to the room id.
        assertEquals(lesson.get("res_id"), preview.getStringExtra("id"));

        // The menu icon shares the course: the share screen gets the course id as sel_idx and the
        // course title.
        page[0].findViewById(R.id.iv_menu).performClick();
        Intent share = AppRunner.nextStarted();
        assertEquals(com.star.livecloud.demo.ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(String.valueOf(course.get("id")), share.getStringExtra("sel_idx"));
        assertEquals("Chemistry", share.getStringExtra("title"));
    }

    @Test
    public void catalogueEndsOnAnEmptyPageAndEmptiesForACourseWithoutLessons() throws Exception {
        a = Anchor.login();
        Map<String, Object> empty = a.course("Empty");
        Map<String, Object> course = a.course("Physics");
        // Twenty lessons make exactly one full page for the catalogue.
        for (int i = 0; i < 20; i++) a.room("Lesson " + i, "4", "2").put("course_id", String.valueOf(course.get("id")));
        openCourses(2);
        RecyclerView catalogue = openCatalogue(new NewCourseDirectoryActivity[1], 20);
        // A full page of 20: the footer asks for page 2, which is empty, and then ends
        AppRunner.waitFor(() -> "没有更多数据了".equals(((TextView) Anchor.item(catalogue, 20)).getText().toString()));
        // The empty second page adds no rows, so the data stays at the first page's 20.
        assertEquals(20, Anchor.data(catalogue).size());
        // The room creator names the course to reload this way after saving a lesson
        EventBus.getDefault().post(new MessageEvent("IntroduceFragment", String.valueOf(empty.get("id"))));
        // Reloading for another course replaces the rows instead of adding to them, so a course
        // without lessons empties the list.
        AppRunner.waitFor(() -> Anchor.data(catalogue).isEmpty());
    }

    @Test
    public void j19NewLessonOpensTheRoomCreatorForTheCourse() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Music");
        openCourses(1);
        NewCourseDirectoryActivity[] page = new NewCourseDirectoryActivity[1];
        // Waiting for zero lessons still waits for the adapter; page is kept for the new-lesson
        // button.
        openCatalogue(page, 0);
        page[0].findViewById(R.id.bt_new_curriculum).performClick();
        // The radio station option of the play-type popup must start the room creator with
        // live_type 2, open_type 1, this course as curriculum_id, and the label name for the
        // labels 1 and 2 that Anchor.course seeds.
        Anchor.popup().getContentView().findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow).performClick();
        Intent create = AppRunner.nextStarted();
        assertEquals(RoomCreateActivityV2.class.getName(), create.getComponent().getClassName());
        assertEquals("2", create.getStringExtra("live_type"));
        assertEquals("1", create.getStringExtra("open_type"));
        assertEquals(String.valueOf(course.get("id")), create.getStringExtra("curriculum_id"));
        assertEquals("教育 - 语言学习", create.getStringExtra("labelName"));
    }

    @Test
    public void j20RemovesALessonFromTheCourse() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("Art");
        Map<String, Object> lesson = a.room("Colours", "4", "2");
        lesson.put("course_id", String.valueOf(course.get("id")));
        openCourses(1);
        RecyclerView catalogue = openCatalogue(new NewCourseDirectoryActivity[1], 1);
        Anchor.item(catalogue, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        // Item type 4 on a lesson detaches it: the list empties and the stored room's course_id
        // goes back to "0" while the room itself stays.
        Anchor.menu(4);
        AppRunner.waitFor(() -> Anchor.data(catalogue).isEmpty());
        assertEquals("0", lesson.get("course_id"));
    }

    @Test
    public void j21ReordersTheLessonsOfACourse() throws Exception {
        a = Anchor.login();
        Map<String, Object> course = a.course("History");
        // Rome is inserted before Greece and is listed first while both sorts are equal.
        for (String t : new String[]{"Rome", "Greece"}) a.room(t, "4", "2").put("course_id", String.valueOf(course.get("id")));
        openCourses(1);
        NewCourseDirectoryActivity[] page = new NewCourseDirectoryActivity[1];
        RecyclerView catalogue = openCatalogue(page, 2);
        assertEquals("[Rome, Greece]", titles(catalogue).toString());
        Anchor.item(catalogue, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        Anchor.menu(3);
        Intent started = AppRunner.nextStarted();
        // The lesson sorting screen is opened with the course id, not a lesson id.
        assertEquals(String.valueOf(course.get("id")), started.getStringExtra("id"));
        ClassSortingActivity sort = AppRunner.start(started);
        RecyclerView rows = sort.findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> rows.getAdapter() != null && Anchor.data(rows).size() == 2);
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_sort_sort_adapter)).setText("3");
        Anchor.right((BGATitleBar) sort.findViewById(R.id.title));
        AppRunner.waitFor(sort::isFinishing);
        // The result goes to the course home, which reloads its catalogue; the main screen is not
        // involved here.
        AppRunner.returnResult(page[0], started, sort);
        AppRunner.waitFor(() -> titles(catalogue).toString().equals("[Greece, Rome]"));
    }
}

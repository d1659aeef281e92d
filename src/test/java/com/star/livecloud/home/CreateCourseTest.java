/*
 * Tests creating a course from the main menu, editing one from its course home, and the charge
 * type and introduction screens on their own. Screens started for a result are either run with
 * AppRunner.start and their results handed back through back, or, for the album, crop and classify
 * screens, skipped by faking their result with receiveResult. Assertions read the backend's course
 * rows, the started intents and the result intents.
 */
package com.star.livecloud.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.CourseSelectTypeActivity;
import com.star.livecloud.activity.CreateCourseActivity;
import com.star.livecloud.activity.NewCourseDirectoryActivity;
import com.star.livecloud.activity.RoomIntroductionPageActivity;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.fragment.CurriculumFragmentV2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

/** J22-J25: creating and editing a course, its charge type and its rich introduction. */
@RunWith(RobolectricTestRunner.class)
public class CreateCourseTest {

    /** Runs a screen started for a result and hands its result back to the caller. */
    private static void back(Activity caller, Intent started, Activity finished) {
        // The result is handed back only once the screen is finishing, so it carries what the
        // screen set on its way out.
        AppRunner.waitFor(finished::isFinishing);
        AppRunner.returnResult(caller, started, finished);
    }

    /** Chooses paid, fixed price, on the charge type screen. */
    private static void chargePaid(CreateCourseActivity create, String price) throws Exception {
        // llType opens the charge type screen; llPay picks paid and rb_fixed shows the fixed-price
        // panel.
        create.findViewById(R.id.llType).performClick();
        Intent started = AppRunner.nextStarted();
        CourseSelectTypeActivity type = AppRunner.start(started);
        type.findViewById(R.id.llPay).performClick();
        type.findViewById(R.id.rb_fixed).performClick();
        // the screen's own price field, in the fixed-price panel (the monthly rows use the same id)
        ((EditText) type.findViewById(R.id.ll_fixed).findViewById(R.id.et_paymoney_seletetype_activity)).setText(price);
        // The title bar's right button saves the choice and finishes, which back waits for.
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        back(create, started, type);
    }

    @Test
    public void j22CreatesACourseFromTheMainMenu() throws Exception {
        Anchor a = Anchor.login();
        a.open();
        // The new button opens a popup, and its course item starts the creation screen.
        a.main.findViewById(R.id.iv_newlive_main_activity).performClick();
        Anchor.popup().getContentView().findViewById(R.id.ll_course).performClick();
        Intent createIntent = AppRunner.nextStarted();
        CreateCourseActivity create = AppRunner.start(createIntent);

        create.findViewById(R.id.ivCover).performClick();
        Anchor.popup().getContentView().findViewById(R.id.selectPhotoBtn).performClick();
        Intent album = AppRunner.nextStarted();
        assertEquals(BGAPhotoPickerActivity.class.getName(), album.getComponent().getClassName());
        // The album's result is faked with a fresh 64x48 png; the app then asks for a crop, whose
        // result is faked by passing the crop request's data extra back as bitmap.
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, Anchor.chosen(Anchor.photo("cover")));
        Intent crop = AppRunner.nextStarted();
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("bitmap", crop.getStringExtra("data")));

        ((EditText) create.findViewById(R.id.et_title_basesetting_fragment)).setText("Guitar");
        create.findViewById(R.id.llClassify).performClick();
        // The classify screen is not run: its faked result gives labels 5 and 6 and their display
        // name.
        shadowOf(create).receiveResult(AppRunner.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("label1", "5").putExtra("label2", "6").putExtra("name", "生活 - 美食"));

        create.findViewById(R.id.bt_introduction).performClick();
        Intent introIntent = AppRunner.nextStarted();
        RoomIntroductionPageActivity intro = AppRunner.start(introIntent);
        ((EditText) intro.findViewById(R.id.etIntroduction)).setText("Learn three chords");
        // loOption saves the introduction and finishes the screen.
        intro.findViewById(R.id.loOption).performClick();
        back(create, introIntent, intro);
        chargePaid(create, "9.9");

        // Waits until the typed title shows among the screen's texts before tapping create.
        AppRunner.waitFor(() -> AppRunner.texts(create).contains("Guitar"));
        Thread.sleep(300);
        create.findViewById(R.id.btnCreate).performClick();
        AppRunner.waitFor(create::isFinishing);
        // The anchor is new, so its one course row is the one just created.
        Map<String, Object> course = a.backend.store.findFirst("courses", c -> a.userId.equals(c.get("user_id")));
        assertEquals("Guitar", course.get("title"));
        // needpay is stored as the int 1; money is a JSON array whose first entry holds the fixed
        // price, and brief_intro is JSON holding the head text.
        assertEquals(1, course.get("needpay"));
        assertEquals("9.9", new org.json.JSONArray(String.valueOf(course.get("money"))).getJSONObject(0).getString("money"));
        assertEquals("Learn three chords", new JSONObject(String.valueOf(course.get("brief_intro"))).getString("head_content"));
        // The cover path contains /files/, showing that the cropped picture was uploaded before
        // the save.
        assertTrue(String.valueOf(course.get("pic_cover")).contains("/files/"));

        // Once the result is back, the course tab must show the new course as its one row.
        back(a.main, createIntent, create);
        CurriculumFragmentV2 tab = (CurriculumFragmentV2) a.main.getSupportFragmentManager().findFragmentByTag(CurriculumFragmentV2.TAG);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> list.getAdapter() != null && Anchor.data(list).size() == 1);
    }

    @Test
    public void j23EditsACourseAndTheCoursePageShowsTheChange() throws Exception {
        Anchor a = Anchor.login();
        Map<String, Object> course = a.course("Draft");
        // The cover is set to a file already uploaded to the backend, so the edit screen starts
        // from a stored picture.
        course.put("pic_cover", a.backend.saveUpload("old.png", java.nio.file.Files.readAllBytes(new java.io.File(Anchor.photo("old")).toPath())));
        // The course home is started directly with the course id; the title fills in once the
        // course loads.
        NewCourseDirectoryActivity page = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), NewCourseDirectoryActivity.class)
                .putExtra("id", String.valueOf(course.get("id"))));
        TextView title = page.findViewById(R.id.toolbar_username);
        AppRunner.waitFor(() -> "Draft".contentEquals(title.getText()));
        page.findViewById(R.id.bt_edit).performClick();
        Intent editIntent = AppRunner.nextStarted();
        CreateCourseActivity edit = AppRunner.start(editIntent);
        EditText name = edit.findViewById(R.id.et_title_basesetting_fragment);
        assertEquals("Draft", name.getText().toString());
        // In edit mode the create button shows the revising text instead of its create label.
        assertEquals(edit.getString(R.string.revising_the_course), ((TextView) edit.findViewById(R.id.btnCreate)).getText().toString());
        name.setText("Final");
        // The tap is repeated on each poll because a single tap can be ignored, as Anchor.login
        // notes for ButterKnife taps; polling stops once the screen is finishing.
        AppRunner.waitFor(() -> {
            edit.findViewById(R.id.btnCreate).performClick();
            return edit.isFinishing();
        });
        assertEquals("Final", course.get("title"));
        // Handing the result back makes the course home reload and show the new title.
        back(page, editIntent, edit);
        AppRunner.waitFor(() -> "Final".contentEquals(title.getText()));
    }

    @Test
    public void j24ChargeTypeReturnsTheChosenPrices() throws Exception {
        Anchor.login();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseSelectTypeActivity.class)
                .putExtra("payType", 3).putExtra("pay", 0);
        CourseSelectTypeActivity type = AppRunner.start(start);
        type.findViewById(R.id.llPay).performClick();
        // rb_per shows the per-month rows; row 0 gets 3 months at 20, so the result must be
        // needpay 1, pay 2 and a one-entry money array.
        type.findViewById(R.id.rb_per).performClick();
        RecyclerView rows = type.findViewById(R.id.recycler_pay);
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_enter_month)).setText("3");
        ((EditText) Anchor.item(rows, 0).findViewById(R.id.et_paymoney_seletetype_activity)).setText("20");
        Anchor.right((BGATitleBar) type.findViewById(R.id.title));
        // The right button finishes at once, so no wait is needed before checking the result.
        assertTrue(type.isFinishing());
        Intent result = shadowOf(type).getResultIntent();
        assertEquals(1, result.getIntExtra("needpay", 0));
        assertEquals(2, result.getIntExtra("pay", 0));
        assertEquals("[{\"month\":\"3\",\"money\":\"20\"}]", result.getStringExtra("money"));
    }

    @Test
    public void j25IntroductionWithAPictureIsUploaded() throws Exception {
        Anchor a = Anchor.login();
        RoomIntroductionPageActivity intro = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RoomIntroductionPageActivity.class));
        ((EditText) intro.findViewById(R.id.etIntroduction)).setText("Head");
        intro.findViewById(R.id.llUploadPic).performClick();
        Intent sheetIntent = AppRunner.nextStarted();
        ActionSheetActivity sheet = AppRunner.start(sheetIntent);
        // The local picture option is found by its text, and back hands the sheet's result to the
        // introduction screen, which then asks for permissions.
        Anchor.tapText(sheet.getWindow().getDecorView(), sheet.getString(R.string.lbl_select_local_picture));
        back(intro, sheetIntent, sheet);

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Both permissions must be asked for together; they are granted on the shadow application
        // and reported to the activity by hand, and only then does the album start.
        assertEquals(perms.length, shadowOf(intro).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        intro.onRequestPermissionsResult(shadowOf(intro).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent album = AppRunner.nextStarted();
        assertEquals(BGAPhotoPickerActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(intro).receiveResult(album, Activity.RESULT_OK, Anchor.chosen(Anchor.photo("intro")));
        RecyclerView pictures = intro.findViewById(R.id.rvList);
        // The album's result adds one picture row, whose caption field is then filled.
        AppRunner.waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        ((EditText) Anchor.item(pictures, 0).findViewById(R.id.etIntro)).setText("A chord");

        intro.findViewById(R.id.loOption).performClick();
        AppRunner.waitFor(intro::isFinishing);
        // The result JSON holds the head text and a contents array; the picture's full path is on
        // the backend's /files/ URL, so it was uploaded before the screen finished.
        JSONObject json = new JSONObject(shadowOf(intro).getResultIntent().getStringExtra("intro_json"));
        assertEquals("Head", json.getString("head_content"));
        JSONObject picture = json.getJSONArray("contents").getJSONObject(0);
        assertEquals("A chord", picture.getString("content"));
        assertTrue(picture.getString("complete_img_path").startsWith(a.backend.url() + "/files/"));
    }
}

/*
 * Covers the room-creation jobs from the home create menu. The first test builds a video room with
 * a gallery cover and a camera cover, then checks the stored row. The second uses the two-level
 * category picker. The third edits a saved room: it links a product, makes the room paid with a
 * trial, and checks each stored field. Every test logs in a fresh anchor through Rooms. Each test
 * reads started intents in the order the app issued them, so every nextStarted() call must match
 * the next screen the app opened.
 */
package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Map;

import backend.ProductActions;

/**
 * Native graphics give the picked, shot and cropped covers real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomJobsTest {

    /** C1: a video room from the create menu, with a gallery cover, a camera cover and a title. */
    @Test
    public void createVideoRoom() throws Exception {
        MediaStoreStandIn.install();
        MainActivity main = Rooms.login("c1");
        RoomCreateActivityV2 form = Rooms.form(R.id.ll_video_live, main);
        View page = form.getWindow().getDecorView();

        // Gallery path: pick() writes a 320×240 picture and taps the first row. crop() then taps
        // finish and returns the result to the form.
        Rooms.tap(page, R.id.flCover);
        Rooms.tap(AppRunner.popup(), R.id.selectPhotoBtn);
        Rooms.pick(form, AppRunner.nextStarted());
        Rooms.crop(form, AppRunner.nextStarted());
        // The add placeholder is hidden only once the form holds the first cover.
        AppRunner.waitFor(() -> page.findViewById(R.id.coverAdd).getVisibility() == View.GONE);

        Rooms.tap(page, R.id.flCover2);
        Rooms.tap(AppRunner.popup(), R.id.takePhotoBtn);
        // The permission request is the first intent started, and grant() consumes it. That is why
        // the camera intent is read after it.
        Rooms.grant(form);
        Intent camera = AppRunner.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // shoot() writes a 240×320 JPEG to the intent's output URI and answers RESULT_OK.
        Rooms.shoot(form, camera);
        Rooms.crop(form, AppRunner.nextStarted());
        AppRunner.waitFor(() -> page.findViewById(R.id.coverAdd2).getVisibility() == View.GONE);

        ((EditText) page.findViewById(R.id.et_title_basesetting_fragment)).setText("周末读书会");
        Rooms.tap(page, R.id.btnCreate);
        Intent preview = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's "id" extra is the new room's res_id in the store.
        Map<String, Object> room = AppRunner.backend().store.findFirst("rooms", r -> preview.getStringExtra("id").equals(r.get("res_id")));
        assertEquals("周末读书会", room.get("title"));
        // The video entry of the create menu stores live_type "1".
        assertEquals("1", room.get("live_type"));
        // Both covers must have been uploaded, so the store holds http URLs rather than local
        // paths.
        assertTrue(room.get("cover").toString().startsWith("http") && room.get("fall_cover").toString().startsWith("http"));
        assertTrue(form.isFinishing());
    }

    /** C3: the two-level category picker opened from the form; the chosen child is marked and returned. */
    @Test
    public void pickCategory() throws Exception {
        RoomCreateActivityV2 form = Rooms.form(R.id.ll_video_live, Rooms.login("c3"));
        Rooms.tap(form.getWindow().getDecorView(), R.id.llClassify);
        Intent started = AppRunner.nextStarted();
        Activity picker = AppRunner.start(started);
        // The chosen child's text colour is compared with the theme1 colour.
        int marked = form.getResources().getColor(R.color.theme1);
        // Tapping the parent fills the second list. row() then waits until the child appears
        // there.
        Rooms.row(picker.findViewById(R.id.lvFenLei1), "娱乐").performClick();
        View child = Rooms.row(picker.findViewById(R.id.lvFenLei2), "游戏");
        child.performClick();
        assertEquals(marked, ((TextView) child.findViewById(R.id.tvFenLeiName)).getCurrentTextColor());
        assertTrue(picker.isFinishing());
        AppRunner.returnResult(form, started, picker);
        // The form shows the returned pair as "parent - child".
        assertTrue(AppRunner.texts(form).contains("娱乐 - 游戏"));
    }

    /**
     * C1's edit path with C4: a saved room is opened from its preview, gets a product linked on
     * the product screen, is made paid with a trial, and saved.
     */
    @Test
    public void editRoom() throws Exception {
        Rooms.login("c4");
        // room() saves the room under the default labels, which is why the category checked below
        // reads "教育 - 语言学习".
        String id = Rooms.room("英语角");
        String uid = Rooms.anchor().get("user_id").toString();
        // The product's stored id is what the saved room should later list in maibei_ids.
        String product = ProductActions.addProduct(Rooms.store(), uid, "淘宝", "英汉词典", "39", "49", "", "").get("id").toString();
        Activity preview = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PreviewCorseActivity.class).putExtra("id", id));
        AppRunner.waitFor(() -> AppRunner.texts(preview).contains("英语角"));
        Rooms.tap(preview.getWindow().getDecorView(), R.id.ll_edit_preview_activity);
        // The form is built with an ActivityController so the test can drive its pause, stop and
        // restart around the product screen.
        ActivityController<RoomCreateActivityV2> shown = Robolectric.buildActivity(RoomCreateActivityV2.class, AppRunner.nextStarted()).setup();
        RoomCreateActivityV2 form = shown.get();
        View page = form.getWindow().getDecorView();
        // The form has filled from the saved room once "无" shows; the texts are checked after that
        // point.
        AppRunner.waitFor(() -> AppRunner.texts(form).contains("无"));
        assertTrue(AppRunner.texts(form).containsAll(Arrays.asList("编辑", "保存", "英语角", "教育 - 语言学习", "公开观看")));

        Rooms.tap(page, R.id.llRelatedProduct);
        // The form is moved to the background, as it would be when the product screen covers it.
        shown.pause().stop();
        Activity products = AppRunner.follow();
        TabLayout tabs = products.findViewById(R.id.tabLayout);
        // The tabs are created after loading; the second tab lists the product added above.
        AppRunner.waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        View row = Rooms.row(products.findViewById(R.id.viewPager), "英汉词典");
        row.findViewById(R.id.chooseLayout).performClick();
        AppRunner.waitToast("关联成功");
        Rooms.tap(products.getWindow().getDecorView(), R.id.btnBack);
        // The form is brought back through restart, start and resume, so it refreshes and shows
        // the linked state.
        shown.restart().start().resume();
        AppRunner.waitFor(() -> AppRunner.texts(form).contains("已关联"));

        Rooms.tap(page, R.id.llType);
        Intent started = AppRunner.nextStarted();
        Activity type = AppRunner.start(started);
        View screen = type.getWindow().getDecorView();
        Rooms.tap(screen, R.id.llPay);
        EditText price = type.findViewById(R.id.et_paymoney_seletetype_activity);
        // The price field accepts two decimals at most, so "19.999" stays "19.99".
        price.setText("19.999");
        assertEquals("19.99", price.getText().toString());
        // The trial option must be turned on before its minutes field counts.
        Rooms.tap(screen, R.id.ll_freetimechoose_selecttype_activity);
        ((EditText) type.findViewById(R.id.et_freetime_selecttype_activity)).setText("5");
        Rooms.tap(screen, R.id.loOption);
        // The type screen's result is handed to the form, which shows the paid label.
        AppRunner.returnResult(form, started, type);
        assertTrue(AppRunner.texts(form).contains("付费观看"));

        Rooms.tap(page, R.id.btnCreate);
        // The save has reached the backend once the form finishes.
        AppRunner.waitFor(form::isFinishing);
        Map<String, Object> room = AppRunner.backend().store.findFirst("rooms", r -> id.equals(r.get("res_id")));
        assertEquals("3", room.get("needpay"));
        assertEquals("19.99", room.get("price"));
        assertEquals("1", room.get("cantry"));
        assertEquals("5", room.get("canseetime"));
        // Only one product is linked, so maibei_ids equals that single id.
        assertEquals(product, room.get("maibei_ids"));
    }
}

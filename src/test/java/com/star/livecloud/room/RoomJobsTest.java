package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomJobsTest {

    /** C1: a video room from the create menu, with a gallery cover, a camera cover and a title. */
    @Test
    public void createVideoRoom() throws Exception {
        Rooms.mediaStore();
        MainActivity main = Rooms.login("c1");
        Rooms.tap(main.getWindow().getDecorView(), R.id.iv_newlive_main_activity);
        Rooms.tap(Rooms.popup(), R.id.ll_video_live);
        RoomCreateActivityV2 form = AppRunner.follow();
        View page = form.getWindow().getDecorView();
        AppRunner.waitFor(() -> AppRunner.texts(form).contains("教育 - 语言学习"));

        Rooms.tap(page, R.id.flCover);
        Rooms.tap(Rooms.popup(), R.id.selectPhotoBtn);
        Rooms.pick(form, AppRunner.nextStarted());
        Rooms.crop(form, AppRunner.nextStarted());
        AppRunner.waitFor(() -> page.findViewById(R.id.coverAdd).getVisibility() == View.GONE);

        Rooms.tap(page, R.id.flCover2);
        Rooms.tap(Rooms.popup(), R.id.takePhotoBtn);
        Rooms.grant(form);
        Intent camera = AppRunner.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Rooms.shoot(form, camera);
        Rooms.crop(form, AppRunner.nextStarted());
        AppRunner.waitFor(() -> page.findViewById(R.id.coverAdd2).getVisibility() == View.GONE);

        ((EditText) page.findViewById(R.id.et_title_basesetting_fragment)).setText("周末读书会");
        Rooms.tap(page, R.id.btnCreate);
        Intent preview = AppRunner.nextStarted();
        assertEquals(PreviewCorseActivity.class.getName(), preview.getComponent().getClassName());
        Map<String, Object> room = AppRunner.backend().store.findFirst("rooms", r -> preview.getStringExtra("id").equals(r.get("res_id")));
        assertEquals("周末读书会", room.get("title"));
        assertEquals("1", room.get("live_type"));
        assertTrue(room.get("cover").toString().startsWith("http") && room.get("fall_cover").toString().startsWith("http"));
        assertTrue(form.isFinishing());
    }
}

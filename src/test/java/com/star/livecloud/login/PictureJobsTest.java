/*
 * Exercises the profile picture flows and the cover crop with native graphics mode, so images are
 * actually decoded. Before each test, storage and camera permissions are granted and
 * MediaStoreStandIn is installed. Screens started for a result go through run: it takes the next
 * started intent, starts that screen, applies the given steps, waits for the screen to finish and
 * returns its result to the caller. Chained run calls therefore walk the action sheet, the picker
 * and the crop screen in order.
 */
package com.star.livecloud.login;

import static com.star.livecloud.AppRunner.type;
import static com.star.livecloud.AppRunner.backend;
import static com.star.livecloud.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.star.livecloud.AppRunner;
import com.star.livecloud.MediaStoreStandIn;
import com.star.livecloud.R;
import com.star.livecloud.activity.ImageCropActivityV2;
import com.star.livecloud.activity.MyEditingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Jobs with pictures: the avatar, the intro with pictures, and cropping a cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

    @Before
    public void allowPictures() {
        // Granting both permissions first keeps the picker and camera paths from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MediaStoreStandIn.install();
    }

    @After
    public void quietDown() {
        quiet();
    }

    /** The anchor's profile editor, opened from the "mine" tab. */
    private static MyEditingActivity editor(String account) {
        click(AnchorJobsTest.mine(account), R.id.bt_user_edit);
        return AppRunner.follow();
    }

    /** Runs a screen started for result and hands its result back to the caller. */
    private static void run(Activity caller, Consumer<Activity> steps) {
        // Takes the next started intent, which the caller must have just started, so run has to
        // follow the click or run that launched the screen.
        Intent intent = next();
        Activity screen = AppRunner.start(intent);
        steps.accept(screen);
        AppRunner.waitFor(screen::isFinishing);
        AppRunner.returnResult(caller, intent, screen);
    }

    @Test
    public void j18AnchorChangesAvatar() throws Exception {
        File photo = photo();
        String account = unique("anchor");
        MyEditingActivity edit = editor(account);
        click(edit, R.id.bt_picture);
        Intent headIntent = next();
        Activity head = AppRunner.start(headIntent);
        // Each run drives one screen started by the avatar screen: the action sheet, then the
        // album picker with the photo chosen by file name, then the crop screen.
        run(head, sheet -> pickAction(sheet, "从相册选择"));
        run(head, picker -> clickText(picker, photo.getName()));
        run(head, crop -> {
            // The crop view loads its image asynchronously, so the title action is pressed only
            // once a drawable is set.
            AppRunner.waitFor(() -> ((android.widget.ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
            titleRight(crop);
        });
        AppRunner.waitFor(head::isFinishing);
        // Only the form of the path is checked: the stored headimgurl must contain /files/.
        assertTrue(String.valueOf(row("anchors", "account", account).get("headimgurl")).contains("/files/"));
    }

    @Test
    public void j19AnchorEditsIntroWithAPicture() throws Exception {
        File photo = photo();
        String account = unique("anchor");
        MyEditingActivity edit = editor(account);
        click(edit, R.id.bt_introduction);
        Intent resumeIntent = next();
        Activity resume = AppRunner.start(resumeIntent);
        type(resume, R.id.etIntroduction, "十年教学经验");
        click(resume, R.id.llUploadPic);
        run(resume, sheet -> pickAction(sheet, "从相册选择"));
        run(resume, picker -> clickText(picker, photo.getName()));
        // etIntro appears only after the picked picture is added, so the test waits for it before
        // typing the caption.
        AppRunner.waitFor(() -> resume.findViewById(R.id.etIntro) != null);
        type(resume, R.id.etIntro, "课堂照片");
        titleRight(resume);
        AppRunner.waitFor(resume::isFinishing);
        AppRunner.returnResult(edit, resumeIntent, resume);
        assertEquals("十年教学经验", row("anchors", "account", account).get("brief_intro"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> contents = (List<Map<String, Object>>) ((Map<String, Object>) row("anchors", "account", account).get("brief_intro_json")).get("contents");
        assertEquals("课堂照片", contents.get(0).get("content"));
        assertTrue(String.valueOf(contents.get(0).get("complete_img_path")).startsWith(backend().url() + "/files/"));
    }

    @Test
    public void j32CropACoverToSixteenByNine() throws Exception {
        File photo = photo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivityV2.class);
        // data carries the photo's file path, and cropType 1 selects the crop mode under test.
        intent.putExtra("data", photo.getAbsolutePath()).putExtra("cropType", 1);
        ImageCropActivityV2 crop = AppRunner.start(intent);
        AppRunner.waitFor(() -> crop.findViewById(R.id.cropImageView) != null
                && ((android.widget.ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        click(crop, R.id.tv_finish);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The finished crop is returned as a content URI in the bitmap extra, with RESULT_OK.
        assertTrue(shadowOf(crop).getResultIntent().getStringExtra("bitmap").startsWith("content://"));
    }
}

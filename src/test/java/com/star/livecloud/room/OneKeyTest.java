/*
 * Drives the one-key live screen, which is reached from the home create menu, through two room
 * settings and checks what the backend stores once the room is saved. open() logs in a fresh
 * anchor, gives the anchor default covers and grants permissions, then opens the screen. Each test
 * changes settings there, and save() taps save, waits for the screen to finish and reads the saved
 * row from the backend store. The store is read only after the screen finishes, so the save
 * request has completed.
 */
package com.star.livecloud.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {

    private LiveRTCActivity open() throws Exception {
        // The prefix only labels the account; login() adds nanoTime and a counter, so every call
        // creates a new anchor with no rooms.
        MainActivity main = Rooms.login("c5");
        // default covers set earlier on the room settings screen
        String url = AppRunner.backend().saveUpload("cover.png", new byte[]{1});
        // Both default keys point at the same uploaded file.
        Rooms.anchor().put("default_cover", url);
        Rooms.anchor().put("default_waterfall_cover", url);
        // The permissions are granted before the screen opens, so its storage, camera and
        // microphone checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Rooms.tap(main.getWindow().getDecorView(), R.id.iv_newlive_main_activity);
        // The create menu opens a popup, and its connect-mic entry starts the live screen;
        // follow() returns that started activity.
        Rooms.tap(AppRunner.popup(), R.id.ll_live_conn_mic);
        return AppRunner.follow();
    }

    private Map<String, Object> save(LiveRTCActivity rtc) throws Exception {
        // The user id is read before saving because the lookup below filters rooms by it.
        String uid = com.star.livecloud.utils.UserDBUtils.getUserDB().getUserIdx();
        Rooms.tap(rtc.getWindow().getDecorView(), R.id.tvSave);
        AppRunner.waitFor(rtc::isFinishing);
        // The account is new, so the first room of this user is the one this save produced.
        return AppRunner.backend().store.findFirst("rooms", r -> uid.equals(r.get("user_id")));
    }

    /** C6: the pay popup of the one-key screen; the saved room is a paid one. */
    @Test
    public void payType() throws Exception {
        LiveRTCActivity rtc = open();
        View screen = rtc.getWindow().getDecorView();
        Rooms.tap(screen, R.id.llFeeType);
        View pop = AppRunner.popup();
        Rooms.tap(pop, R.id.llPay);
        ((EditText) pop.findViewById(R.id.payMoneyEditText)).setText("25");
        Rooms.tap(pop, R.id.loOption);
        // The screen's label changes to the paid text once the popup is confirmed, before any
        // save.
        assertEquals("付费观看", ((TextView) screen.findViewById(R.id.tvPayType)).getText().toString());
        Map<String, Object> room = save(rtc);
        assertEquals("3", room.get("needpay"));
        assertEquals("25.0", room.get("price"));
    }

    /** C5: the settings drawer, opened by a touch on its word at phone size: privacy on and a start time; the saved room has both. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsDrawer() throws Exception {
        LiveRTCActivity rtc = open();
        // The drawer opens from a touch on the row's first child, its word, rather than from a
        // click on the row.
        AppRunner.touch(((ViewGroup) rtc.findViewById(R.id.llSetting)).getChildAt(0));
        // Waits on a condition that is already true, so posted work can settle before the fragment
        // manager is searched.
        AppRunner.waitFor(() -> true);
        DialogFragment drawer = (DialogFragment) rtc.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(drawer);
        View d = drawer.getView();
        Rooms.tap(d, R.id.llPrivacySettingSwitch);
        Rooms.tap(d, R.id.llStartTime);
        // pickDate() turns the day wheel on by one and returns the dialog's chosen text after
        // confirming it.
        String time = Rooms.pickDate();
        assertEquals(time, ((TextView) d.findViewById(R.id.tvStartTime)).getText().toString());
        // The drawer is cancelled so that the save button on the screen underneath receives the
        // tap.
        drawer.getDialog().cancel();
        AppRunner.waitFor(() -> true);
        Map<String, Object> room = save(rtc);
        assertEquals("1", room.get("is_privacy"));
        // minutes() pads single-digit parts of the picked text to two digits, and the backend
        // stores the time with ":00" seconds appended.
        assertEquals(Rooms.minutes(time) + ":00", room.get("starttime"));
    }
}

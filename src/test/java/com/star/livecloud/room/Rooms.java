package com.star.livecloud.room;

import static com.star.livecloud.AppRunner.popup;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.isseiaoki.simplecropview.CropImageView;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.RoomCreateActivityV2;
import com.star.livecloud.demo.zLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.selrivo.base.MyBaseDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.AccountActions;
import backend.Store;

/** The area's test steps: an anchor logged in on the login screen, pictures, popups, toasts. */
final class Rooms {

    private static int count;

    private Rooms() {
    }

    /** Adds an anchor on the backend, logs in on the login screen and returns the main screen. */
    static MainActivity login(String prefix) throws Exception {
        String account = prefix + System.nanoTime() % 100000 + (++count);
        AccountActions.addAnchor(AppRunner.backend().store, account, "secret1");
        zLoginActivity login = Robolectric.buildActivity(zLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        EditText password = login.findViewById(R.id.etDynamicPassword);
        shadowOf(login).setCurrentFocus(password);
        password.setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        return AppRunner.follow();
    }

    /** A request to the backend as the app makes it; returns the reply's text. */
    static String post(String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.backend().url() + "/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** A video room the logged-in anchor saved earlier; returns its res_id. */
    static String room(String title, String... more) throws Exception {
        String uid = com.star.livecloud.utils.UserDBUtils.getUserDB().getUserIdx();
        List<String> p = new ArrayList<>(Arrays.asList("api_type", "save_resource", "user_id", uid, "title", title,
                "label1", label("教育"), "label2", label("语言学习"), "live_type", "1"));
        p.addAll(Arrays.asList(more));
        post(p.toArray(new String[0]));
        return store().findFirst("rooms", r -> uid.equals(r.get("user_id")) && title.equals(r.get("title"))).get("res_id").toString();
    }

    /** The backend's anchor row of the logged-in user. */
    static Map<String, Object> anchor() {
        String id = com.star.livecloud.utils.UserDBUtils.getUserDB().getUserIdx();
        return store().findFirst("anchors", a -> id.equals(a.get("user_id")));
    }

    /** The new-room form of a kind in the home screen's create menu, once its categories have loaded. */
    static RoomCreateActivityV2 form(int kind, MainActivity main) {
        tap(main.getWindow().getDecorView(), R.id.iv_newlive_main_activity);
        tap(popup(), kind);
        RoomCreateActivityV2 form = AppRunner.follow();
        AppRunner.waitFor(() -> AppRunner.texts(form).contains("教育 - 语言学习"));
        return form;
    }

    static Store store() {
        return AppRunner.backend().store;
    }

    /** The backend's id of a category name. */
    static String label(String name) {
        return String.valueOf(store().findFirst("labels", l -> name.equals(l.get("name"))).get("id"));
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        AppRunner.waitFor(() -> true);
    }

    static String toast() {
        AppRunner.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A picture in the device's Pictures folder, as the gallery lists it. */
    static File picture(int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "photo" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            image(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap image(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        return b;
    }

    /** The gallery the app started for a result: the newest picture is tapped and handed back. */
    static void pick(Activity caller, Intent started) throws Exception {
        picture(320, 240);
        Activity picker = AppRunner.start(started);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRunner.returnResult(caller, started, picker);
    }

    /** The camera app the app started: it writes a photo where it was asked to and answers OK. */
    static void shoot(Activity caller, Intent started) throws Exception {
        Uri out = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream o = caller.getContentResolver().openOutputStream(out);
        image(240, 320).compress(Bitmap.CompressFormat.JPEG, 90, o);
        try {
            o.close();
        } catch (RuntimeException e) {
            // the file is written; JDK 17 refuses ParcelFileDescriptor's reflective close
        }
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, null);
    }

    /** The crop screen: waits for the picture, taps finish and hands the crop back. */
    static void crop(Activity caller, Intent started) {
        Activity crop = AppRunner.start(started);
        AppRunner.waitFor(() -> {
            CropImageView v = find(crop.getWindow().getDecorView(), CropImageView.class);
            return v == null || v.getDrawable() != null;
        });
        if (crop.findViewById(R.id.tv_finish) != null) {
            tap(crop.getWindow().getDecorView(), R.id.tv_finish);
        } else {
            titleButton(crop, "完成");
        }
        AppRunner.returnResult(caller, started, crop);
    }

    /** The date dialog: the day wheel is tapped below its middle to turn it on by one; returns the text chosen. */
    static String pickDate() {
        MyBaseDialog dialog = (MyBaseDialog) ShadowDialog.getLatestDialog();
        ViewGroup picker = dialog.findViewById(R.id.ymdhPicker);
        View day = picker.getChildAt(2);
        AppRunner.touch(day, day.getWidth() / 2f, day.getHeight() * 5 / 6f);
        frames(picker, 400);
        String chosen = dialog.editData;
        tap(dialog.getWindow().getDecorView(), R.id.btn_confirm_ok);
        return chosen;
    }

    /** Lets time pass while the view is drawn, as the screen does, so scrolls and animations run. */
    static void frames(View view, int millis) {
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(screen);
        }
    }

    /** Lets one frame pass; true, for use in waits. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** The button showing the text. */
    static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The row of a list showing the text, once the list has laid it out. */
    static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.textsOf(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the title bar's text button, such as its right "保存". */
    static void titleButton(Activity activity, String text) {
        ViewGroup bar = activity.findViewById(R.id.title);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && ((android.widget.TextView) v).getText().toString().equals(text)) {
                v.performClick();
                AppRunner.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the title bar");
    }

    /** Grants what the screen asked for and hands it the answer, as the system dialog does; that dialog leaves the started list. */
    static void grant(Activity activity) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRunner.nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        AppRunner.waitFor(() -> true);
    }

    /** Pulls the list down and lets go, as for a refresh. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 10 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
        AppRunner.waitFor(() -> true);
    }

    /** The date dialog's "2024-03-5 09:07" as "2024-03-05 09:07". */
    static String minutes(String picked) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy-M-d H:m").parse(picked));
    }

    /** The first shown view of the type with the id. */
    static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && view.getId() == id && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

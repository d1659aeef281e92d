/*
 * Shared helpers for the live tests, which import them statically. login() makes a fresh anchor on
 * the backend, logs in through the login screen, keeps the home intent and grants the camera,
 * audio and storage permissions. room() inserts a room row. preview(), begin() and camera() then
 * go step by step from that room's preview page to a screen that is pushing and has joined its
 * room socket. The rest find views, rows, dialogs and text, move looper time, read private fields
 * by reflection, and act as an audience member over the backend's room socket.
 */
package com.star.livecloud.live;

import static com.star.livecloud.AppRunner.type;
import static backend.Store.map;
import static com.star.livecloud.AppRunner.backend;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.star.livecloud.AppRunner.waitFor;
import static com.star.livecloud.AppRunner.nextStarted;
import static com.star.livecloud.AppRunner.follow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveCameraActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.demo.zLoginActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.AccountActions;
import backend.RoomSocketServer;

/** Area helpers for the live tests: a logged-in anchor, a room, the preview page and the live screens. */
final class Live {

    /**
     * A counter that keeps accounts, room titles and viewer names distinct within one run.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();
    /** The home screen the last login opened, not yet started. */
    static Intent home;

    private Live() {
    }

    /** A new anchor, logged in on the login screen; its backend row. */
    static Map<String, Object> login() {
        // Mixes part of the clock with the counter. A clock value ending in 123456 and counter 1
        // give "live1234561".
        String account = "live" + System.nanoTime() % 1000000 + NEXT.incrementAndGet();
        // Creates the anchor directly in the backend store with the same password the form types
        // below.
        Map<String, Object> a = AccountActions.addAnchor(backend().store, account, "pw123456");
        a.put("name", "主播" + account);
        zLoginActivity login = AppRunner.launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "pw123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Keeps the home intent without starting it. Tests that need the home screen call
        // AppRunner.start(home).
        home = nextStarted();
        // The permissions are granted to the application, so screens started after login can use
        // the camera, microphone and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return a;
    }

    /** A new backend row: keys and values in turn. */
    static Map<String, Object> insert(String table, Object... kv) {
        // map() turns the arguments into a row, alternating key and value.
        return backend().store.insert(table, map(kv));
    }

    /** A room as the room editor saves it: type "2" video live, "8" voice live, others recorded. */
    static Map<String, Object> room(Map<String, Object> anchor, String type) {
        // live_type is "2" for types "8" and "9" and "1" for all others. status "0" marks a room
        // that has not started.
        Map<String, Object> m = insert("rooms", "user_id", anchor.get("user_id"), "title", "房间" + NEXT.incrementAndGet(),
                "type", type, "live_type", "8".equals(type) || "9".equals(type) ? "2" : "1", "status", "0", "screen_type", "1",
                "replay_type", "1", "course_id", "0", "readings", 0, "likes", 0, "videourl", "");
        String id = String.valueOf(m.get("id"));
        m.put("res_id", id);
        m.put("rtmpurl", "rtmp://127.0.0.1/live/" + id);
        return m;
    }

    /** The room's preview page, as a home row tap opens it. */
    static PreviewCorseActivity preview(Map<String, Object> room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewCorseActivity.class);
        PreviewCorseActivity p = AppRunner.start(intent.putExtra("id", String.valueOf(room.get("res_id"))));
        // Waits until the begin button has a click listener. Before that, performClick would do
        // nothing.
        waitFor(() -> p.findViewById(R.id.tv_begin_preview_activity).hasOnClickListeners());
        return p;
    }

    /** The screen the preview's begin button starts. */
    static <T extends Activity> T begin(Map<String, Object> room) {
        preview(room).findViewById(R.id.tv_begin_preview_activity).performClick();
        // follow() returns the screen the click started, typed as the caller expects. A different
        // screen fails with a ClassCastException at the caller.
        return follow();
    }

    /** A camera live from the preview page, pushing and in its room. */
    static LiveCameraActivity camera(Map<String, Object> room) {
        LiveCameraActivity cam = begin(room);
        surfaceCreated(cam);
        AlivcLivePusher pusher = pusher(cam);
        // Returns only once the pusher is pushing and a visitorType 3 member is in the room's
        // socket.
        waitFor(() -> pusher.isPushing() && anchorIn(String.valueOf(room.get("res_id"))));
        return cam;
    }

    static boolean anchorIn(String resId) {
        // True as soon as any member of the room's socket has visitorType 3. With no members, the
        // result is false.
        for (RoomSocketServer.Client c : backend().socket.members(resId)) {
            if (c.visitorType == 3) return true;
        }
        return false;
    }

    /** The window system makes the preview surface. */
    static void surfaceCreated(Activity a) {
        SurfaceView v = a.findViewById(R.id.camera_surface);
        // Robolectric makes no real surface, so every callback registered on the fake holder gets
        // surfaceCreated with the view's holder.
        for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(v.getHolder());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void check(Activity a, int id, boolean on) {
        ((CheckBox) a.findViewById(id)).setChecked(on);
    }

    static AlivcLivePusher pusher(Object screen) {
        // The camera screen, the connect-mic screen and AliPushConfigHelper all keep their pusher
        // in a field named mAlivcLivePusher.
        return field(screen, "mAlivcLivePusher");
    }

    /** Lets time pass on the main looper. */
    /**
     * On a screen whose music panel was just opened: adds both songs of the library to the playlist
     * and plays the first; the second follows when the first ends (each plays 3 s).
     */
    static void playsBothSongsInTurn(Activity screen, AlivcLivePusher pusher) {
        // The panel must already be open, and add_music opens the library of songs from the media
        // store.
        assertTrue(visible(screen, R.id.ll_music));
        click(screen, R.id.add_music);
        RecyclerView library = screen.findViewById(R.id.re_music_add);
        assertTrue(text(item(library, 0)).contains("晨曲.mp3"));
        // Checks both library rows. Back then copies them into the playlist, so the playlist holds
        // two songs.
        item(library, 0).findViewById(R.id.cb_add).performClick();
        item(library, 1).findViewById(R.id.cb_add).performClick();
        click(screen, R.id.bt_add_music_back);
        RecyclerView playlist = screen.findViewById(R.id.re_music);
        assertEquals(2, playlist.getAdapter().getItemCount());
        // Tapping the first playlist row starts it, and 100 ms later the pusher's background track
        // is the first song.
        item(playlist, 0).performClick();
        later(100);
        assertTrue(Live.<String>field(pusher, "bgmPath").endsWith("晨曲.mp3"));
        // 3.5 s later, past the first song's 3 s, the pusher's track has moved on to the second
        // song.
        later(3500);
        assertTrue(Live.<String>field(pusher, "bgmPath").endsWith("夜曲.mp3"));
        // the accompaniment box starts checked (music sounds): the first tap mutes it
        click(screen, R.id.cb_mute_music);
        // A muted accompaniment sets the pusher's background volume to 0.
        assertEquals(0, (int) Live.<Integer>field(pusher, "bgmVolume"));
    }

    static void later(long ms) {
        // idleFor runs the main-looper tasks due within the given time and moves the looper clock
        // by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        waitFor(() -> true);
    }

    /** Waits while time passes, 200 ms a step. */
    static void waitLater(BooleanSupplier condition) throws InterruptedException {
        // At most 300 steps of 200 ms, or 60 s of looper time. The 10 ms real sleep each step
        // gives other threads time to deliver.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            later(200);
            Thread.sleep(10);
        }
        // The last check decides. A condition that is still false ends the test with an
        // AssertionError.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting");
    }

    /** The matching socket message the backend received, once it came. */
    static JsonObject received(String type, Predicate<JsonObject> match) {
        // A one-slot array, so the lambda can keep the match it found.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            // Scans every message received so far on each poll, so the last matching one wins.
            for (JsonObject o : backend().socket.received) {
                if (type.equals(o.get("type").getAsString()) && match.test(o)) found[0] = o;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static ListView chat(Activity a) {
        // The layout holds a pull-to-refresh wrapper, and the ListView inside it is what carries
        // the adapter.
        return ((PullToRefreshBase<ListView>) a.findViewById(R.id.lvList)).getRefreshableView();
    }

    /** The rows a list shows, headers included. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Asks the adapter for a view at each position with no view to reuse. A list with no
        // adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(adapter.getView(i, null, list));
        return out;
    }

    static View row(ListView list, String text) {
        for (View v : rows(list)) {
            // Returns the first row whose joined text contains the given text, or null if none
            // does.
            if (text(v).contains(text)) return v;
        }
        return null;
    }

    /** A recycler's row, laid out on a screen-sized area. */
    static View item(RecyclerView list, int position) {
        // Measures and lays the list out at exactly 720x1280, so the layout manager binds the rows
        // that fit in that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Null for a position that is not bound, such as one past the end or below the laid-out
        // area.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The moderation sheet an avatar tap opens. */
    static View sheet(AppCompatActivity a) {
        DialogFragment[] f = new DialogFragment[1];
        // The sheet is the fragment tagged CommentOperationDialog. The wait also needs its view to
        // exist, since the tests click buttons inside it.
        waitFor(() -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommentOperationDialog")) != null
                && f[0].getView() != null);
        return f[0].getView();
    }

    static Dialog dialog(String text) {
        Dialog[] d = new Dialog[1];
        // Looks only at the latest dialog. It must be showing and its window text must contain the
        // given text.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && text(d[0].getWindow().getDecorView()).contains(text));
        return d[0];
    }

    static View view(Activity a, Predicate<View> match) {
        List<View> all = new ArrayList<>();
        all.add(a.getWindow().getDecorView());
        // Walks the window's views level by level from the decor view and returns the first match,
        // or null.
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (match.test(v)) return v;
            for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) all.add(((ViewGroup) v).getChildAt(k));
        }
        return null;
    }

    static String text(View v) {
        // A TextView, an EditText included, gives its own text. A group joins its children's text
        // depth-first with no separator, and any other view gives "". A row with text views "A"
        // and "B" reads "AB".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static <T> T field(Object o, String name) {
        // Reads a field by name, private ones included. The result is cast to whatever type the
        // caller expects, with no check.
        return ReflectionHelpers.getField(o, name);
    }

    /** A member in a room's socket, as the audience app joins it. */
    static final class Viewer extends WebSocketClient {
        /**
         * The member row this viewer was created with, plus member_id, the string that ban rows
         * are compared against.
         */
        final Map<String, Object> member = new LinkedHashMap<>();
        /**
         * The client's socket thread adds incoming messages while the test thread may read them,
         * so the list is thread-safe.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Viewer(Map<String, Object> room) throws Exception {
            super(new URI(backend().socket.url()));
            // Inserts a members row with a fresh uuid from the store, which say() sends as
            // user_uuid.
            member.putAll(insert("members", "uuid", backend().store.token(), "name", "观众" + NEXT.incrementAndGet(), "headimgurl", ""));
            member.put("member_id", String.valueOf(member.get("id")));
            // Blocks up to 5 s for the connection. A failed connection ends the test at once.
            if (!connectBlocking(5, TimeUnit.SECONDS)) throw new AssertionError("viewer not connected");
            // Joins the room the way the audience app does, with a live_login for the room's
            // res_id.
            say("live_login", "live_room", String.valueOf(room.get("res_id")));
        }

        void say(String type, String... kv) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("user_uuid", String.valueOf(member.get("uuid")));
            // kv holds keys and values in turn. An odd count would read past the end of the array.
            for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
            send(o.toString());
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
        }

        // nothing to do on open, close or error
        @Override
        public void onOpen(ServerHandshake h) { }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception ex) { }
    }
}

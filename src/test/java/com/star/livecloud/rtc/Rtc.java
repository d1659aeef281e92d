package com.star.livecloud.rtc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicActivity;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.bean.AnchorConnMicInfo;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.activity.SplashActivity;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.selrivo.base.MyUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.items.ChatItem;

import java.util.List;
import java.util.Map;

import backend.AccountActions;
import backend.BackendServer;
import backend.RoomSocketServer;

/** Shared steps of the connect-mic tests: an anchor logged in through the app's own screens. */
final class Rtc {

    private static int next;

    private Rtc() {
    }

    static BackendServer backend() {
        try {
            return AppRunner.backend();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A new anchor account in the backend. */
    static Map<String, Object> newAnchor(String name) throws Exception {
        return AccountActions.addAnchor(backend().store, name + (++next) + System.nanoTime() % 100000, "pw123456");
    }

    /** Makes the device's stored login that of the given anchor, as the login screen stores it. */
    static void useAccount(Map<String, Object> a) throws Exception {
        LitePal.deleteAll(UserBeanDB.class);
        UserBeanDB u = new UserBeanDB();
        u.setUuid(String.valueOf(a.get("uuid")));
        u.setUserIdx(String.valueOf(a.get("user_id")));
        u.setUserName(String.valueOf(a.get("account")));
        u.setName(String.valueOf(a.get("name")));
        u.setUserIcon(String.valueOf(a.get("headimgurl")));
        u.setSocketUrl(backend().socket.url());
        u.setLoginType(2);
        UserDBUtils.upData(u);
    }

    /** A new anchor, logged in: the launcher loads the base info and opens the home screen. */
    static MainActivity login(String name) throws Exception {
        useAccount(newAnchor(name));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyUtil.putBooleanPreferences(RuntimeEnvironment.getApplication(), "notFirstLoginAnchor", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRunner.follow();
    }

    /** The anchor's row in the backend. */
    static Map<String, Object> anchor(Activity any) throws Exception {
        String uid = UserDBUtils.getUserDB().getUserIdx();
        return backend().store.findFirst("anchors", a -> uid.equals(a.get("user_id")));
    }

    /** The content of the popup shown last. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        v.performClick();
    }

    /** An anchor with default covers logs in and starts a connect-mic live from the create menu. */
    static LiveRTCActivity goLive(String name) throws Exception {
        MainActivity main = login(name);
        Map<String, Object> a = anchor(main);
        a.put("default_cover", "http://127.0.0.1/c.jpg");
        a.put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        LiveRTCActivity live = openSetup(main);
        live.findViewById(R.id.llSupportConnMic).performClick();
        live.findViewById(R.id.tvStart).performClick();
        AppRunner.waitFor(() -> live.bottomPresenter != null && live.getCourseInfo() != null
                && room(live.getCourseInfo().getId()).size() == 1);
        return live;
    }

    /** The setup screen of a new connect-mic room, from the home screen's create menu. */
    static LiveRTCActivity openSetup(MainActivity main) {
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        click(popup(), R.id.ll_live_conn_mic);
        LiveRTCActivity live = follow();
        AppRunner.waitFor(() -> live.topPresenterBefore.getLabel2().length() > 0);
        return live;
    }

    /** The socket clients of a room. */
    static List<RoomSocketServer.Client> room(String id) {
        return backend().socket.members(id);
    }

    /** Another anchor logs in on this device and enters the host's room as co-host from the room list. */
    static AnchorConnMicLiveActivity coHost(String name, String roomId) throws Exception {
        MainActivity main = login(name);
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        click(popup(), R.id.llAnchorConnectMic);
        AnchorConnMicActivity list = follow();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        search(list, String.valueOf(backend().store.findFirst("rooms", r -> roomId.equals(r.get("res_id"))).get("title")));
        AppRunner.waitFor(() -> position(rv, roomId) >= 0);
        click(row(rv, position(rv, roomId)), R.id.llConnect);
        AnchorConnMicLiveActivity live = follow();
        AppRunner.waitFor(() -> room(roomId).size() >= 2);
        return live;
    }

    /** Searches the connect-mic room list with its filter. */
    static void search(AnchorConnMicActivity list, String key) {
        list.findViewById(R.id.loOption).performClick();
        View filter = popup();
        ((TextView) filter.findViewById(R.id.etKeyWord)).setText(key);
        click(filter, R.id.tvSearch);
    }

    static int position(RecyclerView rv, String roomId) {
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < a.getData().size(); i++) {
            if (roomId.equals(((AnchorConnMicInfo) a.getData().get(i)).id)) return i;
        }
        return -1;
    }

    /** The row view of a list's item (after its header views), laid out as on a tall screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position + a.getHeaderLayoutCount());
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    private static final Map<Activity, org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.HashMap<>();

    /** Starts the next activity the app starts, keeping it so that close can end it as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow() {
        android.content.Intent intent = AppRunner.nextStarted();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            SCREENS.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys a screen the app finished (or the system ends). */
    static void close(Activity a) {
        SCREENS.remove(a).pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view of a type on a screen. */
    static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /** The live stage's part of the anchor screen (the setup stage has views of the same ids). */
    static View stage(Activity live) {
        return live.findViewById(R.id.livePlayingLayout);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The items of a list. */
    static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The chat lines of the live stage. */
    @SuppressWarnings("unchecked")
    static List<ChatItem> chat(Activity live) {
        View stage = live.findViewById(R.id.livePlayingLayout);
        RecyclerView rv = (stage == null ? live.getWindow().getDecorView() : stage).findViewById(R.id.rvComment);
        return (List<ChatItem>) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    static boolean chatHas(Activity live, String content) {
        for (ChatItem c : chat(live)) {
            if (content.equals(c.content)) return true;
        }
        return false;
    }

    /** Types into the chat popup and sends. */
    static void say(Activity live, String text) {
        live.findViewById(R.id.llChat).performClick();
        View chat = popup();
        ((TextView) chat.findViewById(R.id.etContent)).setText(text);
        click(chat, R.id.btnSend);
    }

    /** Taps a button of the dialog shown last (an AlertDialog's positive button for id 0). */
    static void confirm(int id) {
        if (id == 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            click(ShadowDialog.getLatestDialog().findViewById(id), id);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The More popup of the live stage. */
    static View more(LiveRTCActivity live) {
        live.findViewById(R.id.llMore).performClick();
        return popup();
    }

    /** Lets time pass in steps of 100 ms until the condition holds (a reply followed by a delayed post). */
    static void until(java.util.function.BooleanSupplier condition) {
        AppRunner.waitFor(() -> {
            later(100);
            return condition.getAsBoolean();
        });
    }

    /** Lets time pass on the main looper (timers, delayed posts). */
    static void later(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** A field of an object (a stand-in's state the real API has no getter for). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts songs of 3 minutes (5 MB) into the device's media library. */
    static void songs(Activity a, String... names) throws Exception {
        android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id", "title", "_display_name",
                "duration", "artist", "_data", "_size"});
        int id = 1;
        for (String name : names) {
            java.io.File f = new java.io.File(a.getExternalFilesDir(null), name);
            f.createNewFile();
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(),
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
            c.addRow(new Object[]{id++, name, name, 180000, "", f.getAbsolutePath(), 5 * 1024 * 1024});
        }
        Songs.cursor = c;
        Robolectric.buildContentProvider(Songs.class).create(android.provider.MediaStore.AUTHORITY);
    }

    /** The device's media library, holding the songs given. */
    public static class Songs extends android.content.ContentProvider {
        static android.database.Cursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            cursor.moveToPosition(-1);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The texts a dialog shows. */
    static List<String> texts(android.app.Dialog d) {
        List<String> out = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }
}

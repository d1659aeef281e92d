package com.star.livecloud.rtc;

import static com.star.livecloud.AppRunner.popup;
import static com.star.livecloud.AppRunner.backend;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.AnchorConnMicActivity;
import com.star.livecloud.activity.AnchorConnMicLiveActivity;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.PreviewCorseActivity;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.bean.AnchorConnMicInfo;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.base.MyUtil;
import org.selrivo.items.ChatItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.AccountActions;
import backend.RoomSocketServer;

/** Shared steps of the connect-mic tests: anchors on this device, their screens, lists, popups and dialogs. */
final class Rtc {

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();
    private static int next;

    private Rtc() {
    }

    /** A new anchor account, logged in as the login screen stores it; the launcher opens the home screen. */
    static MainActivity login(String name) {
        Map<String, Object> a = AccountActions.addAnchor(backend().store, name + (++next) + System.nanoTime() % 100000, "pw123456");
        LitePal.deleteAll(UserBeanDB.class);
        UserBeanDB u = new UserBeanDB();
        u.setUuid(String.valueOf(a.get("uuid")));
        u.setUserIdx(String.valueOf(a.get("user_id")));
        u.setUserName(String.valueOf(a.get("account")));
        u.setName(String.valueOf(a.get("name")));
        u.setUserIcon("");
        u.setSocketUrl(backend().socket.url());
        u.setLoginType(2);
        UserDBUtils.upData(u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyUtil.putBooleanPreferences(RuntimeEnvironment.getApplication(), "notFirstLoginAnchor", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppRunner.follow();
    }

    static Map<String, Object> anchor() {
        String uid = UserDBUtils.getUserDB().getUserIdx();
        return backend().store.findFirst("anchors", a -> uid.equals(a.get("user_id")));
    }

    /** An anchor with default covers logs in and starts a connect-mic live from the create menu. */
    static LiveRTCActivity goLive(String name) {
        MainActivity main = login(name);
        anchor().put("default_cover", "http://127.0.0.1/c.jpg");
        anchor().put("default_waterfall_cover", "http://127.0.0.1/w.jpg");
        LiveRTCActivity live = openSetup(main);
        live.findViewById(R.id.llSupportConnMic).performClick();
        live.findViewById(R.id.tvStart).performClick();
        AppRunner.waitFor(() -> live.bottomPresenter != null && live.getCourseInfo() != null
                && room(id(live)).size() == 1);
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

    /** A connect-mic room the anchor made earlier, not live, with the given fields. */
    static Map<String, Object> oldRoom(String... fields) {
        Map<String, Object> room = backend().store.insert("rooms", new LinkedHashMap<>());
        String[] kv = {"res_id", String.valueOf(room.get("id")), "user_id", UserDBUtils.getUserDB().getUserIdx(), "title", "老房间",
                "type", "2", "live_type", "1", "status", "0", "if_livelink", "1", "screen_type", "1"};
        for (int i = 0; i < kv.length; i += 2) room.put(kv[i], kv[i + 1]);
        for (int i = 0; i < fields.length; i += 2) room.put(fields[i], fields[i + 1]);
        return room;
    }

    /** The anchor starts an existing connect-mic room from its preview page. */
    static LiveRTCActivity goLiveOn(Activity main, String id) {
        PreviewCorseActivity page = AppRunner.start(new Intent(main, PreviewCorseActivity.class).putExtra(PreviewCorseActivity.ID_URI, id));
        AppRunner.waitFor(() -> page.findViewById(R.id.tv_begin_preview_activity).hasOnClickListeners());
        page.findViewById(R.id.tv_begin_preview_activity).performClick();
        LiveRTCActivity live = follow();
        AppRunner.waitFor(() -> chatHas(live, "加入频道成功"));
        return live;
    }

    /** Another anchor logs in on this device, finds the host's room in the connect-mic list and enters it. */
    static AnchorConnMicLiveActivity coHost(String name, String roomId) {
        MainActivity main = login(name);
        main.findViewById(R.id.iv_newlive_main_activity).performClick();
        click(popup(), R.id.llAnchorConnectMic);
        AnchorConnMicActivity list = follow();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        search(list, String.valueOf(roomRow(roomId).get("title")));
        AppRunner.waitFor(() -> position(rv, roomId) >= 0);
        click(row(rv, position(rv, roomId)), R.id.llConnect);
        AnchorConnMicLiveActivity live = follow();
        AppRunner.waitFor(() -> room(roomId).size() >= 2);
        return live;
    }

    static void search(AnchorConnMicActivity list, String key) {
        list.findViewById(R.id.loOption).performClick();
        View filter = popup();
        ((TextView) filter.findViewById(R.id.etKeyWord)).setText(key);
        click(filter, R.id.tvSearch);
    }

    static int position(RecyclerView rv, String roomId) {
        for (int i = 0; i < data(rv).size(); i++) {
            if (roomId.equals(((AnchorConnMicInfo) data(rv).get(i)).id)) return i;
        }
        return -1;
    }

    static Map<String, Object> roomRow(String id) {
        return backend().store.findFirst("rooms", r -> id.equals(r.get("res_id")));
    }

    static void type(Object root, int id, String text) {
        ((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id))).setText(text);
    }

    /** The co-host asks to join the call by voice or video (R.id.llVoice, R.id.llVideo). */
    static void ask(AnchorConnMicLiveActivity guest, int button) {
        guest.findViewById(R.id.llConnectMic).performClick();
        click(popup(), button);
    }

    /** The host's connect-mic popup on the manager (0) or invite (1) tab; returns that tab's list. */
    static RecyclerView hostTab(LiveRTCActivity host, int tab) {
        host.findViewById(R.id.llConnectMic).performClick();
        View popup = popup();
        ((TabLayout) popup.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        return popup.findViewById(tab == 0 ? R.id.rvManager : R.id.rvInvite);
    }

    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String id(LiveRTCActivity live) {
        return live.getCourseInfo().getId();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static List<RoomSocketServer.Client> room(String id) {
        return backend().socket.members(id);
    }

    /** Starts the next activity the app starts, keeping it so that close can end it as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow() {
        Intent intent = AppRunner.nextStarted();
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            SCREENS.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void close(Activity a) {
        SCREENS.remove(a).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View more(LiveRTCActivity live) {
        live.findViewById(R.id.llMore).performClick();
        return popup();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        v.performClick();
    }

    /** Taps a button of the dialog shown last (an AlertDialog's positive button for id 0). */
    static void confirm(int id) {
        if (id == 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            click(ShadowDialog.getLatestDialog().findViewById(id), id);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog a screen shows (when several screens show one). */
    static void confirmOn(Activity a, int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a) click(d.getWindow().getDecorView(), id);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        if (d != null) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The live stage's part of the anchor screen (the setup stage has views of the same ids). */
    static View stage(Activity live) {
        return live.findViewById(R.id.livePlayingLayout);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The row view of a list's item (after its header views), laid out as on a tall screen. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount());
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    /** The chat lines of the screen (the live stage's on the anchor screen). */
    @SuppressWarnings("unchecked")
    static List<ChatItem> chat(Activity live) {
        View stage = stage(live);
        return (List<ChatItem>) data((stage == null ? live.getWindow().getDecorView() : stage).findViewById(R.id.rvComment));
    }

    static boolean chatHas(Activity live, String content) {
        return chat(live).stream().anyMatch(c -> content.equals(c.content));
    }

    static void say(Activity live, String text) {
        live.findViewById(R.id.llChat).performClick();
        View chat = popup();
        ((TextView) chat.findViewById(R.id.etContent)).setText(text);
        click(chat, R.id.btnSend);
    }

    /** Lets time pass in steps of 100 ms until the condition holds (a reply followed by a delayed post). */
    static void until(BooleanSupplier condition) {
        AppRunner.waitFor(() -> {
            later(100);
            return condition.getAsBoolean();
        });
    }

    /** Lets time pass on the main looper (timers, delayed posts). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A field of an object (a stand-in's state the real API has no getter for). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

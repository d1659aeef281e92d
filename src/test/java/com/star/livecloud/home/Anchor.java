package com.star.livecloud.home;

import static com.star.livecloud.AppRunner.type;
import static backend.Store.map;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import butterknife.internal.DebouncingOnClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.adapter.HomeMoreAdapter;
import com.star.livecloud.activity.SplashActivity;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.utils.UserDBUtils;

import org.robolectric.Robolectric;
import org.selrivo.base.MyUtil;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.AccountActions;
import backend.BackendServer;

/** An anchor logged in through the login screen, and what area B's tests do on its screens. */
final class Anchor {
    private static int seq;

    final BackendServer backend;
    final String userId;
    final String account;
    MainActivity main;

    private Anchor(BackendServer backend, String userId, String account) {
        this.backend = backend;
        this.userId = userId;
        this.account = account;
    }

    /**
     * Starts the app as a person does and logs in: the launcher loads the base info, asks for the
     * agreement on the first run and shows the anchor login screen; the account and password are
     * typed and the main screen opens, whose first tab is the home list.
     */
    MainActivity open() {
        UserDBUtils.Cancellation();
        zLoginActivity login = AppRunner.launch();
        type(login, R.id.etAccount, account);
        type(login, R.id.etDynamicPassword, "pw123456");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        main = follow(MainActivity.class);
        if (!userId.equals(UserDBUtils.getUserDB().getUserIdx())) throw new AssertionError("not logged in");
        return main;
    }

    /** Starts the app again with the session kept (agreement accepted before): straight to the main screen. */
    MainActivity restart() {
        MyUtil.putBooleanPreferences(RuntimeEnvironment.getApplication(), "notFirstLoginAnchor", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return main = follow(MainActivity.class);
    }

    /**
     * Makes an anchor account. The session is stored as the login screen stores it
     * (zLoginActivity.setUserInfo), for tests that start a later screen directly; open() logs in
     * through the login screen.
     */
    static Anchor login() throws Exception {
        // ButterKnife ignores a tap until the frame after the last one; a test that ended right
        // after a tap never reached that frame, so taps are let through again here.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        BackendServer s = AppRunner.backend();
        String account = "home" + System.nanoTime() % 100000000 + "_" + (++seq);
        Map<String, Object> row = AccountActions.addAnchor(s.store, account, "pw123456");
        String userId = String.valueOf(row.get("user_id"));
        UserDBUtils.upData(new UserBeanDB(String.valueOf(row.get("uuid")), userId, account, "pw123456", null, "", null,
                "", false, "0", "1", "1", null, null, "1", account, "1", 2, null, null, null, "0", "", account));
        return new Anchor(s, userId, account);
    }

    /** A room or resource of this anchor, as a save leaves it. */
    Map<String, Object> room(String title, String type, String status) {
        boolean voice = type.matches("8|9|10"), recorded = type.matches("3|4|9|10");
        Map<String, Object> m = map("user_id", userId, "title", title, "type", type, "live_type", voice ? "2" : "1",
                "status", status, "course_id", "0", "self_sort", 0, "readings", 0, "needpay", "0", "screen_type", "1",
                "videourl", recorded ? "http://127.0.0.1/vod/" + title + ".mp4" : "", "cover", "",
                "intime", "2024-01-02 10:00:00", "starttime", "2024-01-02 10:00:00");
        backend.store.insert("rooms", m);
        String id = String.valueOf(m.get("id"));
        m.put("res_id", id);
        m.put("rtmpurl", "rtmp://127.0.0.1/live/" + id);
        m.put("pull_url", "http://127.0.0.1/live/" + id + ".flv");
        return m;
    }

    /** A course of this anchor. */
    Map<String, Object> course(String title) {
        return backend.store.insert("courses", map("user_id", userId, "title", title, "status", "1", "sort", 0,
                "people_num", "0", "label1", "1", "label2", "2", "needpay", 3, "pic_cover", ""));
    }

    /** Taps a tab of the main screen and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T tab(int tabView, String tag) {
        main.findViewById(tabView).performClick();
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The row view the list's adapter gives for a data position (the list's header rows skipped). */
    static View row(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The row view of a recycler list (laid out tall enough to hold every row). */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The data rows of a recycler list's adapter. */
    static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Taps the title bar's right button. */
    static void right(BGATitleBar bar) throws Exception {
        Field f = BGATitleBar.class.getDeclaredField("rightCtv");
        f.setAccessible(true);
        ((View) f.get(bar)).performClick();
    }

    /** Opens a more menu popup that is showing and taps its item of the given type. */
    static void menu(int type) {
        GridView grid = popup().getContentView().findViewById(R.id.gv_main_more_popuwindow);
        HomeMoreAdapter items = (HomeMoreAdapter) grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).getType() == type) {
                grid.performItemClick(items.getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** Taps the view showing the text (or its first clickable parent). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A picture file, as a photo the album offers. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        im.getGraphics().fillRect(0, 0, 32, 24);
        ImageIO.write(im, "png", f);
        return f.getAbsolutePath();
    }

    /** What the album screen returns once a photo is chosen. */
    static Intent chosen(String path) {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        return new BGAPhotoPickerActivity.IntentBuilder(RuntimeEnvironment.getApplication()).selectedPhotos(photos).build();
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A person's pull: down at the top (refresh) or up at the end (load more). */
    static void pull(PullToRefreshBase<?> view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float from = 300, to = up ? 0 : 600;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 6, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next started activity of the given class and starts it. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = AppRunner.nextStarted();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return AppRunner.start(next);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

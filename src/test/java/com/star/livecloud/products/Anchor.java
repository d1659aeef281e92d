package com.star.livecloud.products;

import static backend.Store.map;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.demo.zLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import backend.AccountActions;
import backend.BackendServer;
import backend.Store;

/** An anchor logged in through the launcher and the anchor login screen, and what the F tests share. */
final class Anchor {

    final BackendServer backend;
    final Store st;
    final String userId;
    /** The screen the login opened (MainActivity), not yet started. */
    final Intent main;

    private Anchor(String account) throws Exception {
        backend = AppRunner.backend();
        st = backend.store;
        userId = (String) AccountActions.addAnchor(st, account, "pw-1234").get("user_id");
        zLoginActivity login = AppRunner.launch();
        AppRunner.type(login, R.id.etAccount, account);
        AppRunner.type(login, R.id.etDynamicPassword, "pw-1234");
        login.findViewById(R.id.btnLogin).performClick();
        main = AppRunner.nextStarted();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen as AppRunner does, and keeps it for destroy(). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        started.add(c);
        return c.setup().get();
    }

    /** Destroys what start() opened, as Android does once they are finished or left. */
    static void destroy() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        started.clear();
    }

    static Anchor login(String account) throws Exception {
        return new Anchor(account + System.nanoTime() % 100000);
    }

    /** A live room of this anchor; its res_id. */
    String room(String title) {
        Map<String, Object> m = st.insert("rooms", map("user_id", userId, "title", title, "type", "2", "maibei_ids", ""));
        m.put("res_id", String.valueOf(m.get("id")));
        return (String) m.get("res_id");
    }

    /** A published short video of this anchor; its id. */
    Map<String, Object> video(String title) {
        Map<String, Object> v = st.insert("videos", map("own_id", userId, "title", title, "sv_status", 4, "open_onoff", "1",
                "type_id", "1", "type_name", "生活", "maibei_ids", "", "cover_url", "", "like_num", "3", "comment_num", "0",
                "video_url", backend.url() + "/files/v.mp4", "createtime", "2024-01-01 10:00:00"));
        v.put("qrcode_url", backend.url() + "/pages/shortvideo?id=" + v.get("id"));
        return v;
    }

    /** One of the anchor's own external-link products, with a picture the backend serves. */
    Map<String, Object> ownProduct(String name) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        return st.insert("products", map("user_id", userId, "type", "2", "yuan_id", "0", "pname", name, "price", "10",
                "oprice", "20", "link", "https://s.example/" + name, "img", backend.saveUpload("p.jpg", jpg.toByteArray())));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the list shows at least n rows (laid out), and returns it. */
    static RecyclerView rows(Activity a, View root, int n) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> {
            tall(rv);
            return rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() >= n;
        });
        return rv;
    }

    /** Taps the view id inside row i of the list. */
    static void tap(RecyclerView rv, int i, int id) {
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
    }

    /** The text of view id in row i of the list. */
    static String text(RecyclerView rv, int i, int id) {
        tall(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        TextView v = h == null ? null : h.itemView.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** The first shown view under root whose text is text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            if (g instanceof RecyclerView) layout(g);
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps what shows text: the nearest view that takes clicks. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Lays the list out on a tall screen, so its rows are bound. */
    static void tall(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
    }
}
